/*
 * Robolectric tests for the daily sign-in. They run as a test user whose qiandao rows setUp
 * deletes, so each test starts unsigned. The first test signs in, draws a prize, and checks the
 * recorded draw number and the points credited. It then finds the prize in the user's list and
 * checks that a second sign-in the same day is refused and leaves one row. The second test adds
 * another user's sign-in first, then checks the ranking order, rank numbers, time format and the
 * idx passed when a row is tapped.
 */
package com.Main;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;
import com.user.user_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The daily sign-in: once a day, then one prize draw, which 我的奖品 lists. */
@RunWith(RobolectricTestRunner.class)
public class QiandaoTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaohong", "外语学院");
		backend.request(null).update("DELETE FROM qiandao WHERE username = ?", "xiaohong");
	}

	private qiandao signIn() {
		qiandao screen = Robolectric.buildActivity(qiandao.class).setup().get();
		// button1 is the sign-in button. The wait for loading to hide is the wait for the server's
		// reply.
		screen.findViewById(R.id.button1).performClick();
		until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		return screen;
	}

	@Test
	public void signInOnceADayAndDrawAPrize() throws Exception {
		int jifen = Integer.parseInt(backend.request(null).value("SELECT jifen FROM users WHERE username = ?", "xiaohong"));
		qiandao screen = signIn();
		// After sign-in, the sign-in button hides and the draw button, Button01, shows.
		assertEquals(View.GONE, screen.findViewById(R.id.button1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Button01).getVisibility());
		TextView prize = (TextView) screen.findViewById(R.id.textView6);
		// Waits until the prize text leaves its placeholder, which means the screen has picked a
		// draw.
		until(() -> !"签到后可抽奖一次".equals(prize.getText().toString()));
		// Num is the drawn index, read directly from the activity.
		int drawn = screen.Num;
		String shown = prize.getText().toString();
		screen.findViewById(R.id.Button01).performClick();
		until(() -> "奖品已放入你的钱包，请查收！".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> {
			try {
				return backend.request(null).value("SELECT numbers FROM choujiang WHERE username = ?", "xiaohong") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(String.valueOf(drawn), backend.request(null).value(
				"SELECT numbers FROM choujiang WHERE username = ? ORDER BY id DESC LIMIT 1", "xiaohong"));
		// Draws 0 and 1 credit 100 and 50 points, and any other draw credits none. For example,
		// draw 1 on 200 points expects 250.
		int[] credit = {100, 50};
		assertEquals(String.valueOf(jifen + (drawn < 2 ? credit[drawn] : 0)),
				backend.request(null).value("SELECT jifen FROM users WHERE username = ?", "xiaohong"));

		screen.findViewById(R.id.textView7).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		user_main mine = Robolectric.buildActivity(user_main.class, next).setup().get();
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		// The first prize listed must start with the shown prize text and a space. The assertion
		// message shows the actual item on failure.
		assertTrue(list.getAdapter().getItem(0).toString(), list.getAdapter().getItem(0).toString().startsWith(shown + " "));

		qiandao again = signIn();
		assertEquals(View.GONE, again.findViewById(R.id.Button01).getVisibility());
		Button told = (Button) again.findViewById(R.id.Button02);
		assertEquals(View.VISIBLE, told.getVisibility());
		assertEquals("今天已签到", told.getText().toString());
		// A single qiandao row proves the second sign-in stored nothing.
		assertEquals("1", backend.request(null).value("SELECT COUNT(*) FROM qiandao WHERE username = ?", "xiaohong"));
	}

	@Test
	public void theRankingListsTodaysSignInsInOrder() throws Exception {
		backend.request(null).update("DELETE FROM qiandao WHERE username = 'laowang'");
		// The other user's row is inserted before the test user signs in, so it ranks just before
		// the test user at the end of the list.
		backend.request(null).update("INSERT INTO qiandao(username) VALUES ('laowang')");
		qiandao screen = signIn();
		screen.findViewById(R.id.textView3).performClick();
		// TopicsTest.loaded builds the ranking screen from the intent that the sign-in screen
		// started for a result.
		com.obveren.qiandao_paiming ranking = com.briveno.TopicsTest.loaded(com.obveren.qiandao_paiming.class,
				shadowOf(screen).getNextStartedActivityForResult().intent);
		ListView list = ranking.findViewById(R.id.listView1);
		int n = list.getAdapter().getCount();
		View before = list.getAdapter().getView(n - 2, null, list);
		View last = list.getAdapter().getView(n - 1, null, list);
		// Rows show display name and rank, and the last two must be ranks n-1 and n. For example,
		// with 5 rows they are ranks 4 and 5.
		assertEquals("老王 " + (n - 1), ((TextView) before.findViewById(R.id.textView1)).getText() + " " + ((TextView) before.findViewById(R.id.textView4)).getText());
		assertEquals("小红 " + n, ((TextView) last.findViewById(R.id.textView1)).getText() + " " + ((TextView) last.findViewById(R.id.textView4)).getText());
		// The time must read 签到时间： followed by the date and time in yyyy-MM-dd HH:mm form.
		assertTrue(((TextView) last.findViewById(R.id.textView2)).getText().toString().matches("签到时间： \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		last.findViewById(R.id.relativeLayout1).performClick();
		// Tapping the row must start the space screen with the user's users.id as idx.
		assertEquals(backend.request(null).value("SELECT id FROM users WHERE username = 'xiaohong'"),
				shadowOf(ranking).getNextStartedActivityForResult().intent.getStringExtra("idx"));
	}
}
