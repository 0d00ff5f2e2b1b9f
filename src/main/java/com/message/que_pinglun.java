package com.message;

import android.app.NotificationManager;
import android.os.Bundle;

// The 有问必答 notification's screen (com.evtaria.MessageService): the question's answers; opening it clears notification 742.
public class que_pinglun extends com.evtaria.que_pinglun {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(742);
	}
}
