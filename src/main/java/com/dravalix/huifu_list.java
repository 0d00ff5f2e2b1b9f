/*
 * Supplies the list adapter for com.w.huifu_list. LoaderAdapter_huitie gets r.length() rows and
 * one column(r, key) result per reply field, in the order its constructor takes them.
 */
package com.dravalix;

import android.widget.BaseAdapter;

import org.json.JSONArray;

//班级帖子idx的回帖：贴吧的回帖列表，行是班级的回帖行
public class huifu_list extends com.w.huifu_list {
	@Override
	protected BaseAdapter adapter(JSONArray r) {
		return new LoaderAdapter_huitie(r.length(), this, column(r, "id"), column(r, "idx"), column(r, "info"), column(r, "username"),
				column(r, "times"), column(r, "userid"), column(r, "myname"), column(r, "yuanxi"), column(r, "photo"),
				column(r, "iptype"), column(r, "counts"), column(r, "h_counts"));
	}
}
