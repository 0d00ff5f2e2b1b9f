/*
 * Configures game_main's list with the tv_list layout and the select_tv_list servlet. Its adapter
 * takes rows.length() as the count and one column of values per key.
 */
package com.tv;

import static com.w.huifu_list.column;

import android.widget.BaseAdapter;

import com.evnono.xq.R;
import com.game.game_main;

/** 影视: the TV and film items; a row opens tv_info. */
public class tv_list extends game_main {
	public tv_list() {
		layout = R.layout.tv_list;
		servlet = "select_tv_list";
	}

	@Override
	protected BaseAdapter adapter() {
		return new LoaderAdapter_new(rows.length(), this, column(rows, "id"), column(rows, "numbers"),
				column(rows, "tv_name"), column(rows, "tv_people"), column(rows, "tv_info"), column(rows, "tv_image"));
	}
}
