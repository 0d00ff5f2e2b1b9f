/*
 * Robolectric tests of 微拍 short videos: recording a clip and listing it locally, publishing it
 * with a title, intro and cover, watching it to raise its 人气 and ranking, and commenting on it.
 * Local clips live in the evnono_player folder of external storage, and their lengths come from
 * metadata registered with ShadowMediaMetadataRetriever. Upload lists are read through static
 * arrays on my_player0 and player_main after each screen's loading view hides. Published clips are
 * checked on the backend as files named by username and idx.
 */
package com.player;

import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 微拍: record, list, publish with a cover; watch (人气, ranking) and comment. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** The list of one page of a pager screen: the ListView beside that page's loading view. */
	static ListView list(View loading) {
		// Each pager page puts its loading view next to its list, so the list is found through the
		// loading view's parent.
		return ((View) loading.getParent()).findViewById(R.id.listView1);
	}

	@Test
	public void recordedClipIsListedInMyVideos() throws Exception {
		my_player0 mine = Robolectric.buildActivity(my_player0.class).setup().get();
		mine.button1.performClick();
		Intent toRecord = shadowOf(mine).getNextStartedActivityForResult().intent;
		play_start rec = Robolectric.buildActivity(play_start.class, toRecord).setup().get();
		rec.button1.performClick();
		byte[] clip = "3gp clip".getBytes("UTF-8");
		Files.write(new File(rec.path).toPath(), clip);
		// The registered duration is 5000 ms, which the list shows as 5 seconds.
		ShadowMediaMetadataRetriever.addMetadata(rec.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		rec.button2.performClick();
		assertEquals("录制完成！", ShadowToast.getTextOfLatestToast());

		mine = Robolectric.buildActivity(my_player.class).setup().get();
		ListView local = mine.videoListView;
		assertEquals(1, local.getAdapter().getCount());
		View row = local.getAdapter().getView(0, null, local);
		assertEquals("时长：5秒", text(row, R.id.times));
		// Clicking a local clip starts the player with that clip's file path.
		local.performItemClick(row, 0, 0);
		Intent toPlayer = shadowOf(mine).getNextStartedActivity();
		assertEquals(rec.path, toPlayer.getStringExtra("path"));
	}

	@Test
	public void aClipCutOffWhileRecordingIsListedWithoutALength() throws Exception {
		File cut = new File(Environment.getExternalStorageDirectory(), "evnono_player/20260103100000.3gp");
		cut.getParentFile().mkdirs();
		// The clip file is empty and has no metadata, as if recording had stopped early, so the
		// list still shows it with a length of 0 seconds.
		Files.write(cut.toPath(), new byte[0]);
		ListView local = Robolectric.buildActivity(my_player.class).setup().get().videoListView;
		assertEquals(1, local.getAdapter().getCount());
		assertEquals("时长：0秒", text(local.getAdapter().getView(0, null, local), R.id.times));
	}

	@Test
	public void publishedClipWithCoverLeadsMyUploadsAndTheFeed() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "evnono_player/20260101080000.3gp");
		local.getParentFile().mkdirs();
		byte[] clip = "3gp clip".getBytes("UTF-8");
		Files.write(local.toPath(), clip);
		ShadowMediaMetadataRetriever.addMetadata(local.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		Intent toPlayer = new Intent().putExtra("path", local.getPath());
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, toPlayer).setup().get();
		player.textView2.performClick();
		// Publishing needs a title first and then an intro, each refused with its own toast until
		// filled.
		assertEquals("给视频起个响亮的名字吧!", ShadowToast.getTextOfLatestToast());
		player.editText1.setText("校园 夜景");
		player.textView2.performClick();
		assertEquals("给视频来个简介，关注更高哦！", ShadowToast.getTextOfLatestToast());
		player.editText2.setText("图书馆前的灯");
		player.textView2.performClick();
		until(() -> "微拍发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		String idx = player.yanzhengma;
		// The backend stores the upload as the username followed by the yanzhengma idx, with
		// extension .3gp, and keeps the bytes unchanged.
		assertArrayEquals(clip, Files.readAllBytes(backend.file("player", "xiaoming" + idx + ".3gp").toPath()));

		// The positive button of the dialog after publishing goes on to the cover step.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so work posted by the dialog click runs and starts the cover
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent toCover = shadowOf(player).getNextStartedActivity();
		assertEquals(idx, toCover.getStringExtra("idx"));
		player_img img = Robolectric.buildActivity(player_img.class, toCover).setup().get();
		assertEquals("微拍封面", ((android.widget.TextView) img.findViewById(R.id.textView1)).getText().toString());
		img.TextView01.performClick();
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream("\u0089PNG cover".getBytes()));
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		my_player0 uploads = Robolectric.buildActivity(my_player0.class).setup().get();
		until(() -> uploads.loading.getVisibility() == View.GONE);
		assertEquals(idx, my_player0.idx[0]);
		// The first upload's cover URL must end with the player_img path and the name the cover
		// screen gave the image.
		assertTrue(my_player0.image_urls[0], my_player0.image_urls[0].endsWith("/UpFile1/player_img/" + img.name));

		player_main feed = Robolectric.buildActivity(player_main.class).setup().get();
		until(() -> feed.loading.getVisibility() == View.GONE);
		View first = list(feed.loading).getAdapter().getView(0, null, null);
		assertEquals("【微拍】校园夜景", text(first, R.id.textView1));
		assertEquals(my_player0.image_urls[0], player_main.image_urls[0]);
	}

	@Test
	public void accountWithASpacePublishesAndListsItsClip() throws Exception {
		// MERGE keyed on username creates or updates an account whose name contains a space.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('li hua', '李华', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png')");
		login("li hua", "计算机学院");
		File local = new File(Environment.getExternalStorageDirectory(), "evnono_player/20260102090000.3gp");
		local.getParentFile().mkdirs();
		byte[] clip = "li hua clip".getBytes("UTF-8");
		Files.write(local.toPath(), clip);
		ShadowMediaMetadataRetriever.addMetadata(local.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, new Intent().putExtra("path", local.getPath())).setup().get();
		player.editText1.setText("宿舍");
		player.editText2.setText("晚自习后");
		player.textView2.performClick();
		until(() -> "微拍发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		String idx = player.yanzhengma;
		// The stored file name keeps the space in the username.
		assertArrayEquals(clip, Files.readAllBytes(backend.file("player", "li hua" + idx + ".3gp").toPath()));

		my_player0 uploads = Robolectric.buildActivity(my_player0.class).setup().get();
		until(() -> uploads.loading.getVisibility() == View.GONE);
		assertEquals(idx, my_player0.idx[0]);
	}

	@Test
	public void watchingRaisesRenqiAndLeadsTheRanking() throws Exception {
		// COALESCE gives 0 on an empty table, so top is always a number.
		String top = backend.request(null).value("SELECT COALESCE(MAX(renqi), 0) FROM player");
		// The new clip starts level with the current highest 人气, so the one view below puts it
		// alone at the top.
		backend.request(null).update("INSERT INTO player(idx, username, mic_url, title, infos, renqi) VALUES ('v-watch', 'xiaohong',"
				+ " 'ImageServer/player/xiaohongv.3gp', '操场', '晚上跑步', ?)", Integer.parseInt(top));
		Intent open = new Intent().putExtra("idx", "v-watch").putExtra("path_url", "http://127.0.0.1/ImageServer/player/xiaohongv.3gp");
		player_info info = Robolectric.buildActivity(player_info.class, open).setup().get();
		until(() -> info.loading.getVisibility() == View.GONE);
		assertEquals("【微拍】操场", info.textView1.getText().toString());
		// Opening the info screen counts a view, showing top plus one; with top 7 it would show
		// 人气：8 ℃.
		assertEquals("人气：" + (Integer.parseInt(top) + 1) + " ℃", info.textView4.getText().toString());

		player_main feed = Robolectric.buildActivity(player_main.class).setup().get();
		until(() -> feed.loadings.getVisibility() == View.GONE);
		// loadings is the ranking page's loading view, and idxs holds the ranking's order.
		assertEquals("v-watch", player_main.idxs[0]);

		info.button3.performClick();
		player_pinglun comments = Robolectric.buildActivity(player_pinglun.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		until(() -> comments.loading.getVisibility() == View.GONE);
		comments.button1.performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		comments.editText1.setText("跑得真快");
		comments.button1.performClick();
		// The comment list is refilled after sending, so the wait needs both the hidden loading
		// view and one row.
		until(() -> comments.loading.getVisibility() == View.GONE && list(comments.loading).getAdapter().getCount() == 1);

		player_main again = Robolectric.buildActivity(player_main.class).setup().get();
		until(() -> again.loadings.getVisibility() == View.GONE);
		// The ranking's first row is built again from a new screen, so its comment count reflects
		// the comment just made.
		View first = list(again.loadings).getAdapter().getView(0, null, null);
		assertEquals("评论（1）", text(first, R.id.button3));
	}
}
