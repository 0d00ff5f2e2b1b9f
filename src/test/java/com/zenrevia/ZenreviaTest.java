/*
 * Runs the zenrevia screens under Robolectric against the test backend, logging in before each
 * test. board and info build a screen and wait for its loading view to hide, and each test then
 * clicks and checks toasts, rows and the zenrevia and pinglun tables. Three tests make a named
 * servlet fail with failing() and run the returned Runnable in finally, so it is undone whether or
 * not the assertions pass.
 */
package com.zenrevia;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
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
import com.evrevex.pinglun_list;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** zenrevia posts: published from the board, voted on, opened and commented; what the forms refuse. */
@RunWith(RobolectricTestRunner.class)
public class ZenreviaTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Each call builds a new board from the given intent and waits for loading to hide, so the
	 * list is read only after it is filled.
	 */
	private zenrevia_main board(Intent intent) {
		zenrevia_main board = Robolectric.buildActivity(zenrevia_main.class, intent).setup().get();
		until(() -> board.loading.getVisibility() == View.GONE);
		return board;
	}

	private zenrevia_info info(Intent intent) {
		zenrevia_info info = Robolectric.buildActivity(zenrevia_info.class, intent).setup().get();
		until(() -> info.loading.getVisibility() == View.GONE);
		return info;
	}

	@Test
	public void aPostIsPublishedVotedOpenedAndCommented() throws Exception {
		zenrevia_main board = board(new Intent());
		board.findViewById(R.id.TextView01).performClick();
		// The form is built from the intent the board started, so it receives whatever the board
		// put on that intent.
		zenrevia_add form = Robolectric.buildActivity(zenrevia_add.class, shadowOf(board).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.editText1)).setText("图书馆占座");
		((EditText) form.findViewById(R.id.editText2)).setText("早上七点就没位置了");
		form.findViewById(R.id.TextView01).performClick();
		// Waiting for the form to finish means the toast is checked only after sending is over.
		until(form::isFinishing);
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());

		// The board is rebuilt from the intent the form started, and the new post is expected at
		// row 0.
		board = board(shadowOf(form).getNextStartedActivity());
		ListView rows = (ListView) board.findViewById(R.id.listView1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("图书馆占座", text(row, R.id.textView4));
		// The poster appears under a display name, not the login name used in setUp.
		assertEquals("小明", text(row, R.id.textView1));
		row.findViewById(R.id.button1).performClick();
		until(() -> "赞+1".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.button2).performClick();
		until(() -> "臭鸡蛋+1".equals(ShadowToast.getTextOfLatestToast()));
		// Both counts are read as one string from the newest zenrevia row: one zan and one dan
		// after one click on each button.
		assertEquals("1 1", backend.request(null).value("SELECT zan || ' ' || dan FROM zenrevia ORDER BY id DESC LIMIT 1"));

		row.findViewById(R.id.relativeLayout2).performClick();
		Intent opened = shadowOf(board).getNextStartedActivity();
		zenrevia_info info = info(opened);
		assertEquals("早上七点就没位置了", text(info.getWindow().getDecorView(), R.id.textView5));
		// The button3 label carries the comment count. It is 0 here and is checked as 1 later on a
		// second info screen built from the same intent.
		assertEquals("评论（0）", text(info.getWindow().getDecorView(), R.id.button3));
		info.findViewById(R.id.button3).performClick();
		zenrevia_pinglun comments = Robolectric.buildActivity(zenrevia_pinglun.class, shadowOf(info).getNextStartedActivity()).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.listView1);
		until(() -> comments.loading.getVisibility() == View.GONE);
		((EditText) comments.findViewById(R.id.editText1)).setText("六点半去");
		comments.findViewById(R.id.button1).performClick();
		// The wait needs both conditions, the loading view hidden again and the list holding the
		// new comment.
		until(() -> comments.loading.getVisibility() == View.GONE && list.getAdapter().getCount() == 1);
		// The row text is the comment followed by two spaces.
		assertEquals("六点半去  ", text(list.getAdapter().getView(0, null, list), R.id.textView1));
		assertEquals("评论（1）", text(info(opened).getWindow().getDecorView(), R.id.button3));
	}

	@Test
	public void emptyOrTooLongFieldsAreRefused() throws Exception {
		String posts = backend.request(null).value("SELECT COUNT(*) FROM zenrevia");
		zenrevia_add form = Robolectric.buildActivity(zenrevia_add.class).setup().get();
		((EditText) form.findViewById(R.id.editText2)).setText("有内容");
		// Only the content is filled, so the missing title is refused first.
		form.findViewById(R.id.TextView01).performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.editText1)).setText("标题");
		((EditText) form.findViewById(R.id.editText2)).setText("   ");
		form.findViewById(R.id.TextView01).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, backend.request(null).value("SELECT COUNT(*) FROM zenrevia"));

		String comments = backend.request(null).value("SELECT COUNT(*) FROM pinglun");
		pinglun_list screen = Robolectric.buildActivity(pinglun_list.class, new Intent().putExtra("idx", "1")).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("   ");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText1)).setText(new String(new char[101]).replace('\0', '哈'));
		screen.findViewById(R.id.button1).performClick();
		assertEquals("评论信息不能大于100字", ShadowToast.getTextOfLatestToast());
		assertEquals(comments, backend.request(null).value("SELECT COUNT(*) FROM pinglun"));
	}

	@Test
	public void aVoteTheServerDidNotTakeIsReportedAsFailed() throws Exception {
		backend.request(null).update("INSERT INTO zenrevia(username, title, info) VALUES ('xiaoming', '图书馆占座', '早上七点就没位置了')");
		zenrevia_main board = board(new Intent());
		ListView rows = (ListView) board.findViewById(R.id.listView1);
		View row = rows.getAdapter().getView(0, null, rows);
		// failing is given the name of the servlet that records a zan, and the returned Runnable
		// undoes it.
		Runnable restore = failing("add_zenrevia_zan");
		try {
			row.findViewById(R.id.button1).performClick();
			until(() -> "赞失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
	}

	@Test
	public void eachRowShowsItsOwnPostersPhoto() throws Exception {
		backend.request(null).update("INSERT INTO zenrevia(username, title, info) VALUES ('xiaoming', '图书馆占座', '早上七点就没位置了')");
		backend.request(null).update("INSERT INTO zenrevia(username, title, info) VALUES ('xiaohong', '食堂排队', '中午人太多')");
		zenrevia_main board = board(new Intent());
		ListView rows = (ListView) board.findViewById(R.id.listView1);
		// Row 1 holds the first insert, so rows are expected newest first. The adapter's photo
		// entry at the same index must end with that row's poster's picture.
		assertEquals("图书馆占座", text(rows.getAdapter().getView(1, null, rows), R.id.textView4));
		assertEquals(true, ((LoaderAdapter_new) rows.getAdapter()).photo[1].endsWith("/xiaoming.png"));
	}

	@Test
	public void aFailedNextPageShowsNoEarlierRowsAndSaysSo() throws Exception {
		backend.request(null).update("INSERT INTO zenrevia(username, title, info) VALUES ('xiaoming', '图书馆占座', '早上七点就没位置了')");
		zenrevia_main board = board(new Intent());
		ListView rows = (ListView) board.findViewById(R.id.listView1);
		// A non-empty first page makes the empty list after the failed next page meaningful.
		assertEquals(true, rows.getAdapter().getCount() > 0);
		Runnable restore = failing("select_zenrevia_page");
		try {
			// xia asks for the page served by the failing servlet, and the adapter is expected to
			// be emptied rather than keep the rows already shown.
			board.findViewById(R.id.xia).performClick();
			until(() -> board.loading.getVisibility() == View.GONE);
			assertEquals(0, rows.getAdapter().getCount());
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			restore.run();
		}
	}

	@Test
	public void aPostThatFailsToLoadSaysSoInsteadOfCrashing() throws Exception {
		Runnable restore = failing("select_zenrevia_info");
		try {
			zenrevia_info info = info(new Intent().putExtra("id", "1"));
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			// When the post fails to load, the ScrollView that would show it stays hidden.
			assertEquals(View.GONE, info.findViewById(R.id.ScrollView1).getVisibility());
		} finally {
			restore.run();
		}
	}
}
