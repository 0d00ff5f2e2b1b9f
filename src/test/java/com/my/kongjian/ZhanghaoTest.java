/*
 * Opens a user's space by numeric user id, waits for its name, and clicks the avatar to reach the
 * account screen. It then checks that the account screen shows that user's display name, id, sex,
 * school and signature.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The account of a user, opened from the avatar of the space. */
@RunWith(RobolectricTestRunner.class)
public class ZhanghaoTest {
	@Test
	public void accountOfTheSpaceOwnerIsShown() throws Exception {
		Backend backend = backend();
		login("xiaoming", "计算机学院");
		// The space is opened by the user's numeric id, not by username.
		my_kongjian_bg space = Robolectric.buildActivity(my_kongjian_bg.class, new Intent().putExtra("idx",
				backend.request(null).value("SELECT id FROM users WHERE username = ?", "xiaohong"))).setup().get();
		// The avatar is clicked only after the space has loaded its name.
		until(() -> !space.name.isEmpty());
		// imageView1 is the avatar field of the space. Its click starts the account screen.
		space.imageView1.performClick();
		zhanghao account = Robolectric.buildActivity(zhanghao.class, shadowOf(space).getNextStartedActivity()).setup().get();
		TextView myname = (TextView) account.findViewById(R.id.textView1);
		// The account fields load asynchronously, so the test waits until the name text is
		// non-empty.
		until(() -> myname.getText().length() > 0);
		assertEquals("小红", myname.getText().toString());
		// The ID line shows the username.
		assertEquals("校圈ID：xiaohong", ((TextView) account.findViewById(R.id.textView2)).getText().toString());
		assertEquals("性别：女生", ((TextView) account.findViewById(R.id.textView3)).getText().toString());
		assertEquals("学校：外语学院", ((TextView) account.findViewById(R.id.textView4)).getText().toString());
		assertEquals("签名：天天向上", ((TextView) account.findViewById(R.id.textView5)).getText().toString());
	}
}
