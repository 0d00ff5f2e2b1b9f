/*
 * Reuses xiaoming_web, only swapping in the yaoyao kind and its own layout.
 */
package com.quatatro;

import com.evnono.xq.R;

//妖妖小精的一页：同小明明漫画的一页，赞和鄙视记在自己的条目上
public class yaoyao_web extends xiaoming_web {
	public yaoyao_web() {
		kind = "yaoyao";
		layout = R.layout.yaoyao_web;
	}
}
