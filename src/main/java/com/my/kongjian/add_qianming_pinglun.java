package com.my.kongjian;

import com.evnono.xq.R;

/** Replies to one signature (extra idx = signature id), and a box to add one. */
public class add_qianming_pinglun extends add_liuyan_huifu {
	public add_qianming_pinglun() {
		kind = "qianming_pinglun";
		layout = R.layout.add_qianming_pinglun;
	}
}
