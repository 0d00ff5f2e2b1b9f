package com.game;

import com.evnono.xq.R;

/** A team (战队, extra idx): game_info on the team's layout and words, its members in fangwen_dui. */
public class game_dui_info extends game_info {
	{
		layout = R.layout.game_dui_info;
		kouhao = "战队口号：";
		renshu = "战队人数：";
		members = fangwen_dui.class;
		comments = game_dui_pinglun.class;
	}
}
