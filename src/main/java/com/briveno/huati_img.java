/*
 * Sets ad_img's kind and layout for topic pictures.
 */
package com.briveno;

import com.AD.ad_img;
import com.evnono.xq.R;

//给话题idx配一张图片，同宣传栏配图
public class huati_img extends ad_img {
	public huati_img() {
		kind = "huati";
		layout = R.layout.huati_img;
	}
}
