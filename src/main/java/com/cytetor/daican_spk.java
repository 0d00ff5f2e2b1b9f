/*
 * Sets shop_spk's kind and layout for 代餐 order voice recordings.
 */
package com.cytetor;

import com.evnono.xq.R;

//给跑腿订单idx录一段语音，同店铺语音
public class daican_spk extends shop_spk {
	public daican_spk() {
		kind = "daican";
		layout = R.layout.daican_spk;
	}
}
