/*
 * Sets the inherited ad_img fields kind and layout for this screen.
 */
package com.meltetec;

import com.AD.ad_img;
import com.evnono.xq.R;

//给商品idx配一张图片，同宣传栏配图
public class add_shoping_3 extends ad_img {
	public add_shoping_3() {
		kind = "shoping";
		layout = R.layout.add_shoping_3;
	}
}
