package com.cytetor;

import android.widget.TextView;

import com.evnono.xq.R;

import org.json.JSONException;

/** An open parcel order with 抢单: qita_info over select_kuaidi_info, with the 联系人. */
public class kuaidi_info extends qita_info {
	{
		kind = "kuaidi";
		layout = R.layout.kuaidi_info;
		main = kuaidi_main.class;
	}

	@Override
	public void info() {
		super.info();
		try {
			((TextView) findViewById(R.id.textView2)).setText("联系人：" + js.getString("myname0"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
