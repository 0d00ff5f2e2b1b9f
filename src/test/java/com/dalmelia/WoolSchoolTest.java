/*
 * Picks index 3 of the wool_school screen's spinner1 and checks that sheng_name then reads 上海市.
 */
package com.dalmelia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WoolSchoolTest {
	@Test
	public void provinceIsPicked() {
		wool_school screen = Robolectric.buildActivity(wool_school.class).setup().get();
		screen.spinner1.setSelection(3);
		// The selection callback is posted to the main looper, and idling runs it before the
		// check.
		ShadowLooper.idleMainLooper();
		assertEquals("上海市", screen.sheng_name);
	}
}
