package com.music;

import com.evnono.xq.R;

/** The comments of a user's recording (extra idx): the radio's comment screen on this board's layout and servlets. */
public class mymusic_pinglun extends com.fm.fm_pinglun {
	{
		layout = R.layout.mymusic_pinglun;
		kind = "mymusic";
	}
}
