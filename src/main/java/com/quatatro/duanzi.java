package com.quatatro;

import com.evnono.xq.R;

//内涵段子：分页文字列表，同心灵鸡汤
public class duanzi extends jitang {
	public duanzi() {
		kind = "duanzi";
		layout = R.layout.duanzi;
	}
}
