/*
 * Opens GuideViewDemoActivity1 with no extras and finishes at once, so this screen never stays on
 * the back stack.
 */
package com.evnono_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnono.xq.GuideViewDemoActivity1;

/** 放弃发帖后回到首页（首页从 softinfo1 读回启动参数）。 */
public class menu1 extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, GuideViewDemoActivity1.class));
		finish();
	}
}
