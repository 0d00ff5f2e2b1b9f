/*
 * Sets shop_spk's kind and layout for second-hand item voice recordings.
 */
package com.cytebex;

import com.cytetor.shop_spk;
import com.evnono.xq.R;

//给二手物品idx录一段语音，同店铺语音
public class cytebex_spk extends shop_spk {
	public cytebex_spk() {
		kind = "cytebex";
		layout = R.layout.cytebex_spk;
	}
}
