package com.cytetor;

import android.os.Bundle;
import android.view.View;

import com.evnono.xq.R;

/** 快递 board: shop_main over select_kuaidi_list; no form posts parcels, so it has no 发布. */
public class kuaidi_main extends shop_main {
	{
		kind = "kuaidi";
		layout = R.layout.kuaidi_main;
		my = my_kuaidi.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout01.setVisibility(View.GONE);
	}

	@Override
	protected android.widget.BaseAdapter adapter() {
		return new LoaderAdapter_kuaidi(listcount, this, id, idx, shop_info, address, money, spk_url, usernam, photo, myname, times, userid, zt);
	}
}
