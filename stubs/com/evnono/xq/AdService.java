/*
 * Stand-in (stubs/): the ad service the home starts by the action "adserver" (开启广告服务). An ad
 * service is not rebuilt: this one only lets the start go on; the splash and the carousel stay blank.
 */
package com.evnono.xq;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
