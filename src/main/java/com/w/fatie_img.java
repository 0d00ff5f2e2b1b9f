/*
 * Reuses ad_img with kind "fatie" and the fatie_img layout.
 */
package com.w;

import com.AD.ad_img;
import com.evnono.xq.R;

//给帖子idx配一张图片，同宣传栏配图
public class fatie_img extends ad_img {
	public fatie_img() {
		kind = "fatie";
		layout = R.layout.fatie_img;
	}
}
