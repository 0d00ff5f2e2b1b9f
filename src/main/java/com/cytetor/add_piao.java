package com.cytetor;

import com.evnono.xq.R;

/** Step 1 of a ticket order: add_shop asking which ticket. */
public class add_piao extends add_shop {
	{
		kind = "piao";
		said = "你需要代买什么票？";
		layout = R.layout.add_piao;
		next = add_piao_2.class;
		main = piao_main.class;
	}
}
