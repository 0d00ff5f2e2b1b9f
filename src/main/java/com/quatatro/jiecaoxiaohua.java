package com.quatatro;

import com.evnono.xq.R;

//节操笑话：分页列表，同妖妖小精
public class jiecaoxiaohua extends yaoyao {
	public jiecaoxiaohua() {
		kind = "jiecaoxiaohua";
		layout = R.layout.jiecaoxiaohua;
	}
}
