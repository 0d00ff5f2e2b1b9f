/*
 * Starts every poller listed in SERVICES, then forwards this activity's incoming extras to
 * GuideViewDemoActivity1 and finishes, so this screen does not stay on the back stack. Calling
 * startService on a service that is already running delivers the intent again rather than creating
 * a second instance.
 */
package com.evnono_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnono.xq.GuideViewDemoActivity1;

/** 主界面：开启各栏目的消息提醒服务，把启动画面的参数交给首页。 */
public class evnono_main extends Activity {
	/** The pollers that tell each area's news (每个栏目的消息提醒). */
	static final Class<?>[] SERVICES = {com.alnetix.MessageService.class, com.briveno.MessageService.class,
			com.cytebex.MessageService.class, com.cytetor.MessageService.class, com.cytetor.MessageService_kuaidi.class,
			com.cytetor.MessageService_piao.class, com.cytetor.MessageService_qita.class,
			com.cytetor.MessageService_reshui.class, com.cytetor.MessageService_shop.class,
			com.evrevex.MessageService.class, com.evtaria.MessageService.class, com.ixnero.MessageService.class,
			com.lorribex.MessageService.class, com.my.kongjian.MessageService.class,
			com.my.kongjian.MessageService_liuyan.class, com.selnerel.MessageService.class,
			com.valsatix.MessageService.class, com.w.MessageService.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (Class<?> service : SERVICES) {
			startService(new Intent(this, service));
		}
		Intent intent = new Intent(this, GuideViewDemoActivity1.class);
		// putExtras(Intent) copies all extras of the incoming intent, so the guide receives the
		// same keys the caller sent.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
}
