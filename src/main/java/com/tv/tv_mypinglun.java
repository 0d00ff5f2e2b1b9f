package com.tv;

import com.evnono.xq.R;

/** The comments of a user's TV post (extra id): the radio's comment screen on this board's layout and servlets. */
public class tv_mypinglun extends com.fm.fm_pinglun {
	{
		layout = R.layout.tv_pinglun;
		kind = "tv";
		key = "id";
	}
}
