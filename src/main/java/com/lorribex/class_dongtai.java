/*
 * Reuses class_love's fetch and list flow with its own layout, servlet and seven keys, and builds
 * the rows with LoaderAdapter_dongtai in keys order; the constructor sets these before
 * class_love's onCreate reads them.
 */
package com.lorribex;

import android.widget.BaseAdapter;

import com.evnono.xq.R;

//我班的动态：班里同学分享的新鲜事（add_class_old），同班级表白的列表
public class class_dongtai extends class_love {
	public class_dongtai() {
		layout = R.layout.class_dongtai;
		select = "select_class_old_list";
		keys = new String[] {"photo", "myname", "image_url", "info", "times", "id", "types"};
	}

	@Override
	protected BaseAdapter adapter(int n, String[][] c) {
		return new LoaderAdapter_dongtai(n, this, c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
	}
}
