/*
 * Sets up shop_main as the 代餐 board and supplies LoaderAdapter_daican over the base's parallel
 * arrays.
 */
package com.cytetor;

import com.evnono.xq.R;

/** 代餐 board: shop_main over select_daican_list. */
public class daican_main extends shop_main {
	{
		kind = "daican";
		layout = R.layout.daican_main;
		add = add_daican.class;
		my = my_daican.class;
	}

	@Override
	protected android.widget.BaseAdapter adapter() {
		return new LoaderAdapter_daican(listcount, this, id, idx, shop_info, address, money, spk_url, usernam, photo, myname, times, userid, zt);
	}
}
