/*
 * Drives the forum screens under Robolectric against the backend from backend() in setUp. The main
 * test publishes a post with a recorded voice clip through fatie and opens it from
 * com.zalmevex.school_main. It then likes the post, switches user to reply twice, tops a reply and
 * adds a sub-reply, and checks the counts shown after reloading. Other tests use failing to break
 * one backend call and check the toast and what the screen still does. One starts MessageService
 * to see a reply notification reach the post's author, and one checks that blank replies and
 * too-short clips store nothing. record and reply are shared steps, and PostTest also uses record.
 */
package com.w;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The forum (贴吧): a post opened from my posts (人气, 赞, its voice), replies with floors, 顶 and
 * replies to a reply; the author's reply notifications; the reply boxes' refusals.
 * (Posting through fatie, the 贴吧 list and deleting: PostTest.)
 */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.w.MessageService")
public class ForumTest {
	/**
	 * Kept for direct SQL checks, so a refusal can be confirmed by the absence of rows as well as
	 * by a toast.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// Every test starts as xiaoming; tests that need a second user call login again partway
		// through.
		login("xiaoming", "计算机学院");
	}

	/** Holds fatie_spk's button for millis with clip as the recorder's file. */
	static void record(fatie_spk a, byte[] clip, long millis) throws Exception {
		// The long click starts the hold; the button is released only by the ACTION_UP event
		// dispatched at the end.
		a.findViewById(R.id.Buttoncc).performLongClick();
		// The clip is written after the press, under external storage at a.name plus ".3gp", and
		// mkdirs creates the parent folder first.
		File out = new File(Environment.getExternalStorageDirectory(), a.name + ".3gp");
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), clip);
		// A real sleep gives the hold its length: 1600 ms in the tests that expect an upload, 100
		// ms in the one that expects the too-short refusal.
		Thread.sleep(millis);
		// Releases the button with ACTION_UP, since View has no call that ends a long click.
		a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listView1);
	}

	/**
	 * rows is the expected total in the list after this reply, not the number added; the second
	 * reply to the same post passes 2.
	 */
	private static void reply(huifu_list box, String text, int rows) {
		((EditText) box.findViewById(R.id.editText1)).setText(text);
		box.findViewById(R.id.button1).performClick();
		// Waits for the loading view to be hidden and the reloaded adapter to hold exactly rows
		// entries, so the following getView calls see the new reply.
		until(() -> box.loading.getVisibility() == View.GONE && list(box).getAdapter() != null && list(box).getAdapter().getCount() == rows);
	}

	@Test
	public void postWithVoiceIsOpenedLikedAndReplied() throws Exception {
		fatie form = Robolectric.buildActivity(fatie.class).setup().get();
		form.findViewById(R.id.textView5).performClick();
		// The voice screen is built from the intent the form started for a result, so fatie_spk
		// gets whatever extras the form passed.
		fatie_spk spk = Robolectric.buildActivity(fatie_spk.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		// Recording starts only after spk.load is hidden.
		until(() -> spk.load.getVisibility() == View.GONE);
		// Clears earlier toasts so the wait on "上传成功！" cannot match one left from a previous step.
		ShadowToast.reset();
		record(spk, "#!AMR tie".getBytes("UTF-8"), 1600);
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Published after the clip upload, so this post carries the voice.
		String idx = PostTest.publish(form, "周末爬山", "周末一起去爬山吧，东门集合出发");

		com.zalmevex.school_main mine = loaded(com.zalmevex.school_main.class, null);
		row(mine, idx).findViewById(R.id.relativeLayout2).performClick();
		Intent open = shadowOf(mine).getNextStartedActivityForResult().intent;
		// Tapping relativeLayout2 on the row in com.zalmevex.school_main must start fatie_info
		// with the post's intent, which is reused below to reopen it.
		assertEquals(fatie_info.class.getName(), open.getComponent().getClassName());

		fatie_info info = loaded(fatie_info.class, open);
		// 人气 is 1 after this first open and 2 after the reload below, so each load of fatie_info
		// adds one.
		assertEquals("人气（1）", ((Button) info.findViewById(R.id.Button01)).getText().toString());
		// button2 is checked visible for this post, which was published with a clip.
		assertEquals(View.VISIBLE, info.findViewById(R.id.button2).getVisibility());
		info.findViewById(R.id.button1).performClick();
		until(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		info = loaded(fatie_info.class, open);
		// After the like the reloaded screen shows 人气（2） from the second open and 赞（1） from the
		// like.
		assertEquals("人气（2）", ((Button) info.findViewById(R.id.Button01)).getText().toString());
		assertEquals("赞（1）", ((Button) info.findViewById(R.id.button1)).getText().toString());
		info.findViewById(R.id.button3).performClick();
		Intent toReplies = shadowOf(info).getNextStartedActivityForResult().intent;

		// Replies come from xiaohong, not the author, before huifu_list is loaded.
		login("xiaohong", "外语学院");
		huifu_list replies = loaded(huifu_list.class, toReplies);
		reply(replies, "算我 一个", 1);
		reply(replies, "几点出发？", 2);
		View first = list(replies).getAdapter().getView(0, null, list(replies));
		// Floors are numbered from the oldest reply: the first is "#1 楼", the second "#2 楼".
		assertEquals("#1 楼", text(first, R.id.numberid));
		assertEquals("#2 楼", text(list(replies).getAdapter().getView(1, null, list(replies)), R.id.numberid));
		// "算我 一个" is shown as "算我一个  ", with the inner space removed and two spaces after the
		// text.
		assertEquals("算我一个  ", text(first, R.id.textView1));
		first.findViewById(R.id.textView8).performClick();
		until(() -> " ^ ^ 顶+1".equals(ShadowToast.getTextOfLatestToast()));
		first.findViewById(R.id.textView7).performClick();
		// textView7 on a reply opens fatie_huifu for replies to that reply.
		fatie_huifu sub = loaded(fatie_huifu.class, shadowOf(replies).getNextStartedActivityForResult().intent);
		reply(sub, "八点", 1);
		// The sub-reply list numbers its own floors, so its only entry is "#1 楼".
		assertEquals("#1 楼", text(list(sub).getAdapter().getView(0, null, list(sub)), R.id.numberid));
		// huifu_list is reloaded because the counts on the open screen are not refreshed after the
		// 顶 and the sub-reply.
		replies = loaded(huifu_list.class, toReplies);
		first = list(replies).getAdapter().getView(0, null, list(replies));
		assertEquals("顶(1)", text(first, R.id.textView9));
		assertEquals("回复(1)", text(first, R.id.textView7));
		// 评论（2） counts the two replies to the post; the sub-reply is not added to it.
		assertEquals("评论（2）", ((Button) loaded(fatie_info.class, open).findViewById(R.id.button3)).getText().toString());
	}

	@Test
	public void aFailedLikeIsReportedAsFailed() throws Exception {
		String idx = PostTest.publish(Robolectric.buildActivity(fatie.class).setup().get(), "失物招领", "在图书馆捡到一把钥匙，请失主联系");
		fatie_info info = loaded(fatie_info.class, new Intent().putExtra("idx", idx));
		// failing returns the Runnable that undoes it, run in finally so the next test gets a
		// working backend even if the wait throws.
		Runnable restore = failing("add_fatie_zan");
		try {
			info.findViewById(R.id.button1).performClick();
			until(() -> "点赞失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
	}

	@Test
	public void aPostThatFailedToLoadSaysSoAndSurvivesATapOnItsAuthor() throws Exception {
		String idx = PostTest.publish(Robolectric.buildActivity(fatie.class).setup().get(), "周末电影", "周六晚上操场放露天电影大家来看");
		// The failure is set before fatie_info is loaded, so its initial load fails and shows
		// "加载失败".
		Runnable restore = failing("select_fatie_info");
		try {
			fatie_info info = loaded(fatie_info.class, new Intent().putExtra("idx", idx));
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			// Drains every activity started so far, so the assertNull after the tap can only see
			// something the tap started.
			while (shadowOf(info).getNextStartedActivity() != null) {
			}
			info.findViewById(R.id.RelativeLayout01).performClick();
			// On a post whose load failed, tapping RelativeLayout01 must start nothing and must
			// not throw.
			assertNull(shadowOf(info).getNextStartedActivity());
		} finally {
			restore.run();
		}
	}

	@Test
	public void anotherUsersReplyNotifiesTheAuthor() throws Exception {
		String idx = PostTest.publish(Robolectric.buildActivity(fatie.class).setup().get(), "二手自行车", "九成新自行车出售，价格面议");
		// create() runs only onCreate; the service is created while xiaoming, the post's author,
		// is logged in, before the switch to laowang.
		ServiceController<MessageService> poller = Robolectric.buildService(MessageService.class).create();
		login("laowang", "计算机学院");
		reply(loaded(huifu_list.class, new Intent().putExtra("idx", idx)), "还在吗", 1);
		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Waits for the notification with id 6000 to be posted.
		until(() -> notes.getNotification(6000) != null);
		// The service is destroyed once the notification exists.
		poller.destroy();
		Notification n = notes.getNotification(6000);
		assertEquals("你的帖子有[新回复]", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text joins the replier's display name, "回复了你：", the reply and a full stop, as
		// "老王回复了你：还在吗.".
		assertEquals("老王回复了你：还在吗.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		// The notification opens com.message.fatie_info, a different class from the fatie_info in
		// this package.
		assertEquals(com.message.fatie_info.class.getName(), target.getComponent().getClassName());
		assertEquals("二手自行车", text(loaded(com.message.fatie_info.class, target).getWindow().getDecorView(), R.id.textView3));
		// Loading the target screen removes notification 6000.
		assertNull(notes.getNotification(6000));
	}

	@Test
	public void emptyRepliesAndShortClipsAreRefused() throws Exception {
		Intent some = new Intent().putExtra("idx", "none");
		// Both boxes are checked with the same loop; fatie_huifu is loaded as a huifu_list, so it
		// is a subtype of it.
		for (huifu_list box : new huifu_list[] {loaded(huifu_list.class, some), loaded(fatie_huifu.class, some)}) {
			((EditText) box.findViewById(R.id.editText1)).setText("  ");
			box.findViewById(R.id.button1).performClick();
			assertEquals("请输入回复信息！", ShadowToast.getTextOfLatestToast());
		}
		fatie_spk spk = Robolectric.buildActivity(fatie_spk.class, some).setup().get();
		// One byte held for 100 ms must be refused as too short.
		record(spk, new byte[] {1}, 100);
		assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
		// value returns null when no row matches, so neither the blank replies nor the short clip
		// stored anything under idx "none".
		assertNull(backend.request(null).value("SELECT id FROM fatie_pinglun WHERE fatie_idx = 'none'"));
		assertNull(backend.request(null).value("SELECT id FROM spk WHERE kind = 'fatie' AND idx = 'none'"));
	}
}
