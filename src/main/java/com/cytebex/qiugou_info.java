/*
 * Shows a purchase request through cytebex_info, with its own layout, kind, reply screen and title
 * tag.
 */
package com.cytebex;

import com.evnono.xq.R;
import com.message.cytebex_info;

//一条求购信息，同二手物品详情（没有图片和语音）
public class qiugou_info extends cytebex_info {
	public qiugou_info() {
		layout = R.layout.qiugou_info;
		kind = "qiugou";
		huifu = qiugou_huifu.class;
		tag = "【求购】 ";
	}
}
