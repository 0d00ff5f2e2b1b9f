/*
 * A single Robolectric scenario for the couple screens. Xiaoming pairs with xiaohong from comein,
 * adds a photo and publishes a video, then xiaohong opens the corner and sees that video. Rows
 * seeded beforehand under another pair key and one video with a NULL love_user must never appear,
 * so the zero-row checks show the lists filter by the pair key. The pair key is read back from the
 * softinfo preferences, and the uploaded file is compared through backend.file.
 */
package com.quavinia;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;
import com.player.player_info;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The couple's corner (恋爱): pairing, then only our videos and photos; add a photo, publish a video. */
@RunWith(RobolectricTestRunner.class)
public class LoveTest {
	private Backend backend;

	/**
	 * Runs before the test, leaving xiaoming logged in and the Backend handle ready for seeding.
	 */
	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private static int rows(Activity a) {
		// getAdapter returns null until a screen sets its adapter, so callers wait for loading
		// first.
		return ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void ourCornerHoldsOnlyOurVideosAndPhotos() throws Exception {
		// Neither video belongs to the xiaoming–xiaohong pair: one has another couple's key, the
		// other is xiaoming's but has NULL love_user.
		backend.request(null).update("INSERT INTO player(idx, username, mic_url, title, infos, love_user) VALUES"
				+ " ('v-others', 'laowang', 'ImageServer/player/o.3gp', '别人的', '别人的视频', 'laowang-x'),"
				+ " ('v-public', 'xiaoming', 'ImageServer/player/p.3gp', '公开的', '大家的视频', NULL)");
		// A photo of the other couple, which the new pair's photo list must not show.
		backend.request(null).update("INSERT INTO img(kind, idx, username, image_url) VALUES ('mylove_photo', 'laowang-x', 'laowang', 'UpFile1/x.jpg')");

		comein corner = Robolectric.buildActivity(comein.class).setup().get();
		// The corner loads in the background; buttons are pressed only after the loading view is
		// GONE.
		until(() -> corner.loading.getVisibility() == View.GONE);
		corner.button1.performClick();
		// Asserted without waiting, so the empty-ID refusal is shown at once, before any request.
		assertEquals("请输入另一半的校圈ID！", ShadowToast.getTextOfLatestToast());
		corner.editText1.setText("nobody");
		corner.button1.performClick();
		// An unknown ID is refused only after a lookup, hence the wait for the toast.
		until(() -> "没有找到这个用户！".equals(ShadowToast.getTextOfLatestToast()));
		corner.editText1.setText("xiaohong");
		corner.button1.performClick();
		until(() -> "配对成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The pair key is stored in softinfo under love_user; pairing xiaoming with xiaohong must
		// give xiaohong-xiaoming.
		String key = RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE).getString("love_user", "");
		assertEquals("xiaohong-xiaoming", key);

		corner.findViewById(R.id.TextView02).performClick();
		photo_main photos = loaded(photo_main.class, shadowOf(corner).getNextStartedActivityForResult().intent);
		// Zero rows although a photo exists under laowang-x.
		assertEquals(0, rows(photos));
		photos.findViewById(R.id.TextView02).performClick();
		// add_photo is opened with a plain startActivity, so getNextStartedActivity is used here.
		add_photo add = Robolectric.buildActivity(add_photo.class, shadowOf(photos).getNextStartedActivity()).setup().get();
		add.TextView01.performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A9");
		// The resolver serves these bytes for the picked URI, so the upload reads them when the
		// result arrives.
		shadowOf(add.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream("\u0089PNG us".getBytes()));
		// Delivering the picker's result starts the upload, which ends with the success toast.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		add.textView2.performClick();
		photos = loaded(photo_main.class, shadowOf(add).getNextStartedActivity());
		assertEquals(1, rows(photos));
		// photo_main.image is static, so the first entry is read from the class; it must end with
		// the upload folder plus add.name.
		assertTrue(photo_main.image[0].endsWith("/UpFile1/mylove_photo_img/" + add.name));

		corner.findViewById(R.id.TextView01).performClick();
		mylove_play videos = loaded(mylove_play.class, shadowOf(corner).getNextStartedActivityForResult().intent);
		// Both seeded videos are filtered out, leaving no rows.
		assertEquals(0, rows(videos));
		videos.textView2.performClick();
		assertEquals("加载视频列表中...", ShadowToast.getTextOfLatestToast());
		// The publish screen lists clips from evnono_player on external storage, so the file must
		// exist before that screen is built.
		File clip = new File(Environment.getExternalStorageDirectory(), "evnono_player/20260101120000.3gp");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), "our clip".getBytes());
		mylove_play_info up = Robolectric.buildActivity(mylove_play_info.class, shadowOf(videos).getNextStartedActivityForResult().intent)
				.setup().get();
		View local = up.listView1.getAdapter().getView(0, null, up.listView1);
		// The first click, with no title typed, is refused at once with a toast.
		up.listView1.performItemClick(local, 0, 0);
		assertEquals("给视频起个响亮的名字吧!", ShadowToast.getTextOfLatestToast());
		((EditText) up.findViewById(R.id.editText1)).setText("第一次约会");
		((EditText) up.findViewById(R.id.editText2)).setText("公园");
		up.listView1.performItemClick(local, 0, 0);
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded file is named player/xiaoming plus up.yanzhengma plus .3gp; equal bytes
		// show the clip was sent unchanged.
		assertArrayEquals("our clip".getBytes(), Files.readAllBytes(backend.file("player", "xiaoming" + up.yanzhengma + ".3gp").toPath()));

		// From here the other half acts, to check the pair key links both sides.
		login("xiaohong", "外语学院");
		comein hers = Robolectric.buildActivity(comein.class).setup().get();
		// Waits only until TextView01 exists before opening her video list.
		until(() -> hers.findViewById(R.id.TextView01) != null);
		hers.findViewById(R.id.TextView01).performClick();
		videos = loaded(mylove_play.class, shadowOf(hers).getNextStartedActivityForResult().intent);
		// Her list holds exactly the one video xiaoming published.
		assertEquals(1, rows(videos));
		View row = ((ListView) videos.findViewById(R.id.listView1)).getAdapter().getView(0, null, null);
		// The title is shown with the 【微拍】 prefix added.
		assertEquals("【微拍】第一次约会", text(row, R.id.textView1));
		row.findViewById(R.id.relativeLayout2).performClick();
		// Clicking a row opens the shared player_info screen.
		assertEquals(player_info.class.getName(), shadowOf(videos).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
