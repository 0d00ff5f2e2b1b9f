/*
 * Sets shop_spk's kind and layout for 其他服务 order voice recordings.
 */
package com.cytetor;

import com.evnono.xq.R;

//给跑腿订单idx录一段语音，同店铺语音
public class qita_spk extends shop_spk {
	public qita_spk() {
		kind = "qita";
		layout = R.layout.qita_spk;
	}
}
