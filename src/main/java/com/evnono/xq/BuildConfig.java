package com.evnono.xq;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
    /** The backend's address (system property xq.server); unset, each call keeps the address it names. */
    public final static String SERVER = System.getProperty("xq.server");

    public static String server(String named) {
        return SERVER == null ? named : SERVER;
    }
}
