/*
 * Shows one shop as dazhe_info does, swapping in its own layout, shop_ field names, and a path
 * that also sends the "types" extra.
 */
package com.z;

import com.evnono.xq.R;

//周边的一家店（住宿、美食、娱乐：extra types），同打折信息
public class shop_info extends dazhe_info {
	public shop_info() {
		layout = R.layout.shop_info;
		keys = new String[] {"shop_title", "shop_server", "shop_money", "shop_img", "shop_address", "shop_tel", "shop_info"};
	}

	@Override
	protected String path() {
		return "select_shop_type_info?idx=" + encode(idx) + "&shop_type=" + encode(getIntent().getExtras().getString("types"));
	}
}
