package com.cytetor;

import android.widget.TextView;

import com.evnono.xq.R;

import org.json.JSONException;

/** A ticket order I took, with its poster: daican_info_out_2 over select_piao_info, with the ticket's fields in place of an address. */
public class piao_info_out_2 extends daican_info_out_2 {
	{
		kind = "piao";
		unit = "张";
		layout = R.layout.piao_info;
		my = my_piao.class;
	}

	@Override
	public void info() {
		super.info();
		try {
			textView13.setText("代票类型：" + js.getString("types"));
			textView11.setText("");
			((TextView) findViewById(R.id.textView6)).setText("出发地：" + js.getString("chufadi"));
			((TextView) findViewById(R.id.textView14)).setText("目的地：" + js.getString("mudidi"));
			((TextView) findViewById(R.id.textView15)).setText("出发时间：" + js.getString("gotime"));
			((TextView) findViewById(R.id.textView16)).setText("票主姓名：" + js.getString("myname0"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
