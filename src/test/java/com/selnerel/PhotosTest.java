/*
 * Drives the picture screens end to end under Robolectric against the backend from backend(),
 * switching the logged-in user between steps. The main test follows one picture from posting,
 * through the img_smain list, a like, a comment written as another user, the poster's myimg_list
 * and the img_info page, and checks that like and comment counts agree on every screen. The other
 * tests seed a picture or pick one whose stream cannot be read, make one backend request fail with
 * failing, and check the toast and that nothing was stored or kept on screen. setUp logs in as
 * xiaoming of 计算机学院 before each test.
 */
package com.selnerel;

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
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;
import com.obbeto.WallTest;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 美图: post a picture, see it in all schools' pictures and in the poster's, like it, comment on it, open it. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	/**
	 * Set in setUp; tests seed rows with update and read results back with value.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/**
	 * Builds the first row's view straight from the adapter, passing null so a new view is made;
	 * callers need at least one row in the list.
	 */
	private static View first(Activity list) {
		ListView rows = list.findViewById(R.id.listView1);
		return rows.getAdapter().getView(0, null, rows);
	}

	@Test
	public void postedPictureIsListedLikedCommentedAndOpened() throws Exception {
		img_smain hub = loaded(img_smain.class, null);
		hub.findViewById(R.id.TextView02).performClick();
		// WallTest.pick is given the toast the post is expected to end with.
		img_main post = (img_main) WallTest.open(shadowOf(hub).getNextStartedActivity());
		WallTest.pick(post, "发布成功！");
		// The list is reloaded from the intent the post screen started after publishing, and its
		// first row must be the new picture, still at 喜欢(0).
		View row = first(loaded(img_smain.class, shadowOf(post).getNextStartedActivity()));
		assertEquals("小明", text(row, R.id.TextView01));
		assertEquals("学校：计算机学院", text(row, R.id.textView7));
		assertEquals("喜欢(0)", text(row, R.id.textView20));
		row.findViewById(R.id.textView20).performClick();
		// The like answers asynchronously, so the test waits for its toast instead of asserting
		// right after the click.
		until(() -> "喜欢+1".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.textView1).performClick();
		Intent toComments = shadowOf(hub).getNextStartedActivityForResult().intent;
		// The comment screen's idx must be the posted picture's idx, which ties the comments below
		// to this picture.
		assertEquals(post.idx, toComments.getStringExtra("idx"));

		// Commenting as xiaohong makes the comment come from someone other than the poster.
		login("xiaohong", "外语学院");
		pinglun box = loaded(pinglun.class, toComments);
		((EditText) box.findViewById(R.id.editText1)).setText("真好看");
		box.findViewById(R.id.button1).performClick();
		// Both conditions are awaited together: loading hidden and exactly one comment listed.
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount() == 1);

		hub = loaded(img_smain.class, null);
		row = first(hub);
		assertEquals("评论(1)", text(row, R.id.textView1));
		assertEquals("喜欢(1)", text(row, R.id.textView20));
		row.findViewById(R.id.relativeLayout1).performClick();
		Intent toHis = shadowOf(hub).getNextStartedActivityForResult().intent;
		// f_user carries the poster, xiaoming, not the viewer who tapped.
		assertEquals("xiaoming", toHis.getStringExtra("f_user"));
		myimg_list his = loaded(myimg_list.class, toHis);
		row = first(his);
		assertEquals("评论(1)", text(row, R.id.textView1));
		assertEquals(View.GONE, row.findViewById(R.id.textView3).getVisibility());

		row.findViewById(R.id.relativeLayout1).performClick();
		Intent toInfo = shadowOf(his).getNextStartedActivityForResult().intent;
		assertEquals(post.idx, toInfo.getStringExtra("idx"));
		img_info info = loaded(img_info.class, toInfo);
		assertEquals("小明", text(info.findViewById(android.R.id.content), R.id.textView2));
		assertEquals("校圈ID：xiaoming", text(info.findViewById(android.R.id.content), R.id.textView6));
		// The picture's 喜欢 and comments there are those the 美图 list counts.
		info.findViewById(R.id.xihuan).performClick();
		// This toast ends in "！", unlike the list's "喜欢+1", so each wait can only be met by its
		// own screen's toast.
		until(() -> "喜欢+1！".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.RelativeLayout01).performClick();
		// A different pinglun class opens here, yet it must list the same single comment.
		Activity comments = loaded(com.lorribex.pinglun.class, shadowOf(info).getNextStartedActivityForResult().intent);
		assertEquals(1, ((ListView) comments.findViewById(R.id.listView1)).getAdapter().getCount());
		// 喜欢(2) counts one like from the 美图 list plus one from img_info on the same picture.
		assertEquals("喜欢(2)", text(first(loaded(myimg_list.class, toHis)), R.id.textView20));
	}

	@Test
	public void failedLikeIsReportedAsFailed() throws Exception {
		backend.request(null).update("INSERT INTO img_main(idx, username, image_url) VALUES ('picL', 'xiaoming', 'UpFile1/img_main/l.jpg')");
		View row = first(loaded(img_smain.class, null));
		// From here add_img_love fails; the returned Runnable is run in finally so the failure
		// cannot outlast this test even if the wait throws.
		Runnable restore = failing("add_img_love");
		try {
			row.findViewById(R.id.textView20).performClick();
			until(() -> "喜欢失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		// The failed like must leave love at "0", matching the failure toast.
		assertEquals("0", backend.request(null).value("SELECT love FROM img_main WHERE idx = 'picL'"));
	}

	@Test
	public void failedNextPageShowsNoEarlierPicture() throws Exception {
		backend.request(null).update("INSERT INTO img_main(idx, username, image_url) VALUES ('picP', 'xiaoming', 'UpFile1/img_main/p.jpg')");
		img_smain hub = loaded(img_smain.class, null);
		ListView rows = hub.findViewById(R.id.listView1);
		// The first page must hold rows, or an empty list after the failure would prove nothing.
		assertTrue(rows.getAdapter().getCount() > 0);
		Runnable restore = failing("select_img_main_page");
		try {
			hub.findViewById(R.id.xia).performClick();
			until(() -> hub.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		// The failed next page empties the list rather than leaving the earlier picture showing.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureThatCannotBeReadIsNotPublished() throws Exception {
		img_smain hub = loaded(img_smain.class, null);
		hub.findViewById(R.id.TextView02).performClick();
		img_main post = (img_main) WallTest.open(shadowOf(hub).getNextStartedActivity());
		post.findViewById(R.id.TextView01).performClick();
		Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3Agone");
		// Every read of this uri's stream throws IOException, so the picked picture cannot be
		// read.
		shadowOf(post.getContentResolver()).registerInputStreamSupplier(uri, () -> new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("the picture is gone");
			}
		});
		// Cleared so the wait below can only be met by a toast raised after the result arrives.
		ShadowToast.reset();
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发布失败，请重试！", ShadowToast.getTextOfLatestToast());
		// No img_main row exists for the post screen's idx, so the unreadable picture published
		// nothing.
		assertEquals("0", backend.request(null).value("SELECT COUNT(*) FROM img_main WHERE idx = ?", post.idx));
	}
}
