/*
 * Reuses shop_spk, setting its kind to "bang" and its layout to bang_spk.
 */
package com.ralnetor;

import com.cytetor.shop_spk;
import com.evnono.xq.R;

//给求助idx录一段语音，同店铺语音（抢单的语音同此，用自己的kind）
public class bang_spk extends shop_spk {
	public bang_spk() {
		kind = "bang";
		layout = R.layout.bang_spk;
	}
}
