/*
 * Drives the fankui screen under Robolectric against the test backend, logging in before each
 * test. Each test sets editText2, clicks TextView01 and reads the fankui table through stored().
 */
package com.zalmevex;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FankuiTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/**
	 * Returns the info of the newest fankui row for the logged-in user, by highest id, so each
	 * check sees only the latest entry.
	 */
	private String stored() throws Exception {
		return backend.request(null).value("SELECT info FROM fankui WHERE username = ? ORDER BY id DESC LIMIT 1", "xiaoming");
	}

	@Test
	public void feedbackIsStored() throws Exception {
		fankui screen = Robolectric.buildActivity(fankui.class).setup().get();
		((EditText) screen.findViewById(R.id.editText2)).setText("食堂 的菜,太咸");
		screen.findViewById(R.id.TextView01).performClick();
		until(() -> "你的宝贵建议我们已收到。谢谢".equals(ShadowToast.getTextOfLatestToast()));
		// The stored text is not what was typed: the space is dropped and the ASCII comma becomes
		// a full-width comma.
		assertEquals("食堂的菜，太咸", stored());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		// This value is read before the click, so an equal value afterwards shows that no new row
		// became the newest one.
		String before = stored();
		fankui screen = Robolectric.buildActivity(fankui.class).setup().get();
		((EditText) screen.findViewById(R.id.editText2)).setText("  ");
		screen.findViewById(R.id.TextView01).performClick();
		assertEquals("请输入建议信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, stored());
	}
}
