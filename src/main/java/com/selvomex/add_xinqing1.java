/*
 * Overriding back() changes every exit of add_xinqing, successful post and back key alike, to
 * result 1 followed by finish.
 */
package com.selvomex;

/** 从我的空间写心情：同 add_xinqing，发表后回到空间（setResult(1)）。 */
public class add_xinqing1 extends add_xinqing {
	@Override
	public void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
