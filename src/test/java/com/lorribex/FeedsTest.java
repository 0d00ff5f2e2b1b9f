/*
 * Exercises the 新鲜事 feed screens under the QuickPolls runner with the feed's MessageService
 * instrumented. Tests cover writing a text post and its refusals, and the post showing in the
 * public feed, my posts (com.zalmevex) and a friend's circle (com.velmerio). They also cover
 * opening, liking and commenting with the row's counters, the poster's notification, and deleting
 * by long press. post seeds a row into xinxianshi and returns its id, which row then uses to find
 * that entry in a loaded list. Where a test makes a named backend request fail or holds it open,
 * it undoes that in finally.
 */
package com.lorribex;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.holding;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.Helpers;
import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 新鲜事: write a post, the public feed, 朋友圈 and my posts; open, like, comment; the poster's alert; delete. */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.lorribex.MessageService")
public class FeedsTest {
	/**
	 * Backend set up before each test, with xiaoming logged in by default.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/**
	 * Returns the highest id right after the insert, which is the new post's id as long as no
	 * other insert runs in between.
	 */
	private String post(String user, String info) throws Exception {
		backend.request(null).update("INSERT INTO xinxianshi(username, info) VALUES (?, ?)", user, info);
		return backend.request(null).value("SELECT MAX(id) FROM xinxianshi");
	}

	/**
	 * Clicks the row's relativeLayout2, checks the started screen is the expected class, then
	 * builds it from that very intent so it reads the idx the row sent.
	 */
	private <T extends Activity> T open(View row, Class<T> screen) {
		row.findViewById(R.id.relativeLayout2).performClick();
		Intent next = shadowOf((Activity) row.getContext()).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return loaded(screen, next);
	}

	@Test
	public void aTextPostShowsInTheFeedMyPostsAndMyFriendsCircle() throws Exception {
		// xiaohong has xiaoming as a friend with zt 1; this is why xiaohong's circle shows
		// xiaoming's post while laowang's does not.
		backend.request(null).update("INSERT INTO myfriend(username, myfriend, zt) VALUES ('xiaohong', 'xiaoming', '1')");
		// Counted before the refused attempts, so the check after them proves neither one wrote a
		// row.
		String before = backend.request(null).value("SELECT COUNT(*) FROM xinxianshi");
		n_main_txt write = Robolectric.buildActivity(n_main_txt.class).setup().get();
		EditText box = write.findViewById(R.id.editText1);
		box.setText("一二三 四五六七八九");
		// The first text is refused as too short and the blank one as empty; each has its own
		// toast, and neither adds a post.
		write.findViewById(R.id.textView2).performClick();
		assertEquals("内容必须有10字以上哦！", ShadowToast.getTextOfLatestToast());
		box.setText("  ");
		write.findViewById(R.id.textView2).performClick();
		assertEquals("同学，说点有意思的事情把！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.request(null).value("SELECT COUNT(*) FROM xinxianshi"));

		box.setText("食堂的新菜 真好吃,快去尝尝吧");
		// The share to my class does not hold up the feed: the feed opens before that reply.
		CountDownLatch answer = new CountDownLatch(1);
		// holding keeps the add_class_old request from answering until the latch counts down, so
		// the test can see the toast and the feed open while the share to the class is still
		// pending.
		Runnable held = holding("add_class_old", answer);
		try {
			write.findViewById(R.id.textView2).performClick();
			until(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(xinxianshi.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
			// No class_old row yet proves the share had not finished when the feed opened.
			assertNull(backend.request(null).value("SELECT p FROM class_old WHERE username = 'xiaoming'"));
		} finally {
			// Releases the held request before restoring, so the pending share completes and
			// writes its row.
			answer.countDown();
			held.run();
		}
		String id = backend.request(null).value("SELECT MAX(id) FROM xinxianshi WHERE username = 'xiaoming'");
		// The share finishes in the background, so the database is polled; a SQLException is
		// wrapped in an AssertionError so a database error fails the test instead of being hidden.
		until(() -> {
			try {
				return backend.request(null).value("SELECT p FROM class_old WHERE username = 'xiaoming'") != null;
			} catch (java.sql.SQLException e) {
				throw new AssertionError(e);
			}
		});
		// The finished share stores fenxiangqushi in p.
		assertEquals("fenxiangqushi", backend.request(null).value("SELECT p FROM class_old WHERE username = 'xiaoming'"));

		View row = row(loaded(xinxianshi.class, null), id);
		// Worked example: the input 食堂的新菜 真好吃,快去尝尝吧 is shown with its inner space removed, the
		// ASCII comma turned full-width, and one leading space.
		assertEquals(" 食堂的新菜真好吃，快去尝尝吧", text(row, R.id.textView5));
		assertEquals("小明", text(row, R.id.textView4));
		assertEquals(" 食堂的新菜真好吃，快去尝尝吧", text(row(loaded(com.zalmevex.xinxianshi.class, null), id), R.id.textView5));
		// The circle depends on who is viewing: xiaohong sees the post under 小明, while for laowang
		// row returns null, meaning the post is not listed.
		login("xiaohong", "外语学院");
		assertEquals("小明", text(row(loaded(com.velmerio.xinxianshi.class, null), id), R.id.textView4));
		login("laowang", "计算机学院");
		assertNull(row(loaded(com.velmerio.xinxianshi.class, null), id));
	}

	@Test
	public void openingLikingAndCommentingAreCounted() throws Exception {
		String id = post("xiaohong", "周末一起去爬山吧");
		xinxianshi feed = loaded(xinxianshi.class, null);
		txt_info post = open(row(feed, id), txt_info.class);
		// The detail screen shows the text with two leading spaces, one more than the feed row.
		assertEquals("  周末一起去爬山吧", text(post.getWindow().getDecorView(), R.id.textView5));
		post.findViewById(R.id.xihuan).performClick();
		until(() -> "喜欢+1！".equals(ShadowToast.getTextOfLatestToast()));
		post.findViewById(R.id.RelativeLayout01).performClick();
		pinglun comments = loaded(pinglun.class, shadowOf(post).getNextStartedActivityForResult().intent);
		comments.findViewById(R.id.button2).performClick();
		// Sending with an empty box only shows this toast; the comment is added on the next send.
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.editText1)).setText("我也去");
		comments.findViewById(R.id.button2).performClick();
		ListView list = comments.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("小明说：", text(list.getAdapter().getView(0, null, list), R.id.textView3));

		// After one open, one like and one comment, each counter on the feed row reads 1.
		View row = row(loaded(xinxianshi.class, null), id);
		assertEquals("阅读（1）", text(row, R.id.button1));
		assertEquals("赞一个（1）", text(row, R.id.button2));
		assertEquals("评论（1）", text(row, R.id.button3));

		// The test needs a picture post already in the backend; the smallest id with types img is
		// used.
		String picture = backend.request(null).value("SELECT MIN(id) FROM xinxianshi WHERE types = 'img'");
		feed = loaded(xinxianshi.class, null);
		img_info shown = open(row(feed, picture), img_info.class);
		assertEquals("校圈ID：xiaohong", text(shown.getWindow().getDecorView(), R.id.textView6));
		// The picture loads in the background; the test waits for a drawable before checking the
		// row.
		until(() -> shown.imageView1.getDrawable() != null);
		assertEquals(View.VISIBLE, row(loaded(xinxianshi.class, null), picture).findViewById(R.id.imageView2).getVisibility());
		// look counts opens: opening the picture once sets it to 1.
		assertEquals("1", backend.request(null).value("SELECT look FROM xinxianshi WHERE id = ?", picture));
	}

	@Test
	public void aPictureThatFailedToLoadKeepsItsScreenWhenThePosterIsTapped() throws Exception {
		String picture = backend.request(null).value("SELECT MIN(id) FROM xinxianshi WHERE types = 'img'");
		// With newsinfo failing, the picture screen loads no data, and a tap on relativeLayout1
		// must then start no screen.
		Runnable restore = Helpers.failing("newsinfo");
		try {
			img_info shown = loaded(img_info.class, new Intent().putExtra("idx", picture));
			shown.findViewById(R.id.relativeLayout1).performClick();
			assertNull(shadowOf(shown).getNextStartedActivity());
		} finally {
			restore.run();
		}
	}

	@Test
	public void aCommentListThatFailsToReloadSaysSo() throws Exception {
		String id = post("xiaohong", "周末一起去爬山吧");
		// One comment is seeded directly so there is a list to reload.
		backend.request(null).update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('xinxianshi', ?, 'xiaoming', '我也去')", id);
		pinglun comments = loaded(pinglun.class, new Intent().putExtra("idx", id));
		Runnable restore = Helpers.failing("select_newinfo_pinglun");
		try {
			// button1 reloads the list; with select_newinfo_pinglun failing, loading ends and 加载失败
			// is shown.
			comments.findViewById(R.id.button1).performClick();
			until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE);
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			restore.run();
		}
	}

	@Test
	public void anAccountWithASpacePostsLikesAndComments() throws Exception {
		// Adds a profile row for the name with a space, so its posts and comments have a user to
		// show.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('xiao ming', '小鸣', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png')");
		login("xiao ming", "计算机学院");
		n_main_txt write = Robolectric.buildActivity(n_main_txt.class).setup().get();
		((EditText) write.findViewById(R.id.editText1)).setText("有空格的账号也来分享新鲜事");
		write.findViewById(R.id.textView2).performClick();
		until(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		String id = backend.request(null).value("SELECT MAX(id) FROM xinxianshi WHERE username = 'xiao ming'");
		until(() -> {
			try {
				return backend.request(null).value("SELECT p FROM class_old WHERE username = 'xiao ming'") != null;
			} catch (java.sql.SQLException e) {
				throw new AssertionError(e);
			}
		});

		// Clears the toast history so the wait below only passes on a toast from this like.
		ShadowToast.reset();
		txt_info post = loaded(txt_info.class, new Intent().putExtra("idx", id));
		post.findViewById(R.id.xihuan).performClick();
		until(() -> "喜欢+1！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.request(null).value("SELECT love FROM xinxianshi WHERE id = ?", id));
		post.findViewById(R.id.RelativeLayout01).performClick();
		pinglun comments = loaded(pinglun.class, shadowOf(post).getNextStartedActivityForResult().intent);
		((EditText) comments.findViewById(R.id.editText1)).setText("我也来");
		comments.findViewById(R.id.button2).performClick();
		ListView list = comments.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// Copies the picture post as a new post by xiao ming; liking it through img_info must set
		// love on that new row to 1.
		backend.request(null).update("INSERT INTO xinxianshi(username, info, types, image_url) SELECT 'xiao ming', info, types, image_url"
				+ " FROM xinxianshi WHERE id = (SELECT MIN(id) FROM xinxianshi WHERE types = 'img')");
		String picture = backend.request(null).value("SELECT MAX(id) FROM xinxianshi WHERE username = 'xiao ming'");
		ShadowToast.reset();
		loaded(img_info.class, new Intent().putExtra("idx", picture)).findViewById(R.id.xihuan).performClick();
		until(() -> "喜欢+1！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.request(null).value("SELECT love FROM xinxianshi WHERE id = ?", picture));
	}

	@Test
	public void thePosterIsToldAndTheNotificationOpensThePost() throws Exception {
		// The post belongs to laowang, and the service is created under his login; xiaoming then
		// likes the post.
		String id = post("laowang", "图书馆今晚开到十二点");
		login("laowang", "计算机学院");
		ServiceController<MessageService> poller = Robolectric.buildService(MessageService.class).create();
		login("xiaoming", "计算机学院");
		loaded(txt_info.class, new Intent().putExtra("idx", id)).findViewById(R.id.xihuan).performClick();

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(manager);
		// Waits for notification id 320, the alert for the liked post.
		until(() -> notes.getNotification(320) != null);
		Notification n = notes.getNotification(320);
		// A poll that fails does not tell the last alert again.
		manager.cancel(320);
		// alert_reads_xinxianshi fails for about 200 ms after the cancel; the alert being posted
		// again would make the assertNull below fail.
		Runnable down = Helpers.failing("alert_reads_xinxianshi");
		Thread.sleep(200);
		down.run();
		poller.destroy();
		assertNull(notes.getNotification(320));
		// The alert names the liker by display name: 小明 for xiaoming.
		assertEquals("小明喜欢了你的新鲜事.", shadowOf(n).getContentText().toString());
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(com.message.txt_info.class.getName(), target.getComponent().getClassName());
		// The alert opens com.message.txt_info, which loads the post from the saved intent and
		// shows its text with two leading spaces.
		assertEquals("  图书馆今晚开到十二点",
				text(loaded(com.message.txt_info.class, target).getWindow().getDecorView(), R.id.textView5));
	}

	@Test
	public void aLongPressDeletesThatPostOnly() throws Exception {
		String keep = post("xiaoming", "第一条新鲜事");
		String gone = post("xiaoming", "第二条新鲜事");
		// Both posts are by xiaoming, so both appear in my posts.
		com.zalmevex.xinxianshi mine = loaded(com.zalmevex.xinxianshi.class, null);
		ListView list = mine.findViewById(R.id.listView1);
		// The long press is given the second post's row; after confirming, only that post must
		// leave the list and the table, while the first one stays.
		list.getOnItemLongClickListener().onItemLongClick(list, row(mine, gone), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE && row(mine, gone) == null);
		assertEquals(" 第一条新鲜事", text(row(mine, keep), R.id.textView5));
		assertNull(backend.request(null).value("SELECT id FROM xinxianshi WHERE id = ?", gone));
	}
}
