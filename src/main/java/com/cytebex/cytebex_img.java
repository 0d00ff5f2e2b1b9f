/*
 * Sets ad_img's kind and layout for second-hand item pictures.
 */
package com.cytebex;

import com.AD.ad_img;
import com.evnono.xq.R;

//给二手物品idx配一张图片，同宣传栏配图
public class cytebex_img extends ad_img {
	public cytebex_img() {
		kind = "cytebex";
		layout = R.layout.cytebex_img;
	}
}
