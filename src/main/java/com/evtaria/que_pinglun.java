/*
 * A que_pinglun is a huati_pinglun with kind "que" and its own layout.
 */
package com.evtaria;

import com.briveno.huati_pinglun;
import com.evnono.xq.R;

//有问必答的回答，同话题评论
public class que_pinglun extends huati_pinglun {
	public que_pinglun() {
		kind = "que";
		layout = R.layout.que_pinglun;
	}
}
