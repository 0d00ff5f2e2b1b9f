/*
 * Reuses shop_spk, only setting its kind to fatie and its layout.
 */
package com.w;

import com.cytetor.shop_spk;
import com.evnono.xq.R;

//给帖子idx录一段语音，同店铺语音
public class fatie_spk extends shop_spk {
	public fatie_spk() {
		kind = "fatie";
		layout = R.layout.fatie_spk;
	}
}
