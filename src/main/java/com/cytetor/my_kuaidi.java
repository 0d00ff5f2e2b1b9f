package com.cytetor;

import com.evnono.xq.R;

/** My parcel orders: my_daican over my_kuaidi_list_out (mine that were taken) and my_kuaidi_list (those I took). */
public class my_kuaidi extends my_daican {
	{
		kind = "kuaidi";
		layout = R.layout.my_kuaidi;
		main = kuaidi_main.class;
	}

	@Override
	protected android.widget.BaseAdapter adapter(int num, boolean taken) {
		if (taken) {
			return new LoaderAdapter_kuaidi_F(num, this, id, idx, daican_info, address, money, spk_url, usernam, photo, myname, times, userid, "2");
		}
		return new LoaderAdapter_kuaidi_S(num, this, id, idx, daican_info, address, money, spk_url, usernam, photo, myname, times, userid, "1");
	}
}
