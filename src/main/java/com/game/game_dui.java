/*
 * Lists the teams by reusing game_main. The constructor swaps in the team layout and servlet
 * before onCreate runs, and adapter feeds the same columns to LoaderAdapter_mydui.
 */
package com.game;

import static com.w.huifu_list.column;

import android.widget.BaseAdapter;

import com.evnono.xq.R;

/** 战队: the teams; a row opens game_dui_info. */
public class game_dui extends game_main {
	public game_dui() {
		layout = R.layout.game_dui;
		servlet = "select_game_dui_list";
	}

	@Override
	protected BaseAdapter adapter() {
		return new LoaderAdapter_mydui(rows.length(), this, column(rows, "idx"), column(rows, "game_name"),
				column(rows, "game_kouhao"), column(rows, "game_title"), column(rows, "game_qq"), column(rows, "game_yy"),
				column(rows, "game_info"), column(rows, "times"), column(rows, "pinglun_count"), column(rows, "game_count"));
	}
}
