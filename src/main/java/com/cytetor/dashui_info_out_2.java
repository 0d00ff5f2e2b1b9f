package com.cytetor;

import com.evnono.xq.R;

/** A water order I took, with its poster: daican_info_out_2 over select_dashui_info. */
public class dashui_info_out_2 extends daican_info_out_2 {
	{
		kind = "dashui";
		amount = "打水数量：";
		unit = "壶";
		layout = R.layout.dashui_info;
		my = my_dashui.class;
	}
}
