/*
 * Configures com.w.fatie so its inherited done and back fields both hold myclass_main_tie.
 */
package com.dravalix;

import com.obveren.myclass_main_tie;

//班级发帖就是贴吧的发帖界面（com.w.fatie），发完或返回都回到班级的帖子页
public class fatie extends com.w.fatie {
	public fatie() {
		done = myclass_main_tie.class;
		back = myclass_main_tie.class;
	}
}
