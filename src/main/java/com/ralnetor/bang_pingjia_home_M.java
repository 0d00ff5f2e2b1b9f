/*
 * Reuses the parent review screen, with user() answering the inherited username field.
 */
package com.ralnetor;

//我的评价：当前用户收到的评价，同bang_pingjia_home
public class bang_pingjia_home_M extends bang_pingjia_home {
	@Override
	protected String user() {
		return username;
	}
}
