/*
 * Drives the song screens against a seeded backend. It covers the newest song on the main board,
 * the full list, another user's recording and its comments, and deleting one's own recording from
 * the personal list. Helpers from other tests open an activity and wait for it to load (loaded),
 * find a list row by record id (row), read a view's text (text) and confirm a dialog (yes). Two
 * further tests use failing() and holding() to make a board request fail or stall, and then check
 * what the board does.
 */
package com.music;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.holding;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static com.fm.RadioTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The song board: the newest song and the list, users' recordings, their comments, deleting mine. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Test
	public void songsRecordingsCommentsAndDeletingMine() throws Exception {
		Backend backend = backend();
		login("xiaoming", "计算机学院");
		// Both songs go in one statement, so the second one gets the higher id and must be shown
		// as the newest.
		backend.request(null).update("INSERT INTO music(music_name, music_user, qishu) VALUES ('老歌', '歌手甲', '第1期'), ('新歌', '歌手乙', '第2期')");
		backend.request(null).update("INSERT INTO mymusic(username, music_name, music_user, mic_url) VALUES"
				+ " ('xiaohong', '老歌', '歌手甲', 'UpFile1/mic/h.amr'), ('xiaoming', '新歌', '歌手乙', 'UpFile1/mic/m.amr')");
		// The ids are read back as text so they can pick out rows and be compared with intent
		// extras.
		String old = backend.request(null).value("SELECT id FROM music WHERE music_name = '老歌'");
		String hers = backend.request(null).value("SELECT id FROM mymusic WHERE username = 'xiaohong'");
		String mine = backend.request(null).value("SELECT id FROM mymusic WHERE username = 'xiaoming'");

		music_main board = loaded(music_main.class, null);
		// The newest song's title appearing is the sign that the board has loaded.
		until(() -> "新歌".equals(((TextView) board.findViewById(R.id.textView3)).getText().toString()));
		board.findViewById(R.id.imageView2).performClick();
		// Tapping the picture must start the song screen with the largest music id, the same one
		// whose title is shown.
		assertEquals(backend.request(null).value("SELECT MAX(id) FROM music"), shadowOf(board).getNextStartedActivityForResult().intent.getStringExtra("id"));
		// row() finds the board's list row that belongs to the older song.
		row(board, old).findViewById(R.id.relativeLayout2).performClick();
		music_info song = loaded(music_info.class, shadowOf(board).getNextStartedActivityForResult().intent);
		assertEquals("歌手：歌手甲", text(song.findViewById(android.R.id.content), R.id.textView4));

		board.findViewById(R.id.TextView01).performClick();
		music_list all = loaded(music_list.class, shadowOf(board).getNextStartedActivityForResult().intent);
		row(all, hers).findViewById(R.id.relativeLayout2).performClick();
		mymusic_info recording = loaded(mymusic_info.class, shadowOf(all).getNextStartedActivityForResult().intent);
		assertEquals("演唱：小红", text(recording.findViewById(android.R.id.content), R.id.textView1));
		recording.findViewById(R.id.textView7).performClick();
		mymusic_pinglun comments = loaded(mymusic_pinglun.class, shadowOf(recording).getNextStartedActivityForResult().intent);
		((EditText) comments.findViewById(R.id.editText1)).setText("唱得好");
		comments.findViewById(R.id.button1).performClick();
		until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) comments.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		// Reloading the full list shows a comment count of 1 on that recording.
		assertEquals("评论(1)", text(row(loaded(music_list.class, null), hers), R.id.textView6));

		com.zalmevex.music_list my = loaded(com.zalmevex.music_list.class, null);
		// The personal list holds only the logged-in user's recordings, so row() finds nothing for
		// the other user's recording.
		assertNull(row(my, hers));
		// A long click asks for confirmation, and yes() answers it.
		row(my, mine).findViewById(R.id.relativeLayout2).performLongClick();
		yes();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After deleting, the list screen starts a new copy of itself to show the remaining rows.
		assertEquals(com.zalmevex.music_list.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		// value() returns null once the deleted row no longer exists.
		assertNull(backend.request(null).value("SELECT id FROM mymusic WHERE id = " + mine));
	}

	@Test
	public void aTapOnTheNewestSongBeforeItLoadedOpensNothing() throws Exception {
		backend();
		login("xiaoming", "计算机学院");
		// The newest-id request fails, so a tap on the picture must start nothing.
		Runnable restore = failing("select_music_newid");
		try {
			music_main board = loaded(music_main.class, null);
			board.findViewById(R.id.imageView2).performClick();
			assertNull(shadowOf(board).getNextStartedActivityForResult());
		} finally {
			restore.run();
		}
	}

	@Test
	public void aRefreshWhileTheListLoadsLoadsItOnce() throws Exception {
		Backend backend = backend();
		login("xiaoming", "计算机学院");
		backend.request(null).update("INSERT INTO music(music_name, music_user, qishu) VALUES ('校歌', '合唱团', '第3期')");
		// The latch keeps the list request unanswered until it is counted down, so both taps land
		// while the load is still pending.
		CountDownLatch answer = new CountDownLatch(1);
		Runnable held = holding("select_music_list", answer);
		music_main board = Robolectric.buildActivity(music_main.class).setup().get();
		try {
			board.findViewById(R.id.TextView02).performClick();
			board.findViewById(R.id.TextView02).performClick();
		} finally {
			// The latch is released and the hold removed in finally, so a failing tap cannot leave
			// the request stuck.
			answer.countDown();
			held.run();
		}
		// A short pause lets the released request finish before the wait polls the loading view.
		Thread.sleep(300);
		until(() -> board.findViewById(R.id.loading).getVisibility() == View.GONE);
		// Running the queued main-thread work applies any pending list update before the
		// comparison.
		shadowOf(Looper.getMainLooper()).idle();
		// After both taps, the board's row count must equal the length of the static id array.
		assertEquals(board.listcount, music_main.id.length);
	}
}
