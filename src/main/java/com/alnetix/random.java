package com.alnetix;

import java.security.SecureRandom;

/** A fresh code of letters and digits: a new record's id, and part of file names. */
public class random {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RND = new SecureRandom();
	private String yanzhengma;

	public random yanzhengma_ok() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			sb.append(CHARS.charAt(RND.nextInt(CHARS.length())));
		}
		random r = new random();
		r.yanzhengma = sb.toString();
		return r;
	}

	public String getYanzhengma() {
		return yanzhengma;
	}
}
