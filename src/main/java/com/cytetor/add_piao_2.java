package com.cytetor;

import android.widget.EditText;

import com.evnono.xq.R;

/** Step 2 of a ticket order: add_qita_2 with the ticket's fields. */
public class add_piao_2 extends add_qita_2 {
	{
		kind = "piao";
		layout = R.layout.add_piao_2;
		spk = piao_spk.class;
		main = piao_main.class;
		step1 = add_piao.class;
		fields = new Object[][] {{R.id.editText2, "number", "请输入购买数量/张"}, {R.id.editText6, "chufadi", "请输入出发地"},
				{R.id.editText7, "mudidi", "请输入目的地"}, {R.id.EditText01, "gotime", "请输入出发时间"}, {R.id.EditText02, "myname", "请输入票主姓名"},
				{R.id.editText4, "myphone", "请输入能联系到你的手机号码"}, {R.id.editText1, "money", "请输入承诺小费"}, {R.id.editText5, "beizhu", null}};
	}

	/** 出发时间 keeps the space between its day and its hour. */
	@Override
	String typed(int id) {
		return id == R.id.EditText01 ? ((EditText) findViewById(id)).getText().toString().trim() : super.typed(id);
	}
}
