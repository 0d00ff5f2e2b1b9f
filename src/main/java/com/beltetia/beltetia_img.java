/*
 * Sets ad_img's kind and layout for complaint-post pictures.
 */
package com.beltetia;

import com.AD.ad_img;
import com.evnono.xq.R;

//给吐槽idx配一张图片，同宣传栏配图
public class beltetia_img extends ad_img {
	public beltetia_img() {
		kind = "beltetia";
		layout = R.layout.beltetia_img;
	}
}
