package com.quatatro;

import android.widget.ListAdapter;

import com.evnono.xq.R;

//世说新语：分页列表，同妖妖小精，行用LoaderAdapter_woool
public class woool extends yaoyao {
	public woool() {
		kind = "woool";
		layout = R.layout.woool;
	}

	protected ListAdapter adapter(int count, String[] id, String[] idx, String[] title, String[] infos, String[] image_url,
			String[] web_url, String[] yuedu, String[] pinglun, String[] yesok, String[] nook) {
		return new LoaderAdapter_woool(count, this, id, idx, title, infos, image_url, web_url, yuedu, pinglun, yesok, nook);
	}
}
