/*
 * Follows a user's songs from their space through the song list to one song, then a like and a
 * comment. Each step reads the next started intent from the previous screen, so the screens must
 * be clicked in this order. The checks read the stored look and love counters and the alert for
 * the singer straight from the backend.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;
import com.ixnero.ixnero_info;
import com.ixnero.ixnero_pinglun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The songs of a user's space: the list, one song, a like and a comment that tells the singer. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("laowang", "计算机学院");
	}

	@Test
	public void songIsOpenedLikedAndCommented() throws Exception {
		// Songs are keyed by a string idx rather than a numeric id, and the rest of the test uses
		// that key.
		backend.request(null).update("INSERT INTO ixnero(idx, username, title, infos, mic_url) VALUES (?, ?, ?, ?, ?)",
				"song-hong-1", "xiaohong", "小幸运", "第一次唱", "UpFile1/ixnero_spk/a.amr");

		my_kongjian_bg space = Robolectric.buildActivity(my_kongjian_bg.class, new Intent().putExtra("idx",
				backend.request(null).value("SELECT id FROM users WHERE username = ?", "xiaohong"))).setup().get();
		// Clicks wait until the space has loaded its name.
		until(() -> !space.name.isEmpty());
		// ixnero is a view field of the space activity that opens the song list.
		space.ixnero.performClick();
		mic_my songs = Robolectric.buildActivity(mic_my.class, shadowOf(space).getNextStartedActivity()).setup().get();
		ListView list = (ListView) songs.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// relativeLayout2 on a song row opens that song.
		list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayout2).performClick();

		ixnero_info song = Robolectric.buildActivity(ixnero_info.class, shadowOf(songs).getNextStartedActivity()).setup().get();
		// The song's fields are filled asynchronously, so the test waits until the title text is
		// non-empty.
		until(() -> ((TextView) song.findViewById(R.id.textView3)).getText().length() > 0);
		assertEquals("歌曲：小幸运", ((TextView) song.findViewById(R.id.textView3)).getText().toString());
		assertEquals("歌唱者：小红", ((TextView) song.findViewById(R.id.textView1)).getText().toString());
		// mic_url joins the local backend's host and port with the stored relative path.
		assertEquals("http://127.0.0.1:" + backend.port() + "/UpFile1/ixnero_spk/a.amr", song.mic_url);
		// Opening the song once raises look from 0 to 1.
		assertEquals("1", backend.request(null).value("SELECT look FROM ixnero WHERE idx = ?", "song-hong-1"));
		song.findViewById(R.id.textView6).performClick();
		// The like is asynchronous, so the toast is awaited before love is read.
		until(() -> "喜欢+1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.request(null).value("SELECT love FROM ixnero WHERE idx = ?", "song-hong-1"));

		// textView7 opens the comment screen for this song.
		song.findViewById(R.id.textView7).performClick();
		ixnero_pinglun comments = Robolectric.buildActivity(ixnero_pinglun.class, shadowOf(song).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) comments.findViewById(R.id.listView1);
		until(() -> rows.getAdapter() != null);
		((EditText) comments.findViewById(R.id.editText1)).setText("好听");
		comments.findViewById(R.id.button1).performClick();
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// info and myname are static arrays on ixnero_pinglun, so they are read from the class.
		// Index 0 is the only comment.
		assertEquals("好听", ixnero_pinglun.info[0]);
		assertEquals("老王", ixnero_pinglun.myname[0]);
		// The singer gets an alert whose alert_id is the song's idx.
		assertEquals("song-hong-1", backend.request(null).value(
				"SELECT alert_id FROM alerts WHERE username = ? AND alert_type = '我的歌声' ORDER BY id DESC LIMIT 1", "xiaohong"));
	}
}
