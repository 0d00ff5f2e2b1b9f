/*
 * Points the inherited image screen at the sysario kind and layout.
 */
package com.sysario;

import com.AD.ad_img;
import com.evnono.xq.R;

//给报到idx配一张图片，同宣传栏配图
public class sysario_img extends ad_img {
	public sysario_img() {
		kind = "sysario";
		layout = R.layout.sysario_img;
	}
}
