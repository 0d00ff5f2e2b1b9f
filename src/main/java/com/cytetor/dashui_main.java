/*
 * Sets up shop_main as the 打水 board and supplies LoaderAdapter_dashui over the base's parallel
 * arrays.
 */
package com.cytetor;

import com.evnono.xq.R;

/** 打水 board: shop_main over select_dashui_list. */
public class dashui_main extends shop_main {
	{
		kind = "dashui";
		layout = R.layout.dashui_main;
		add = add_dashui.class;
		my = my_dashui.class;
	}

	@Override
	protected android.widget.BaseAdapter adapter() {
		return new LoaderAdapter_dashui(listcount, this, id, idx, shop_info, address, money, spk_url, usernam, photo, myname, times, userid, zt);
	}
}
