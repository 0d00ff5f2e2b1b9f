/*
 * Reuses jiaohuan_huifu's replies with kind set to "cytebex".
 */
package com.cytebex;

//二手物品的回复，同交换物品的回复
public class cytebex_huifu extends jiaohuan_huifu {
	public cytebex_huifu() {
		kind = "cytebex";
	}
}
