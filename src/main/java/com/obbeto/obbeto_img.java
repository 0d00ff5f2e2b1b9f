/*
 * Reuses ad_img, with kind "obbeto" and the obbeto_img layout.
 */
package com.obbeto;

import com.AD.ad_img;
import com.evnono.xq.R;

//给表白/祝福idx配一张图片，同宣传栏配图
public class obbeto_img extends ad_img {
	public obbeto_img() {
		kind = "obbeto";
		layout = R.layout.obbeto_img;
	}
}
