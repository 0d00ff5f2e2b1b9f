package com.cytetor;

import com.evnono.xq.R;

import org.json.JSONException;

/** A 商品捎带 order I took, with its poster and the 联系人: daican_info_out_2 over select_shop_info. */
public class shop_info_out_2 extends daican_info_out_2 {
	{
		kind = "shop";
		layout = R.layout.shop_info_d;
		my = my_shop.class;
	}

	@Override
	public void info() {
		super.info();
		try {
			textView2.setText("联系人：" + js.getString("myname0"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
