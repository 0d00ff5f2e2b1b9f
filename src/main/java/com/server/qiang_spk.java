/*
 * Reuses bang_spk with kind set to "qiang" and the qiang_spk layout; only these two fields are set
 * here.
 */
package com.server;

import com.evnono.xq.R;
import com.ralnetor.bang_spk;

//给单子idx录一段语音，同求助的语音
public class qiang_spk extends bang_spk {
	public qiang_spk() {
		kind = "qiang";
		layout = R.layout.qiang_spk;
	}
}
