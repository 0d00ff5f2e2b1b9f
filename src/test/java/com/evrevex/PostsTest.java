/*
 * Drives the evrevex screens against the test backend and checks both the screens and the rows
 * they write. In the main test, a post inserted into the evrevex table is found on telrivia_main's
 * list, opened in evrevex_info, liked, and commented on through pinglun_list. Three further tests
 * make one server step fail, by renaming the table or with Helpers.failing, and check how each
 * screen reports the failure. The helpers post, open and comment wrap the insert-then-read and
 * build-then-wait steps these tests repeat.
 */
package com.evrevex;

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
import com.telrivia.telrivia_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 糗事趣事 posts: opened from the list, liked and commented (the reply notification: com.message.BoardAlertsTest). */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	/**
	 * Backend handle, fetched again before each test in setUp.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
	}

	/**
	 * Inserts a post and returns its id as text by reading MAX(id) right after, so it returns the
	 * new post's id only if no other insert lands between the two statements.
	 */
	private String post(String username, String text) throws Exception {
		backend.request(null).update("INSERT INTO evrevex(username, evrevex_info) VALUES (?, ?)", username, text);
		return backend.request(null).value("SELECT CAST(MAX(id) AS VARCHAR) FROM evrevex");
	}

	/**
	 * Reads a TextView's text inside any view, such as a row built straight from an adapter.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds and sets up the screen, then waits until its loading view is gone, which happens
	 * whether the load succeeded or failed.
	 */
	private evrevex_info open(Class<? extends evrevex_info> screen, Intent intent) {
		evrevex_info info = Robolectric.buildActivity(screen, intent).setup().get();
		until(() -> info.loading.getVisibility() == View.GONE);
		return info;
	}

	/** Sends a comment from the comment screen and returns its list once the comment shows. */
	private ListView comment(Intent intent, String words) {
		pinglun_list screen = Robolectric.buildActivity(pinglun_list.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		until(() -> screen.loading.getVisibility() == View.GONE);
		// Counts rows before sending so the wait can ask for exactly one more, however many
		// comments already exist.
		int before = list.getAdapter().getCount();
		((EditText) screen.findViewById(R.id.editText1)).setText(words);
		screen.findViewById(R.id.button1).performClick();
		// The wait needs both the loading view gone and the extra row.
		until(() -> screen.loading.getVisibility() == View.GONE && list.getAdapter().getCount() == before + 1);
		return list;
	}

	@Test
	public void aPostOpenedFromTheListIsLikedAndCommented() throws Exception {
		String idx = post("xiaoming", "食堂阿姨手一抖");
		login("xiaohong", "外语学院");
		telrivia_main board = Robolectric.buildActivity(telrivia_main.class).setup().get();
		ListView rows = (ListView) board.findViewById(R.id.listView1);
		until(() -> board.loading.getVisibility() == View.GONE);
		// getView is called on the adapter directly so the row can be read and clicked without
		// laying out the ListView.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("食堂阿姨手一抖", text(row, R.id.textView1));
		// Robolectric records the start instead of launching it, so the test takes the intent and
		// builds evrevex_info itself.
		row.findViewById(R.id.relativeLayout2).performClick();
		Intent opened = shadowOf(board).getNextStartedActivity();
		assertEquals(evrevex_info.class.getName(), opened.getComponent().getClassName());

		evrevex_info info = open(evrevex_info.class, opened);
		// The expected body begins with a space, and the author account xiaoming is shown by its
		// display name 小明.
		assertEquals(" 食堂阿姨手一抖", text(info.getWindow().getDecorView(), R.id.textView2));
		assertEquals("小明", text(info.getWindow().getDecorView(), R.id.TextView01));
		info.findViewById(R.id.button1).performClick();
		// The like is confirmed first by its toast and then by the zan column reading 1.
		until(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		// idx came back as text, so it is turned into an Integer for the id comparison.
		assertEquals("1", backend.request(null).value("SELECT zan FROM evrevex WHERE id = ?", Integer.valueOf(idx)));

		info.findViewById(R.id.button3).performClick();
		// button3 starts the comment screen; its recorded intent is passed to comment.
		ListView comments = comment(shadowOf(info).getNextStartedActivity(), "手抖是为了你的健康");
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("【小红】", text(first, R.id.textView3));
		// The two trailing spaces are part of how a comment row renders its text.
		assertEquals("手抖是为了你的健康  ", text(first, R.id.textView1));

		// Reopening with the same intent reloads the post, and button3 then shows the count of the
		// one comment added.
		assertEquals("回帖 1", ((TextView) open(evrevex_info.class, opened).findViewById(R.id.button3)).getText().toString());
		// Commenting also writes an alerts row for the post's author xiaoming, keyed by the post
		// id, with alert_type 糗事趣事.
		assertEquals("糗事趣事", backend.request(null).value(
				"SELECT alert_type FROM alerts WHERE username = 'xiaoming' AND alert_id = ?", idx));
	}

	/** A post whose load fails (the server answers 500) leaves the screen up, without its loading view. */
	@Test
	public void aPostThatFailsToLoadLeavesTheScreenUp() throws Exception {
		// Renaming the table makes the server's queries on it fail; finally renames it back even
		// if open throws, so later tests see the table.
		backend.request(null).update("ALTER TABLE evrevex RENAME TO evrevex_down");
		try {
			// The test passes as long as open returns, that is, the loading view went away
			// although the load failed.
			open(evrevex_info.class, new Intent().putExtra("idx", "1"));
		} finally {
			backend.request(null).update("ALTER TABLE evrevex_down RENAME TO evrevex");
		}
	}

	/** A like the server doesn't take is reported as failed. */
	@Test
	public void aLikeThatFailsIsNotReportedAsDone() throws Exception {
		String idx = post("xiaoming", "宿舍停电了");
		login("xiaohong", "外语学院");
		evrevex_info info = open(evrevex_info.class, new Intent().putExtra("idx", idx));
		// failing returns a Runnable that undoes the failure; running it in finally keeps the
		// failure out of other tests.
		Runnable restore = com.evnono.xq.Helpers.failing("add_evrevex_zan");
		try {
			info.findViewById(R.id.button1).performClick();
			until(() -> "点赞失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
	}

	/** Comments that fail to load are reported, not shown as an empty list. */
	@Test
	public void commentsThatFailToLoadAreReported() throws Exception {
		String idx = post("xiaoming", "宿舍停电了");
		login("xiaohong", "外语学院");
		// The failure is set before the screen is built, so the comment screen's first load hits
		// it.
		Runnable restore = com.evnono.xq.Helpers.failing("select_evrevex_pinglun");
		try {
			pinglun_list screen = Robolectric.buildActivity(pinglun_list.class, new Intent().putExtra("idx", idx)).setup().get();
			until(() -> screen.loading.getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		// The toast from the failed load is still the latest one after restore runs.
		assertEquals("评论加载失败，请重试！", ShadowToast.getTextOfLatestToast());
	}
}
