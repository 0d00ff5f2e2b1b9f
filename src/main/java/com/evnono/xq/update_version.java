package com.evnono.xq;

import android.app.Activity;
import android.os.Bundle;

/** 软件更新：显示更新进度（代码中没有给出新版本的下载地址）。 */
public class update_version extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softupdate_progress);
	}
}
