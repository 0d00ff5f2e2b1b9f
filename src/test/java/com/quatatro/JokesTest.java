/*
 * Robolectric tests that drive the joke screens against the backend returned by backend(). Each
 * test seeds rows into the joke table with SQL, then checks what the screens' adapters render. One
 * test walks the hub's ten-row menu, opening each list screen from the intent its row starts.
 * Others make a next-page load fail, comment from an account whose username contains a space, and
 * vote and comment on a comic item. Asynchronous work is awaited with until before any assertion
 * reads the result.
 */
package com.quatatro;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

/** The 内涵 hub: its ten lists; a 小明明漫画 item's votes and comments. */
@RunWith(RobolectricTestRunner.class)
public class JokesTest {
	/**
	 * Handle used for direct SQL seeding through request(null).update, bypassing the screens under
	 * test.
	 */
	private Backend backend;

	/**
	 * Runs before every test, so each starts with a fresh handle and xiaoming logged in; tests
	 * that need another user call login again.
	 */
	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** Whether a text of the view tree equals text. */
	private static boolean shows(View v, String text) {
		// toString is needed because getText returns a CharSequence, which equals a String only
		// when it is itself a String.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// Depth-first search over children that stops at the first match, so a text shown more
		// than once still just returns true.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void hubOpensEachOfItsTenLists() throws Exception {
		// Each entry is the menu title and the kind key, in the hub's row order: index i must
		// match row i, and the key is also the simple class name of that list screen under
		// com.quatatro.
		String[][] lists = {{"节操笑话", "jiecaoxiaohua"}, {"内涵图", "neihantu"}, {"妖妖小精", "yaoyao"}, {"小明明漫画", "xiaoming"},
				{"好想来一发", "yifa"}, {"世说新语", "woool"}, {"内涵段子", "duanzi"}, {"冷笑话", "lengxiaohua"}, {"心灵鸡汤", "jitang"},
				{"脑筋急转弯", "jizhuanwan"}};
		for (String[] l : lists) {
			// One row per kind titled with the menu title plus 一则, so every list screen has a
			// first item to check; the hub- prefix keeps each idx distinct.
			backend.request(null).update("INSERT INTO joke(idx, kind, title, infos) VALUES (?, ?, ?, '内容')", "hub-" + l[1], l[1], l[0] + "一则");
		}
		nh_Main hub = loaded(nh_Main.class, null);
		ListView menu = hub.findViewById(R.id.listView1);
		assertEquals(10, menu.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			// Rendering with a null convertView builds a new row for position i, whose
			// relativeLayout2 click launches the list screen.
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(lists[i][0], text(row, R.id.textView4));
			row.findViewById(R.id.relativeLayout2).performClick();
			// getNextStartedActivityForResult removes the intent it returns, so each pass sees
			// only the launch caused by its own click.
			Intent open = shadowOf(hub).getNextStartedActivityForResult().intent;
			assertEquals("com.quatatro." + lists[i][1], open.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity list = loaded((Class<? extends Activity>) Class.forName(open.getComponent().getClassName()), open);
			ListView items = list.findViewById(R.id.listView1);
			// The kind key is the failure message, naming the list whose first row lacks its
			// seeded title.
			assertTrue(lists[i][1], shows(items.getAdapter().getView(0, null, items), lists[i][0] + "一则"));
			// On the first page the previous-page button must refuse with a toast rather than
			// load.
			list.findViewById(R.id.shang).performClick();
			assertEquals("没有上一页了", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void failedNextPageShowsNoEarlierRows() throws Exception {
		// One seeded row guarantees the first page is not empty, so the later zero count can only
		// come from the failed next page.
		backend.request(null).update("INSERT INTO joke(idx, kind, title, infos) VALUES ('jt-page', 'jitang', '早起一杯水', '内容')");
		jitang soup = loaded(jitang.class, null);
		ListView items = soup.findViewById(R.id.listView1);
		assertTrue(items.getAdapter().getCount() > 0);
		// The restore Runnable runs in finally so the operation works again even when an assertion
		// throws.
		Runnable restore = failing("select_jitang_page");
		try {
			soup.findViewById(R.id.xia).performClick();
			// The next page loads in the background; the loading view turning GONE means the
			// failed request has finished.
			until(() -> soup.findViewById(R.id.loading).getVisibility() == View.GONE);
			// A failed next page must leave the adapter empty rather than keep the first page's
			// rows.
			assertEquals(0, items.getAdapter().getCount());
		} finally {
			restore.run();
		}
	}

	@Test
	public void accountWithASpaceCommentsOnAComic() throws Exception {
		// MERGE with KEY(username) inserts or overwrites, so the seed works whether or not xiao li
		// already exists.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('xiao li', '小李', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png')");
		backend.request(null).update("INSERT INTO joke(idx, kind, title, infos) VALUES ('xm-space', 'xiaoming', '小明考试', '交白卷')");
		login("xiao li", "计算机学院");
		xiaoming_pinglun comments = loaded(xiaoming_pinglun.class, new Intent().putExtra("idx", "xm-space"));
		comments.editText1.setText("笑死");
		comments.button1.performClick();
		ListView list = comments.findViewById(R.id.listView1);
		// Both conditions are awaited: the loading view hides and the list refills with exactly
		// the one new comment.
		until(() -> comments.loading.getVisibility() == View.GONE && list.getAdapter().getCount() == 1);
		View mine = list.getAdapter().getView(0, null, list);
		// The author appears by display name 小李 followed by 说：, not by username.
		assertEquals("小李说：", text(mine, R.id.textView3));
		// The comment text is expected with two trailing spaces, exactly as the row renders it.
		assertEquals("笑死  ", text(mine, R.id.textView1));
	}

	@Test
	public void voteAndCommentOnAComic() throws Exception {
		// yesok 3 and nook 1 are the starting counts; the detail page must show them and then
		// raise each by one.
		backend.request(null).update("INSERT INTO joke(idx, kind, title, infos, web_url, yesok, nook) VALUES"
				+ " ('xm-vote', 'xiaoming', '小明上学', '迟到了', 'http://127.0.0.1/comic', 3, 1)");
		xiaoming comics = loaded(xiaoming.class, null);
		ListView items = comics.findViewById(R.id.listView1);
		items.getAdapter().getView(0, null, items).findViewById(R.id.relativeLayout2).performClick();
		Intent open = shadowOf(comics).getNextStartedActivityForResult().intent;
		// The row click must pass the item's idx on to the detail page.
		assertEquals("xm-vote", open.getStringExtra("idx"));

		xiaoming_web page = loaded(xiaoming_web.class, open);
		assertEquals("赞一个 (3)", page.textView3.getText().toString());
		page.ok.performClick();
		// Voting is asynchronous: the label goes from 3 to 4 only after the server answers.
		until(() -> "赞一个 (4)".equals(page.textView3.getText().toString()));
		assertEquals("赞一个  +1", ShadowToast.getTextOfLatestToast());
		page.no.performClick();
		// Voting against raises nook from 1 to 2 the same way.
		until(() -> "鄙视下 (2)".equals(page.textView4.getText().toString()));

		page.findViewById(R.id.TextView01).performClick();
		xiaoming_pinglun comments = loaded(xiaoming_pinglun.class, shadowOf(page).getNextStartedActivityForResult().intent);
		((TextView) comments.findViewById(R.id.editText1)).setText("笑死");
		comments.findViewById(R.id.button1).performClick();
		until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) comments.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		// Reloading the comic list after commenting shows the new count in the first row's
		// TextView02.
		items = loaded(xiaoming.class, null).findViewById(R.id.listView1);
		assertEquals("评论 (1)", text(items.getAdapter().getView(0, null, items), R.id.TextView02));
	}
}
