package com.quatatro;

import com.evnono.xq.R;

//内涵图的一页：同小明明漫画的一页，赞和鄙视记在自己的条目上
public class neihantu_web extends xiaoming_web {
	public neihantu_web() {
		kind = "neihantu";
		layout = R.layout.neihantu_web;
	}
}
