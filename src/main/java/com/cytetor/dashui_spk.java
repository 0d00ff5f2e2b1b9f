/*
 * Sets shop_spk's kind and layout for 打水 order voice recordings.
 */
package com.cytetor;

import com.evnono.xq.R;

//给跑腿订单idx录一段语音，同店铺语音
public class dashui_spk extends shop_spk {
	public dashui_spk() {
		kind = "dashui";
		layout = R.layout.dashui_spk;
	}
}
