package com.evnono.xq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Servlet;

/** What the tests share: the backend on this machine, the signed-in user, and waiting for workers. */
public final class Helpers {
	private Helpers() {
	}

	/** Starts the backend (once) and points the app's server setting at it. */
	public static Backend backend() throws Exception {
		// Each Robolectric sandbox has its own H2 driver class and its own backend; DriverManager
		// only finds a driver its caller's class loader has loaded.
		Class.forName("org.h2.Driver");
		Backend b = Backend.startOnce();
		System.setProperty("xq.server", "http://127.0.0.1:" + b.port());
		return b;
	}

	/** Signs a seeded user in, as the login screen leaves it in prefs. */
	public static void login(String username, String yuanxi) {
		RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit()
				.putString("username", username).putString("yuanxi", yuanxi).commit();
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the named servlets out of the backend, which then answers 404 for them, until the step returned is run. */
	@SuppressWarnings("unchecked")
	public static Runnable failing(String... names) throws Exception {
		java.lang.reflect.Field f = Backend.class.getDeclaredField("servlets");
		f.setAccessible(true);
		java.util.Map<String, Object> all = (java.util.Map<String, Object>) f.get(null);
		java.util.Map<String, Object> gone = new java.util.HashMap<>();
		for (String name : names) {
			gone.put(name, all.remove(name));
		}
		return () -> all.putAll(gone);
	}

	/** Holds the named servlet's replies until release counts down (at most 5 s); the step returned puts it back as it was. */
	@SuppressWarnings("unchecked")
	public static Runnable holding(String name, CountDownLatch release) throws Exception {
		java.lang.reflect.Field f = Backend.class.getDeclaredField("servlets");
		f.setAccessible(true);
		Map<String, Servlet> all = (Map<String, Servlet>) f.get(null);
		Servlet real = all.get(name);
		all.put(name, r -> {
			release.await(5, TimeUnit.SECONDS);
			return real.handle(r);
		});
		return () -> all.put(name, real);
	}

	/** The backend can store no upload in this folder (a file stands in its place) until the step returned puts it back. */
	public static Runnable unstored(java.io.File folder) throws Exception {
		java.io.File away = new java.io.File(folder.getPath() + ".away");
		folder.renameTo(away);
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		return () -> {
			folder.delete();
			away.renameTo(folder);
		};
	}

	/** A screen's own field, such as its worker thread. */
	public static Object field(Object screen, String name) throws Exception {
		java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}
}
