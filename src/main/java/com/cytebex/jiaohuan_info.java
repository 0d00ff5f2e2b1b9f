/*
 * Shows an exchange listing through cytebex_info, with its own layout, kind, reply screen and
 * title tag.
 */
package com.cytebex;

import com.evnono.xq.R;
import com.message.cytebex_info;

//一条交换信息，同二手物品详情（没有图片和语音）
public class jiaohuan_info extends cytebex_info {
	public jiaohuan_info() {
		layout = R.layout.jiaohuan_info;
		kind = "jiaohuan";
		huifu = jiaohuan_huifu.class;
		tag = "【交换】 ";
	}
}
