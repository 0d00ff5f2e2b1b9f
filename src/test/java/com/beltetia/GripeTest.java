/*
 * Exercises the gripe screens against the test backend as one signed-in user. The first test
 * follows a gripe from the add form to the list, the detail screen, a like and a comment, then
 * reopens the detail screen and the alert's variant of it to see the counts. The other tests check
 * that the forms refuse too-short or bad input without writing rows, that a failing server leaves
 * the typed text in place, and that a failed like on the alert's screen is reported. Each screen
 * is built from the intent the previous one started, so the tests follow the app's own navigation.
 */
package com.beltetia;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Main.beltetia_pinglun_list;
import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Campus gripes (校园吐槽): post one, like it and comment on it; the counts follow. */
@RunWith(RobolectricTestRunner.class)
public class GripeTest {
	/**
	 * Set fresh in setUp for every test; used for direct SQL to seed rows, count rows or rename
	 * tables.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// Every test runs signed in as this account; the author name and college asserted below
		// come from it.
		login("xiaohong", "外语学院");
	}

	/**
	 * Builds the detail screen and waits until its scroll view is VISIBLE, the sign this test uses
	 * that the record has loaded; reused to reopen the same record later.
	 */
	private beltetia_info open(Intent toInfo) {
		beltetia_info info = Robolectric.buildActivity(beltetia_info.class, toInfo).setup().get();
		until(() -> info.findViewById(R.id.ScrollView1).getVisibility() == View.VISIBLE);
		return info;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void gripeIsPostedLikedAndCommented() throws Exception {
		beltetia_add form = Robolectric.buildActivity(beltetia_add.class).setup().get();
		((EditText) form.findViewById(R.id.editText2)).setText("食堂的饭菜又涨价了");
		form.findViewById(R.id.TextView01).performClick();
		// The toast is polled because it appears only after the post completes, not during
		// performClick; only then does the form start the list screen.
		until(() -> "发表成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent toList = shadowOf(form).getNextStartedActivity();
		assertEquals(beltetia.class.getName(), toList.getComponent().getClassName());

		beltetia list = Robolectric.buildActivity(beltetia.class, toList).setup().get();
		until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Position 0 is expected to be the gripe just posted, so the list shows newest first.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("食堂的饭菜又涨价了", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
		row.findViewById(R.id.relativeLayout2).performClick();
		Intent toInfo = shadowOf(list).getNextStartedActivity();

		beltetia_info info = open(toInfo);
		// The detail screen puts a space in front of the content.
		assertEquals(" 食堂的饭菜又涨价了", text(info, R.id.textView2));
		assertEquals("小红", text(info, R.id.TextView01));
		info.findViewById(R.id.button1).performClick();
		until(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.button3).performClick();
		Intent toComments = shadowOf(info).getNextStartedActivity();
		assertEquals(beltetia_pinglun_list.class.getName(), toComments.getComponent().getClassName());

		beltetia_pinglun_list comments = Robolectric.buildActivity(beltetia_pinglun_list.class, toComments).setup().get();
		ListView commentRows = (ListView) comments.findViewById(R.id.listView1);
		until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE);
		// A new gripe starts with no comments, so the count is 0 before the one below is added.
		assertEquals(0, commentRows.getAdapter().getCount());
		((EditText) comments.findViewById(R.id.editText1)).setText("同感，越来越贵");
		comments.findViewById(R.id.button1).performClick();
		// Both conditions are needed: the new row and the hidden loading view together mean the
		// list read next is the reloaded one.
		until(() -> commentRows.getAdapter().getCount() == 1 && comments.findViewById(R.id.loading).getVisibility() == View.GONE);
		View comment = commentRows.getAdapter().getView(0, null, commentRows);
		assertEquals("同感，越来越贵", ((TextView) comment.findViewById(R.id.textView1)).getText().toString().trim());

		// Reopening with the same intent reloads the record, so the button labels carry the counts
		// after one like and one comment.
		beltetia_info again = open(toInfo);
		assertEquals("点赞 1", ((Button) again.findViewById(R.id.button1)).getText().toString());
		assertEquals("回帖 1", ((Button) again.findViewById(R.id.button3)).getText().toString());

		// The same gripe, as the notification screen shows it.
		com.message.beltetia_info fromAlert = Robolectric.buildActivity(com.message.beltetia_info.class, toInfo).setup().get();
		until(() -> fromAlert.findViewById(R.id.ScrollView1).getVisibility() == View.VISIBLE);
		assertEquals(" 食堂的饭菜又涨价了", text(fromAlert, R.id.textView2));
		// The alert's screen also shows the poster's college.
		assertEquals("外语学院", text(fromAlert, R.id.textView4));
		assertEquals("回帖 1", text(fromAlert, R.id.button3));
	}

	@Test
	public void shortGripesAndBadCommentsAreRefused() throws Exception {
		// The count is kept as a string and compared as a string afterwards, so the check holds
		// whatever the table held before.
		String gripes = backend.request(null).value("SELECT COUNT(*) FROM beltetia");
		beltetia_add form = Robolectric.buildActivity(beltetia_add.class).setup().get();
		((EditText) form.findViewById(R.id.editText2)).setText("太 贵了");
		form.findViewById(R.id.TextView01).performClick();
		assertEquals("内容字数太少,请5字以上！！", ShadowToast.getTextOfLatestToast());
		assertEquals(gripes, backend.request(null).value("SELECT COUNT(*) FROM beltetia"));

		String comments = backend.request(null).value("SELECT COUNT(*) FROM pinglun WHERE kind = 'beltetia'");
		// idx "none" names no gripe; the comment checks refuse before anything is sent, so no
		// record is needed.
		beltetia_pinglun_list screen = Robolectric.buildActivity(beltetia_pinglun_list.class, new Intent().putExtra("idx", "none")).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.editText1);
		// Whitespace only, newline included, is refused as empty.
		box.setText(" \n ");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		// new char[101] holds 101 NUL characters, each replaced, giving 101 characters: one over
		// the 100 limit.
		box.setText(new String(new char[101]).replace('\0', '吐'));
		screen.findViewById(R.id.button1).performClick();
		assertEquals("评论信息不能大于100字", ShadowToast.getTextOfLatestToast());
		assertEquals(comments, backend.request(null).value("SELECT COUNT(*) FROM pinglun WHERE kind = 'beltetia'"));
	}

	@Test
	public void gripeAndCommentAreKeptWhenTheServerFails() throws Exception {
		beltetia_add form = Robolectric.buildActivity(beltetia_add.class).setup().get();
		((EditText) form.findViewById(R.id.editText2)).setText("宿舍的热水又停了");
		// Both screens are built and filled before the tables are renamed, so their own loads
		// succeed and only the sends fail.
		beltetia_pinglun_list screen = Robolectric.buildActivity(beltetia_pinglun_list.class, new Intent().putExtra("idx", "none")).setup().get();
		until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		EditText box = (EditText) screen.findViewById(R.id.editText1);
		box.setText("同意");
		// After the renames every query on these tables fails; the finally block renames them back
		// so later tests see them even when an assertion here fails.
		backend.request(null).update("ALTER TABLE beltetia RENAME TO beltetia_down");
		backend.request(null).update("ALTER TABLE pinglun RENAME TO pinglun_down");
		try {
			form.findViewById(R.id.TextView01).performClick();
			until(() -> form.findViewById(R.id.loading).getVisibility() == View.GONE);
			assertEquals("发表失败，请检查网络后重试！", ShadowToast.getTextOfLatestToast());
			screen.findViewById(R.id.button1).performClick();
			until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
			assertEquals("评论发表失败，请重试！", ShadowToast.getTextOfLatestToast());
		} finally {
			backend.request(null).update("ALTER TABLE beltetia_down RENAME TO beltetia");
			backend.request(null).update("ALTER TABLE pinglun_down RENAME TO pinglun");
		}
		// No activity was started: a failed post keeps the form open with its text.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("宿舍的热水又停了", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
		assertEquals("同意", box.getText().toString());
	}

	@Test
	public void aFailedLikeFromTheAlertIsReportedAsFailed() throws Exception {
		// Seeded directly with a fixed idx so the alert's screen can be opened on it without the
		// form.
		backend.request(null).update("INSERT INTO beltetia(idx, username, evrevex_info, yuanxi) VALUES (?, ?, ?, ?)",
				"gripe-like", "xiaohong", "图书馆的空调坏了", "外语学院");
		com.message.beltetia_info fromAlert = Robolectric.buildActivity(com.message.beltetia_info.class,
				new Intent().putExtra("idx", "gripe-like")).setup().get();
		until(() -> fromAlert.findViewById(R.id.ScrollView1).getVisibility() == View.VISIBLE);
		// failing makes the named backend operation fail; the Runnable it returns undoes that and
		// is run in finally.
		Runnable restore = failing("add_taocan_zan");
		try {
			fromAlert.findViewById(R.id.button1).performClick();
			until(() -> "点赞失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
	}
}
