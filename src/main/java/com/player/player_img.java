/*
 * Runs ad_img's screen with kind set to player; the title is set after super.onCreate, once the
 * layout and textView1 exist.
 */
package com.player;

import android.os.Bundle;
import android.widget.TextView;

import com.AD.ad_img;
import com.evnono.xq.R;

//给新发布的微拍idx配一张封面，同宣传栏配图
public class player_img extends ad_img {
	public player_img() {
		kind = "player";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView1)).setText("微拍封面");
	}
}
