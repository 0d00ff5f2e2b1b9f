/*
 * Checks refusals on three screens without any data being written. On the album and diary lists,
 * asking for the page before the first shows a toast, and the diary stays on page 1. On the diary
 * and song comment screens, blank or 101-character text is refused with a toast, and pinglun stays
 * empty for that record.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;
import com.ixnero.ixnero_pinglun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** What the album, diary and song screens refuse: a page before the first, an empty or too long comment. */
@RunWith(RobolectricTestRunner.class)
public class RefusalsTest {
	/**
	 * 101 copies of one character, one over the 100 limit both comment screens enforce.
	 */
	private static final String LONG = new String(new char[101]).replace('\0', '好');
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private static void loaded(Activity screen) {
		// A screen counts as loaded once its list has an adapter. These screens are not waited on
		// through a loading view.
		until(() -> ((ListView) screen.findViewById(R.id.listView1)).getAdapter() != null);
	}

	@Test
	public void noPageBeforeTheFirst() {
		image album = Robolectric.buildActivity(image.class, new Intent().putExtra("user", "laowang")).setup().get();
		loaded(album);
		// shang asks for the previous page.
		album.findViewById(R.id.shang).performClick();
		assertEquals("没有上一页了", ShadowToast.getTextOfLatestToast());

		riji diary = Robolectric.buildActivity(riji.class, new Intent().putExtra("user", "laowang")).setup().get();
		loaded(diary);
		// The toast record is reset so this check cannot pass on the album's toast.
		ShadowToast.reset();
		diary.findViewById(R.id.shang).performClick();
		assertEquals("没有上一页了", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the diary's page number at 1 instead of moving it to 0.
		assertEquals(1, diary.number_page);
	}

	@Test
	public void commentsMustBeWrittenAndShort() throws Exception {
		backend.request(null).update("INSERT INTO riji(username, r_title, r_info) VALUES (?, ?, ?)", "xiaohong", "空评论", "无人评论");
		// The entry is found by its title, which only this test inserts.
		String entry = backend.request(null).value("SELECT id FROM riji WHERE r_title = ?", "空评论");
		my_riji_pinglun diary = Robolectric.buildActivity(my_riji_pinglun.class, new Intent().putExtra("idx", entry)).setup().get();
		loaded(diary);
		((EditText) diary.findViewById(R.id.editText1)).setText("  ");
		diary.findViewById(R.id.button1).performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		((EditText) diary.findViewById(R.id.editText1)).setText(LONG);
		diary.findViewById(R.id.button1).performClick();
		assertEquals("评论信息不能大于100字", ShadowToast.getTextOfLatestToast());
		assertEquals("0", backend.request(null).value("SELECT COUNT(*) FROM pinglun WHERE kind = 'riji' AND idx = ?", entry));

		// The song screen is opened on an id with no song row, and its comment checks still run.
		ixnero_pinglun song = Robolectric.buildActivity(ixnero_pinglun.class, new Intent().putExtra("idx", "song-none")).setup().get();
		loaded(song);
		// Nothing is typed here, so an empty box gets the same message as spaces do on the diary
		// screen.
		song.findViewById(R.id.button1).performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		((EditText) song.findViewById(R.id.editText1)).setText(LONG);
		song.findViewById(R.id.button1).performClick();
		assertEquals("评论信息不能大于100字", ShadowToast.getTextOfLatestToast());
		assertEquals("0", backend.request(null).value("SELECT COUNT(*) FROM pinglun WHERE kind = 'ixnero' AND idx = ?", "song-none"));
	}
}
