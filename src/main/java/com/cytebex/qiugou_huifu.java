/*
 * Reuses jiaohuan_huifu's replies with kind set to "qiugou".
 */
package com.cytebex;

//求购信息的回复，同交换物品的回复
public class qiugou_huifu extends jiaohuan_huifu {
	public qiugou_huifu() {
		kind = "qiugou";
	}
}
