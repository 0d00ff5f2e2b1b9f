/*
 * Sets the inherited ad_img fields kind and layout for dortetra.
 */
package com.dortetra;

import com.AD.ad_img;
import com.evnono.xq.R;

//给招领idx配一张图片，同宣传栏配图
public class dortetra_img extends ad_img {
	public dortetra_img() {
		kind = "dortetra";
		layout = R.layout.dortetra_img;
	}
}
