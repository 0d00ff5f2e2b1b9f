package com.cytetor;

import com.evnono.xq.R;

/** Step 1 of a 其他服务 order: add_shop asking what to do. */
public class add_qita extends add_shop {
	{
		kind = "qita";
		said = "你需要别人帮你做什么？";
		layout = R.layout.add_qita;
		next = add_qita_2.class;
		main = qita_main.class;
	}
}
