package com.quatatro;

import android.widget.ListAdapter;

import com.evnono.xq.R;

//小明明漫画：分页列表，同妖妖小精，行用LoaderAdapter_xiaoming
public class xiaoming extends yaoyao {
	public xiaoming() {
		kind = "xiaoming";
		layout = R.layout.xiaoming;
	}

	protected ListAdapter adapter(int count, String[] id, String[] idx, String[] title, String[] infos, String[] image_url,
			String[] web_url, String[] yuedu, String[] pinglun, String[] yesok, String[] nook) {
		return new LoaderAdapter_xiaoming(count, this, id, idx, title, infos, image_url, web_url, yuedu, pinglun, yesok, nook);
	}
}
