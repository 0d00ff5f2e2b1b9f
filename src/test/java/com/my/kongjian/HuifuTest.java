/*
 * Checks the reply screens for a space owner's guestbook message, impression, signature and mood
 * against the test backend. Each test inserts its record straight into a table and opens the
 * matching screen on that record. The shared reply helper then sends text and returns the new row,
 * and the test compares that row's texts with a SQL count of what was stored. Every test runs
 * signed in as the same user, so stored replies are counted under that username.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/**
 * Replies to a guestbook message, an impression, a signature and a mood: each screen lists the
 * replies of its record and adds one, kept in pinglun under its own kind.
 */
@RunWith(RobolectricTestRunner.class)
public class HuifuTest {
	/**
	 * Lets tests seed tables and query stored replies directly instead of going through the
	 * screens.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("laowang", "计算机学院");
	}

	/** Inserts a record of xiaohong's space and returns its id. */
	private String record(String table, String insert, Object... values) throws Exception {
		// The insert and the MAX(id) read are separate requests, so the returned id is the new row
		// only while nothing else inserts between them.
		backend.request(null).update(insert, values);
		// The table name is concatenated into the SQL, so callers pass only fixed table names.
		return backend.request(null).value("SELECT MAX(id) FROM " + table);
	}

	/** Sends text from the reply screen and waits for the list to show one more row. */
	private View reply(Activity screen, String text) {
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		View loading = screen.findViewById(R.id.loading);
		// The count must be taken after the first load ends. Otherwise before could be 0 while
		// rows are still arriving, and the later check would match the first load instead of the
		// reply.
		until(() -> loading.getVisibility() == View.GONE);
		int before = rows.getAdapter().getCount();
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		screen.findViewById(R.id.button1).performClick();
		// Both conditions are needed. With 3 old rows, the wait ends only at 4 rows and with
		// loading hidden again, so the list has been rebuilt after the send.
		until(() -> loading.getVisibility() == View.GONE && rows.getAdapter().getCount() == before + 1);
		// Positions are 0-based, so the new reply is at index before. With 3 old rows, that is
		// index 3, the last row.
		return rows.getAdapter().getView(before, null, rows);
	}

	/**
	 * Reads the text of one TextView under a row or screen.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void guestbookReplyIsListedAndCounted() throws Exception {
		// The id is not needed here, because the guestbook is opened by the owner's username and
		// the message is picked as row 0.
		record("liuyan", "INSERT INTO liuyan(l_user, username, l_info) VALUES (?, ?, ?)", "xiaohong", "xiaoming", "你好");
		liuyan book = Robolectric.buildActivity(liuyan.class, new Intent().putExtra("user", "xiaohong")).setup().get();
		View loading = book.findViewById(R.id.loading);
		until(() -> loading.getVisibility() == View.GONE);
		ListView messages = (ListView) book.findViewById(R.id.listView1);
		// textView4 on a message row is the reply link. It starts the reply screen instead of
		// replying in place.
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.textView4).performClick();
		Intent open = shadowOf(book).getNextStartedActivity();
		assertEquals(add_liuyan_huifu.class.getName(), open.getComponent().getClassName());

		// The guestbook's intent is passed on unchanged, so the reply screen gets exactly the
		// extras the guestbook put in it.
		View row = reply(Robolectric.buildActivity(add_liuyan_huifu.class, open).setup().get(), "好的");
		assertEquals("老王说：", text(row, R.id.textView3));
		// The rendered reply keeps two trailing spaces after the text.
		assertEquals("好的  ", text(row, R.id.textView1));

		// textView3 reloads the guestbook. After the reload, the message's reply counter on row 0
		// shows 1.
		book.findViewById(R.id.textView3).performClick();
		until(() -> loading.getVisibility() == View.GONE);
		assertEquals("回复【1】", text(messages.getAdapter().getView(0, null, messages), R.id.textView4));
	}

	@Test
	public void impressionSignatureAndMoodRepliesAreListed() throws Exception {
		String impression = record("yinxiang", "INSERT INTO yinxiang(uname, username, y_info) VALUES (?, ?, ?)", "xiaohong", "xiaoming", "爱笑");
		String signature = record("qianming", "INSERT INTO qianming(username, b_info) VALUES (?, ?)", "xiaohong", "天天向上");
		String mood = record("xinqing", "INSERT INTO xinqing(username, xinfo) VALUES (?, ?)", "xiaohong", "开心");
		// Each case holds a screen class, the record id it gets as "idx", and the kind under which
		// pinglun must store the reply.
		Object[][] cases = {
			{add_yinxiang_huifu.class, impression, "yinxiang"},
			{add_qianming_pinglun.class, signature, "qianming"},
			{add_xinqing_pinglun.class, mood, "xinqing"},
		};
		for (Object[] c : cases) {
			// The array holds Object, so the class needs an unchecked cast before Robolectric can
			// build it.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) c[0];
			View row = reply(Robolectric.buildActivity(screen, new Intent().putExtra("idx", (String) c[1])).setup().get(), "同意");
			assertEquals("同意  ", text(row, R.id.textView1));
			// Exactly one row per kind, record and user shows that each screen wrote under its own
			// kind and nowhere else.
			assertEquals("1", backend.request(null).value(
					"SELECT COUNT(*) FROM pinglun WHERE kind = ? AND idx = ? AND username = ?", c[2], c[1], "laowang"));
		}
	}

	@Test
	public void emptyOrTooLongReplyIsRefused() throws Exception {
		String mood = record("xinqing", "INSERT INTO xinqing(username, xinfo) VALUES (?, ?)", "xiaohong", "无聊");
		add_xinqing_pinglun screen = Robolectric.buildActivity(add_xinqing_pinglun.class, new Intent().putExtra("idx", mood)).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.editText1);
		// Spaces alone are refused like empty text.
		box.setText("  ");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("请输入点评内容！", ShadowToast.getTextOfLatestToast());
		// 101 copies of one character, one over the 100 limit.
		box.setText(new String(new char[101]).replace('\0', '好'));
		screen.findViewById(R.id.button1).performClick();
		assertEquals("点评内容不能大于100字", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt left a row in pinglun.
		assertEquals("0", backend.request(null).value("SELECT COUNT(*) FROM pinglun WHERE kind = ? AND idx = ?", "xinqing", mood));
	}
}
