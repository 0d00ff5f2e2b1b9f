package com.quatatro;

import com.evnono.xq.R;

//世说新语的一页：同小明明漫画的一页，赞和鄙视记在自己的条目上
public class woool_web extends xiaoming_web {
	public woool_web() {
		kind = "woool";
		layout = R.layout.woool_web;
	}
}
