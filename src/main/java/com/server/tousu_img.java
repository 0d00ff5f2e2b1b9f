/*
 * Reuses img_big, setting its inherited servlet and layout fields; the constructor is the only
 * code here.
 */
package com.server;

import com.evnono.xq.R;
import com.ralnetor.img_big;

//全屏看单子评论idx的图片，同求助图片
public class tousu_img extends img_big {
	public tousu_img() {
		servlet = "select_tousu_img";
		layout = R.layout.tousu_img;
	}
}
