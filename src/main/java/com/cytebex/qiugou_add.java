/*
 * Posts a purchase request through jiaohuan_add, with its own layout, kind and prompts, then
 * returns to cytebex_index1.
 */
package com.cytebex;

import com.evnono.xq.R;

//发布求购信息，同发布交换物品，发布后回到求购页
public class qiugou_add extends jiaohuan_add {
	public qiugou_add() {
		layout = R.layout.qiugou_add;
		kind = "qiugou";
		title_tip = "求购标题！至少6个字";
		info_tip = "请描述一下你想求购的物品。";
		hub = cytebex_index1.class;
	}
}
