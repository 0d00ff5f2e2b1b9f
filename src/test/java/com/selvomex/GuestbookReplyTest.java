/*
 * Checks two forms laowang fills in about another user: a guestbook reply in liuyan_huifu and an
 * impression in yinxiang. Each test waits for the screen to finish, then reads the stored row back
 * from the backend.
 */
package com.selvomex;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;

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

/** A reply in another user's guestbook, and an impression of that user from the space. */
@RunWith(RobolectricTestRunner.class)
public class GuestbookReplyTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("laowang", "计算机学院");
	}

	@Test
	public void replyIsLeft() throws Exception {
		liuyan_huifu screen = Robolectric.buildActivity(liuyan_huifu.class,
				new Intent().putExtra("username", "xiaoming")).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("好的");
		screen.findViewById(R.id.TextView02).performClick();
		// Finishing marks the reply as sent; only then is the liuyan table read.
		until(screen::isFinishing);
		// ORDER BY id DESC LIMIT 1 picks laowang's newest message in xiaoming's guestbook.
		assertEquals("好的", backend.request(null).value(
				"SELECT l_info FROM liuyan WHERE l_user = ? AND username = ? ORDER BY id DESC LIMIT 1", "xiaoming", "laowang"));
	}

	@Test
	public void impressionIsLeftWithinItsLength() throws Exception {
		Intent to = new Intent().putExtra("username", "xiaohong").putExtra("uname", "小红");
		yinxiang screen = Robolectric.buildActivity(yinxiang.class, to).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.editText1);
		// 101 copies of 好 are one over the limit named in the toast.
		text.setText(new String(new char[101]).replace('\0', '好'));
		screen.findViewById(R.id.TextView02).performClick();
		assertEquals("请输入的信息不能超过100字~", ShadowToast.getTextOfLatestToast());

		text.setText("爱笑");
		screen.findViewById(R.id.TextView02).performClick();
		// The shorter text is sent, and the row is read once the screen finishes.
		until(screen::isFinishing);
		assertEquals("爱笑", backend.request(null).value(
				"SELECT y_info FROM yinxiang WHERE uname = ? AND username = ?", "xiaohong", "laowang"));
	}
}
