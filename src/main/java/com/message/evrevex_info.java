package com.message;

import android.app.NotificationManager;
import android.os.Bundle;

// The 糗事趣事 notification's screen (com.evrevex.MessageService): the post the alert names; opening it clears notification 147.
public class evrevex_info extends com.evrevex.evrevex_info {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(147);
	}
}
