package com.message;

import android.os.Bundle;

import com.my.kongjian.liuyan;

/** The notification's guestbook (MessageService_liuyan): the logged-in user's own, as liuyan shows it. */
public class liuyan_list extends liuyan {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("user", getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", ""));
		super.onCreate(savedInstanceState);
	}
}
