package com.quatatro;

import com.evnono.xq.R;

//冷笑话：分页文字列表，同心灵鸡汤
public class lengxiaohua extends jitang {
	public lengxiaohua() {
		kind = "lengxiaohua";
		layout = R.layout.lengxiaohua;
	}
}
