/*
 * Reuses yaoyao unchanged except for the yifa kind and its layout.
 */
package com.quatatro;

import com.evnono.xq.R;

//好想来一发：分页列表，同妖妖小精
public class yifa extends yaoyao {
	public yifa() {
		kind = "yifa";
		layout = R.layout.yifa;
	}
}
