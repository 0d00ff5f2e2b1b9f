/*
 * Configures game_main's list with the tv_mylist layout and the select_tv_mylist servlet.
 * LoaderAdapter_tv gets rows.length() as its count, plus columns for the id, tv_name, tv_info,
 * photo, myname, userid, look and pinglun_count keys.
 */
package com.tv;

import static com.w.huifu_list.column;

import android.widget.BaseAdapter;

import com.evnono.xq.R;
import com.game.game_main;

/** 网友影评: the users' TV posts with 看过 and comments (tv_mypinglun). */
public class tv_mylist extends game_main {
	public tv_mylist() {
		layout = R.layout.tv_mylist;
		servlet = "select_tv_mylist";
	}

	@Override
	protected BaseAdapter adapter() {
		return new LoaderAdapter_tv(rows.length(), this, column(rows, "id"), column(rows, "tv_name"),
				column(rows, "tv_info"), column(rows, "photo"), column(rows, "myname"), column(rows, "userid"),
				column(rows, "look"), column(rows, "pinglun_count"));
	}
}
