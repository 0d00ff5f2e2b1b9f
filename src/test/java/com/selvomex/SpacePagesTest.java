/*
 * Checks pages of laowang's space: posting a titled photo through image_txt into the image album,
 * adding a signature in qianming_main, opening a followed user from guanzhu_list, and the visit
 * that this records in fangwen. The album test picks a one-byte picture through a registered
 * content uri, then checks both the album_photo row and the stored file. The follow test first
 * holds, then fails, select_userinfo, showing the lookup does not block the tap and a failed
 * lookup opens no one. It ends by opening xiaohong's space and logging in as her to see laowang
 * among her visitors.
 */
package com.selvomex;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.field;
import static com.evnono.xq.Helpers.holding;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** My space's pages: posting to my album, signatures, whom I follow, my visitors. */
@RunWith(RobolectricTestRunner.class)
public class SpacePagesTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("laowang", "计算机学院");
	}

	/**
	 * Builds the first row's view from the adapter; callers need a non-empty list.
	 */
	private static View first(Activity a) {
		ListView list = a.findViewById(R.id.listView1);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void albumPhotoIsPostedAndFoundInMyAlbum() throws Exception {
		image album = loaded(image.class, null);
		album.findViewById(R.id.imageView1).performClick();
		image_txt post = Robolectric.buildActivity(image_txt.class, shadowOf(album).getNextStartedActivity()).setup().get();
		post.findViewById(R.id.TextView02).performClick();
		// Sending with no title is refused before any picture is picked.
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.editText1)).setText("西湖");
		((EditText) post.findViewById(R.id.editText2)).setText("断桥 残雪");
		post.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A5");
		// The uri yields a single byte, 5, so the stored file's length must be 1.
		shadowOf(post.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(new byte[] {5}));
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		post.findViewById(R.id.TextView02).performClick();
		until(() -> "发表成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(image.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		String url = backend.request(null).value("SELECT image_url FROM album_photo WHERE username = 'laowang' AND info = '西湖'");
		// The stored file is named by the part of image_url after its last slash, under photo_img.
		assertEquals(1, backend.file("photo_img", url.substring(url.lastIndexOf('/') + 1)).length());

		View row = first(loaded(image.class, null));
		assertEquals("西湖", text(row, R.id.textView1));
		// "断桥 残雪" comes back without its space.
		assertEquals("断桥残雪", text(row, R.id.textView6));
	}

	@Test
	public void newSignatureComesFirst() throws Exception {
		qianming_main list = Robolectric.buildActivity(qianming_main.class).setup().get();
		list.findViewById(R.id.qianming).performClick();
		qianming_add add = Robolectric.buildActivity(qianming_add.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		add.findViewById(R.id.TextView02).performClick();
		assertEquals("请输入签名内容！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editText1)).setText("天天 开心");
		add.findViewById(R.id.TextView02).performClick();
		until(() -> "签名发表成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post sets result code 1 on the add screen.
		assertEquals(1, shadowOf(add).getResultCode());

		qianming_main again = Robolectric.buildActivity(qianming_main.class).setup().get();
		until(() -> again.findViewById(R.id.loading_q).getVisibility() == View.GONE);
		// The new signature heads the reloaded list, shown with a leading space and its own space
		// removed.
		assertEquals(" 天天开心", text(first(again), R.id.textView1));
	}

	@Test
	public void followedUserAndVisitorAreListed() throws Exception {
		String hong = backend.request(null).value("SELECT id FROM users WHERE username = 'xiaohong'");
		backend.request(null).update("INSERT INTO myfriend(username, myfriend) VALUES ('laowang', 'xiaohong')");
		guanzhu_list follows = loaded(guanzhu_list.class, null);
		ListView list = follows.findViewById(R.id.listView1);
		View row = first(follows);
		assertEquals("小红", text(row, R.id.textView1));
		// The profile request runs off the UI thread: the tap returns before the server answers.
		CountDownLatch answer = new CountDownLatch(1);
		// select_userinfo gives no answer until the latch is counted down.
		Runnable held = holding("select_userinfo", answer);
		try {
			list.performItemClick(row, 0, 0);
			// Nothing is started yet, so the tap returned while the lookup was still held.
			assertNull(shadowOf(follows).getNextStartedActivityForResult());
		} finally {
			// The latch is released before held.run, so the held request can answer.
			answer.countDown();
			held.run();
		}
		until(() -> shadowOf(follows).peekNextStartedActivityForResult() != null);
		Intent space = shadowOf(follows).getNextStartedActivityForResult().intent;
		// xiaohong's users.id, read at the start, is the space's idx.
		assertEquals(hong, space.getStringExtra("idx"));
		// A tap whose profile request fails opens nobody, not the earlier reply's user.
		Runnable restore = failing("select_userinfo");
		try {
			list.performItemClick(row, 0, 0);
			((Thread) field(follows, "profileThread")).join();
		} finally {
			restore.run();
		}
		// Idling the main looper runs whatever the failed lookup posted, so a late start would
		// show before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(follows).getNextStartedActivityForResult());

		// laowang opens xiaohong's space: he is her latest visitor.
		Robolectric.buildActivity(com.my.kongjian.my_kongjian_bg.class, space).setup();
		// The fangwen row is polled for rather than read once; the catch turns SQLException into
		// an AssertionError so the wait fails on it.
		until(() -> {
			try {
				return backend.request(null).value("SELECT id FROM fangwen WHERE username = 'xiaohong' AND visitor = 'laowang'") != null;
			} catch (java.sql.SQLException e) {
				throw new AssertionError(e);
			}
		});
		login("xiaohong", "外语学院");
		// Logged in as xiaohong, her first visitor row shows 老王.
		assertEquals("老王", text(first(loaded(fangwen.class, null)), R.id.textView1));
	}
}
