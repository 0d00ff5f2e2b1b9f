/*
 * Follows a user's diary from their space. The list holds only that owner's entries, one entry
 * opens and counts a view, and a like is stored. A comment posted by the viewer appears with the
 * viewer's department. A second test makes the like request fail and checks that the screen
 * reports the failure and the count stays at zero.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The diary of a user's space: the list, one entry, a like and a comment. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
	/**
	 * Set anew before each test by setUp.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	@Test
	public void diaryIsReadLikedAndCommented() throws Exception {
		backend.request(null).update("INSERT INTO riji(username, r_title, r_info) VALUES (?, ?, ?)", "laowang", "周末", "去爬山了");
		// An entry by another account, which must not appear in the owner's diary list.
		backend.request(null).update("INSERT INTO riji(username, r_title, r_info) VALUES (?, ?, ?)", "xiaohong", "别人的日记", "不在老王的列表里");
		String entry = backend.request(null).value("SELECT id FROM riji WHERE r_title = ?", "周末");

		my_kongjian_bg space = Robolectric.buildActivity(my_kongjian_bg.class, new Intent().putExtra("idx",
				backend.request(null).value("SELECT id FROM users WHERE username = ?", "laowang"))).setup().get();
		// A non-empty name shows that the space has loaded before its diary link is tapped.
		until(() -> !space.name.isEmpty());
		space.riji.performClick();
		riji diary = Robolectric.buildActivity(riji.class, shadowOf(space).getNextStartedActivity()).setup().get();
		ListView list = (ListView) diary.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The tap is made on the row's inner layout, which starts the entry screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayout2).performClick();

		riji_info info = Robolectric.buildActivity(riji_info.class, shadowOf(diary).getNextStartedActivity()).setup().get();
		until(() -> ((TextView) info.findViewById(R.id.textView1)).getText().length() > 0);
		assertEquals("周末", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		// Opening the entry counts one view, shown on the first button.
		assertEquals("浏览（1）", ((Button) info.findViewById(R.id.button1)).getText().toString());
		info.findViewById(R.id.button2).performClick();
		until(() -> "已赞 +1".equals(ShadowToast.getTextOfLatestToast()));
		// The like is stored in the entry's z_count, which rises from 0 to 1.
		assertEquals("1", backend.request(null).value("SELECT z_count FROM riji WHERE id = ?", entry));

		info.findViewById(R.id.button3).performClick();
		my_riji_pinglun comments = Robolectric.buildActivity(my_riji_pinglun.class, shadowOf(info).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) comments.findViewById(R.id.listView1);
		until(() -> rows.getAdapter() != null);
		// The entry has no comments yet, so the list starts empty.
		assertEquals(0, rows.getAdapter().getCount());
		((EditText) comments.findViewById(R.id.editText1)).setText("风景不错");
		comments.findViewById(R.id.button1).performClick();
		// Sending reloads the list, which must now hold the one new comment.
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The comment screen keeps its rows in static arrays, and the department shown is the one
		// the viewer logged in with.
		assertEquals("风景不错", my_riji_pinglun.info[0]);
		assertEquals("计算机学院", my_riji_pinglun.yuanxi[0]);
		// The comment row is stored with kind 'riji' and the entry's id, under the viewer's
		// account.
		assertEquals("xiaoming", backend.request(null).value("SELECT username FROM pinglun WHERE kind = 'riji' AND idx = ?", entry));
	}

	@Test
	public void failedLikeIsNotReportedAsDone() throws Exception {
		backend.request(null).update("INSERT INTO riji(username, r_title, r_info) VALUES (?, ?, ?)", "laowang", "春游", "去公园了");
		String entry = backend.request(null).value("SELECT id FROM riji WHERE r_title = ?", "春游");
		// The entry is opened directly by id, without going through the space.
		riji_info info = Robolectric.buildActivity(riji_info.class, new Intent().putExtra("idx", entry)).setup().get();
		until(() -> ((TextView) info.findViewById(R.id.textView1)).getText().length() > 0);

		// The failure is set only after the entry has loaded, so that only the like request fails.
		Runnable restore = failing("add_riji_zan");
		info.findViewById(R.id.button2).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// Restoring before the asserts keeps the backend working for later tests even if an assert
		// fails.
		restore.run();
		assertEquals("赞失败，请重试！", ShadowToast.getTextOfLatestToast());
		// A failed like leaves z_count unchanged at 0.
		assertEquals("0", backend.request(null).value("SELECT z_count FROM riji WHERE id = ?", entry));
	}
}
