package com.player;

import android.widget.BaseAdapter;

import com.briveno.huati_pinglun;
import com.evnono.xq.R;

//视频的评论，同话题评论
public class player_pinglun extends huati_pinglun {
	public player_pinglun() {
		kind = "player";
		layout = R.layout.player_pinglun;
	}

	@Override
	protected BaseAdapter adapter() {
		return new LoaderAdapter_pinglun(listcount, this, userid, numberid, myname, photo, times, usernam, info, idx, yuanxi);
	}
}
