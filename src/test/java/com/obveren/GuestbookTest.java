/*
 * Robolectric tests of leaving a guestbook message and an impression on another user's space,
 * checked against the backend's tables. Each screen is built from an intent made by to, which
 * names the target user in both extras the screens read. The logged-in user is from 计算机学院.
 */
package com.obveren;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A guestbook message and an impression left on another user's space. */
@RunWith(RobolectricTestRunner.class)
public class GuestbookTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private Intent to(String user) {
		// Both L_user and uname carry the same target, so either extra a screen reads points at
		// that user.
		return new Intent().putExtra("L_user", user).putExtra("uname", user);
	}

	@Test
	public void messageIsLeft() throws Exception {
		userliuyan screen = Robolectric.buildActivity(userliuyan.class, to("xiaohong")).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("明天一起去图书馆");
		screen.findViewById(R.id.TextView02).performClick();
		until(screen::isFinishing);
		assertEquals("留言发送成功！", ShadowToast.getTextOfLatestToast());
		// The stored message is matched by target and sender, newest first, so rows from other
		// tests do not interfere.
		assertEquals("明天一起去图书馆", backend.request(null).value(
				"SELECT l_info FROM liuyan WHERE l_user = ? AND username = ? ORDER BY id DESC LIMIT 1", "xiaohong", "xiaoming"));
		// Leaving a message also writes an alert of type 留言信息 for the target user.
		assertEquals("留言信息", backend.request(null).value(
				"SELECT alert_type FROM alerts WHERE username = ? ORDER BY id DESC LIMIT 1", "xiaohong"));
	}

	@Test
	public void impressionIsLeftButNotOnOneself() throws Exception {
		// The target here is the logged-in user, which the screen refuses before anything is
		// stored.
		yinxiang screen = Robolectric.buildActivity(yinxiang.class, to("xiaoming")).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("自恋");
		screen.findViewById(R.id.TextView02).performClick();
		assertEquals("亲，不能给自己哦!", ShadowToast.getTextOfLatestToast());
		// value returns null when no row matches, showing no impression was written about oneself.
		assertNull(backend.request(null).value("SELECT y_info FROM yinxiang WHERE uname = ?", "xiaoming"));

		screen = Robolectric.buildActivity(yinxiang.class, to("laowang")).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("热心");
		screen.findViewById(R.id.TextView02).performClick();
		until(screen::isFinishing);
		assertEquals("热心", backend.request(null).value("SELECT y_info FROM yinxiang WHERE uname = ? AND username = ?", "laowang", "xiaoming"));
	}
}
