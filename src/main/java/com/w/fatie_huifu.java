/*
 * Configures huifu_list through fields set in the constructor: replies come from
 * select_fatie_huifu, new ones go to add_fatie_huifu, and the fatie_huifu layout shows them.
 */
package com.w;

import android.widget.BaseAdapter;

import com.evnono.xq.R;

import org.json.JSONArray;

//回帖idx的回复，同帖子的回帖列表
public class fatie_huifu extends huifu_list {
	public fatie_huifu() {
		select = "select_fatie_huifu";
		add = "add_fatie_huifu";
		layout = R.layout.fatie_huifu;
	}

	@Override
	protected BaseAdapter adapter(JSONArray r) {
		return new LoaderAdapter_huifu(r.length(), this, column(r, "userid"), column(r, null), column(r, "myname"), column(r, "photo"),
				column(r, "times"), column(r, "username"), column(r, "info"), column(r, "id"));
	}
}
