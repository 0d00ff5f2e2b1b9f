/*
 * Walks from a user's space to their album, one photo, a like and the photo's comments. setUp
 * gives every test a new backend and logs in the viewer. The photos are seeded directly, including
 * one by another owner that must stay out of the album. The checks read both the views and the
 * static arrays that the album and comment screens fill.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;
import com.selvomex.pto_pinglun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The album of a user's space: its photos, one photo, a like and the photo's comments. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	/**
	 * Set anew before each test by setUp, so no test sees another test's rows.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	@Test
	public void albumListsTheOwnersPhotosAndOneOpens() throws Exception {
		backend.request(null).update("INSERT INTO album_photo(username, info, info_txt, image_url, types) VALUES (?, ?, ?, ?, ?)",
				"xiaohong", "樱花", "春天的校园", "UpFile1/photo/a.png", "风景");
		backend.request(null).update("INSERT INTO album_photo(username, info, info_txt, image_url, types) VALUES (?, ?, ?, ?, ?)",
				"xiaohong", "图书馆", "晚上的图书馆", "UpFile1/photo/b.png", "校园");
		// This photo belongs to a different owner and has no info_txt or types, and it must not
		// appear in the album.
		backend.request(null).update("INSERT INTO album_photo(username, info, image_url) VALUES (?, ?, ?)",
				"laowang", "老王的照片", "UpFile1/photo/c.png");
		String photo = backend.request(null).value("SELECT id FROM album_photo WHERE info = ?", "图书馆");

		my_kongjian_bg space = Robolectric.buildActivity(my_kongjian_bg.class, new Intent().putExtra("idx",
				backend.request(null).value("SELECT id FROM users WHERE username = ?", "xiaohong"))).setup().get();
		// A non-empty name is the sign that the profile has loaded and its album link can be used.
		until(() -> !space.name.isEmpty());
		space.xiangce.performClick();
		image album = Robolectric.buildActivity(image.class, shadowOf(space).getNextStartedActivity()).setup().get();
		ListView list = (ListView) album.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null);
		// Only the owner's two photos are listed.
		assertEquals(2, list.getAdapter().getCount());
		// The newest photo comes first: the second one inserted sits at index 0.
		assertEquals("图书馆", image.infos[0]);
		assertEquals("樱花", image.infos[1]);

		// Clicking row 0 must start the photo screen with that photo's id as idx.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent toPhoto = shadowOf(album).getNextStartedActivity();
		assertEquals(photo, toPhoto.getStringExtra("idx"));
		image_info info = Robolectric.buildActivity(image_info.class, toPhoto).setup().get();
		until(() -> ((TextView) info.findViewById(R.id.textView4)).getText().length() > 0);
		assertEquals("图书馆", ((TextView) info.findViewById(R.id.textView4)).getText().toString());
		assertEquals("小红", ((TextView) info.findViewById(R.id.textView2)).getText().toString());
		// Opening the photo counts one view, while comments and likes stay at 0.
		assertEquals("评论(0)  浏览(1)  赞(0)", ((TextView) info.findViewById(R.id.textView3)).getText().toString());

		info.findViewById(R.id.xihuan).performClick();
		// The like is stored, so z_count goes from 0 to 1.
		until(() -> "已赞 +1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.request(null).value("SELECT z_count FROM album_photo WHERE id = ?", photo));

		// The comment is added after the photo opened but before the comments screen loads, so
		// that screen's own load must pick it up.
		backend.request(null).update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('photo', ?, ?, ?)", photo, "laowang", "拍得真好");
		info.findViewById(R.id.RelativeLayout01).performClick();
		pto_pinglun comments = Robolectric.buildActivity(pto_pinglun.class, shadowOf(info).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) comments.findViewById(R.id.listView1);
		until(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("拍得真好", comments.info[0]);
		// The commenter is shown by display name, not by account name.
		assertEquals("老王", comments.myname[0]);
	}

}
