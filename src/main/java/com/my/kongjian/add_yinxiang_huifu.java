package com.my.kongjian;

import com.evnono.xq.R;

/** Replies to one impression (extra idx = impression id), and a box to add one. */
public class add_yinxiang_huifu extends add_liuyan_huifu {
	public add_yinxiang_huifu() {
		kind = "yinxiang_huifu";
		layout = R.layout.add_yinxiang_huifu;
	}
}
