package com.message;

import android.app.NotificationManager;
import android.os.Bundle;

// The 贴吧 notification's screen (com.w.MessageService): the post the alert names; opening it clears notification 6000.
public class fatie_info extends com.w.fatie_info {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(6000);
	}
}
