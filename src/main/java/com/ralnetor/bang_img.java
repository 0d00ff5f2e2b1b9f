/*
 * Reuses ad_img with the bang kind and the bang_img layout.
 */
package com.ralnetor;

import com.AD.ad_img;
import com.evnono.xq.R;

//给求助idx配一张图片，同宣传栏配图
public class bang_img extends ad_img {
	public bang_img() {
		kind = "bang";
		layout = R.layout.bang_img;
	}
}
