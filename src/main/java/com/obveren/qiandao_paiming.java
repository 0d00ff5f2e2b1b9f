/*
 * Today's sign-in ranking, listed by class_love from select_qiandao_paiming.
 */
package com.obveren;

import android.widget.BaseAdapter;

import com.evnono.xq.R;
import com.lorribex.class_love;

//今天的签到排名，点一行进入他的空间；同班级表白的列表
public class qiandao_paiming extends class_love {
	public qiandao_paiming() {
		layout = R.layout.qiandao_paiming;
		select = "select_qiandao_paiming";
		keys = new String[] {"photo", "myname", "times", "pm", "id"};
	}

	@Override
	protected BaseAdapter adapter(int n, String[][] c) {
		// c holds one column per keys entry, in that order, so c[3] is pm.
		return new LoaderAdapter_qd(n, this, c[0], c[1], c[2], c[3], c[4]);
	}
}
