/*
 * Opens the inherited zhaopin_index screen with start set to 3.
 */
package com.zendenor;

//找工作首页，打开在团队页
public class zhaopin_index3 extends zhaopin_index {
	/**
	 * start is set in the constructor, before any lifecycle callback runs.
	 */
	public zhaopin_index3() {
		start = 3;
	}
}
