package com.message;

import android.app.NotificationManager;
import android.os.Bundle;

/** The parcel order a 快递上门[已抢单] notification opens, with its taker; opening it clears notification 11. */
public class kuaidi_info_out extends com.cytetor.kuaidi_info_out {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(11);
	}
}
