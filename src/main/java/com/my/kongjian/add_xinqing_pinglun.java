package com.my.kongjian;

import com.evnono.xq.R;

/** Replies to one mood (extra idx = mood id), and a box to add one. */
public class add_xinqing_pinglun extends add_liuyan_huifu {
	public add_xinqing_pinglun() {
		kind = "xinqing_pinglun";
		layout = R.layout.add_xinqing_pinglun;
	}
}
