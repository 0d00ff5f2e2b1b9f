package com.cytetor;

import com.evnono.xq.R;

/** An open 商品捎带 order with 抢单, with the 联系人 as kuaidi_info shows it. */
public class shop_info extends kuaidi_info {
	{
		kind = "shop";
		layout = R.layout.shop_info_d;
		main = shop_main.class;
	}
}
