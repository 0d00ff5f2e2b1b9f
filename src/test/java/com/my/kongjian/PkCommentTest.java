/*
 * Tests PK screens against one PK row seeded before each test between two users. The row's id is
 * kept in idx and shared by both tests. The first test walks from a user's space to their PK list,
 * reads the seeded row, votes, and follows the link to the main PK screen. The second test checks
 * that the comment screen refuses blank text, stores a real comment, and alerts both users of the
 * PK.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** A user's PKs (with a vote) from their space, and comments on a PK: posted, refused when empty, announced to both sides. */
@RunWith(RobolectricTestRunner.class)
public class PkCommentTest {
	private Backend backend;
	private String idx;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
		// The row names two sides in username and username1, with a slogan, one text per side and
		// one image per side.
		backend.request(null).update("INSERT INTO valsatix(username, username1, info, info_txt1, info_txt2, image_url, image_url1)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", "laowang", "xiaohong", "比比谁跑得快", "百米十二秒", "百米十一秒",
				"UpFile1/valsatix/c.png", "UpFile1/valsatix/d.png");
		// MAX(id) is taken right after the insert, so idx is the seeded PK's id.
		idx = backend.request(null).value("SELECT MAX(id) FROM valsatix");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aUsersPksAreListedAndVotedOn() throws Exception {
		my_kongjian space = Robolectric.buildActivity(my_kongjian.class,
				new Intent().putExtra("idx", backend.request(null).value("SELECT id FROM users WHERE username = 'xiaohong'"))).setup().get();
		// The space fills name once its profile has loaded, and clicks before that could act on an
		// empty profile.
		until(() -> !space.name.isEmpty());
		space.findViewById(R.id.valsatix_pk).performClick();
		// The PK list is started for a result, so its intent comes from
		// getNextStartedActivityForResult.
		valsatix mine = Robolectric.buildActivity(valsatix.class, shadowOf(space).getNextStartedActivityForResult().intent).setup().get();
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		// The row keeps the PK id in a text view, which the row's actions can read back.
		assertEquals(idx, text(row, R.id.idx));
		assertEquals("【擂台口号：比比谁跑得快】", text(row, R.id.textView3));
		// TextView02 shows the info_txt2 text between single spaces.
		assertEquals(" 百米十一秒 ", text(row, R.id.TextView02));
		// textView6 sends a vote for that PK. The vote finishes asynchronously, so the test waits
		// for its toast before reading pk_okk.
		row.findViewById(R.id.textView6).performClick();
		until(() -> "支持挑战者 +1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.request(null).value("SELECT pk_okk FROM valsatix WHERE id = ?", idx));

		// textView4 leads to the main PK screen.
		mine.findViewById(R.id.textView4).performClick();
		assertEquals(com.valsatix.valsatix_main.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentIsPostedButNotEmpty() throws Exception {
		valsatix_pinglun screen = Robolectric.buildActivity(valsatix_pinglun.class, new Intent().putExtra("idx", idx)).setup().get();
		until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		EditText box = (EditText) screen.findViewById(R.id.editText1);
		box.setText("  ");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("请输入点评内容！", ShadowToast.getTextOfLatestToast());
		// The refused attempt wrote nothing for this PK.
		assertEquals("0", backend.request(null).value("SELECT COUNT(*) FROM pinglun WHERE kind = 'valsatix' AND idx = ?", idx));

		// The text has an ASCII comma and a space. The stored row shows them as one full-width
		// comma, so the screen rewrites the text before sending.
		box.setText("加油, 老王");
		screen.findViewById(R.id.button1).performClick();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The adapter can still be null before the list is first filled, so the check guards
		// against it before counting.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小明 说：", text(row, R.id.textView3));
		assertEquals(" 加油，老王  ", text(row, R.id.textView1));
		// The input box is cleared after a successful send.
		assertEquals("", box.getText().toString());
		// Both users named by the PK get an alert whose alert_id is the PK id. ORDER BY id DESC
		// picks the latest alert of that type for each user.
		for (String side : new String[] {"laowang", "xiaohong"}) {
			assertEquals(idx, backend.request(null).value(
					"SELECT alert_id FROM alerts WHERE username = ? AND alert_type = '擂台PK' ORDER BY id DESC LIMIT 1", side));
		}
	}
}
