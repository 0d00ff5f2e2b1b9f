/*
 * Tests sending gifts from liwu_main, the gift list shown there, the refused cases, and the
 * notification MessageService posts to the receiver. open() builds the screen and waits for its
 * loading view to hide. send() picks a spinner position, types the words and taps send without
 * waiting for the result, so each test waits for the toast it expects. The class runs under
 * QuickPolls with MessageService instrumented, which the notification test needs for the service
 * to post.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Gifts: sent from a user's space, listed there, and announced to the receiver by MessageService. */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.my.kongjian.MessageService")
public class GiftTest {
	/**
	 * Set anew before each test by setUp.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private liwu_main open(Intent intent) {
		liwu_main screen = Robolectric.buildActivity(liwu_main.class, intent).setup().get();
		until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		return screen;
	}

	/**
	 * gift is a spinner position, and the method returns as soon as the send is tapped.
	 */
	private liwu_main send(String user, String uname, int gift, String words) {
		liwu_main screen = open(new Intent().putExtra("user", user).putExtra("uname", uname));
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(gift);
		((EditText) screen.findViewById(R.id.editText1)).setText(words);
		screen.findViewById(R.id.button1).performClick();
		return screen;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void giftIsSentAndListed() throws Exception {
		// Spinner position 1 is chosen, which the list shows by name below.
		liwu_main screen = send("xiaohong", "小红", 1, "送你一束花");
		until(() -> "礼物赠送成功！".equals(ShadowToast.getTextOfLatestToast())
				&& screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		// The screen's title uses the uname extra, the receiver's display name.
		assertEquals("小红的礼物", text(screen.getWindow().getDecorView(), R.id.textView1));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the sender's display name followed by the sent marker.
		assertEquals("小明 【送】", text(row, R.id.textView1));
		// The words are displayed with a leading space.
		assertEquals(" 送你一束花", text(row, R.id.textView2));
		assertEquals("鲜花", text(row, R.id.textView4));
		// For spinner position 1, the stored ids value is "2".
		assertEquals("2", backend.request(null).value(
				"SELECT ids FROM liwu WHERE users = ? AND username = ? ORDER BY id DESC LIMIT 1", "xiaohong", "xiaoming"));
		// Sending also writes an alert of type 送礼物 for the receiver.
		assertEquals("送礼物", backend.request(null).value(
				"SELECT alert_type FROM alerts WHERE username = ? ORDER BY id DESC LIMIT 1", "xiaohong"));
	}

	@Test
	public void failedReloadShowsNoOldGiftsAsCurrent() throws Exception {
		// An earlier gift makes the list non-empty before the failing reload.
		backend.request(null).update("INSERT INTO liwu(username, users, ids, infos) VALUES (?, ?, ?, ?)", "laowang", "xiaohong", "1", "你好");
		liwu_main screen = open(new Intent().putExtra("user", "xiaohong").putExtra("uname", "小红"));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertTrue(list.getAdapter().getCount() > 0);

		// Only the list reload fails, so the send itself can still go through.
		Runnable restore = failing("select_liwu_list");
		((EditText) screen.findViewById(R.id.editText1)).setText("生日快乐");
		screen.findViewById(R.id.button1).performClick();
		until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		restore.run();
		// After the failed reload the list is empty; the earlier rows are not kept.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void noGiftToOneselfNorWithoutWords() throws Exception {
		String before = backend.request(null).value("SELECT COUNT(*) FROM liwu");
		// The refusal is checked right after the tap, without any wait, so it must be shown before
		// any request is made.
		send("xiaoming", "小明", 0, "给自己");
		assertEquals("不能给自己送礼物！", ShadowToast.getTextOfLatestToast());
		// Words made only of a space count as no words.
		send("xiaohong", "小红", 0, " ");
		assertEquals("请输入祝福语！", ShadowToast.getTextOfLatestToast());
		// Neither refused send adds a gift row.
		assertEquals(before, backend.request(null).value("SELECT COUNT(*) FROM liwu"));
	}

	@Test
	public void receiverIsNotifiedAndTheNotificationOpensTheGifts() throws Exception {
		send("laowang", "老王", 4, "早上好呀");
		until(() -> "礼物赠送成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The receiver logs in before the service is created, so the service polls for the
		// receiver.
		login("laowang", "计算机学院");
		ServiceController<MessageService> poller = Robolectric.buildService(MessageService.class).create();
		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		until(() -> notes.getNotification(330) != null);
		// The service stops before the checks so that no later poll replaces notification 330.
		poller.destroy();
		Notification n = notes.getNotification(330);
		assertEquals("你有新礼物哦~", shadowOf(n).getContentTitle().toString());
		// Only the start of the text is fixed here.
		assertTrue(shadowOf(n).getContentText().toString().startsWith("小明送给你一份礼物"));

		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		// The notification opens liwu_main in the com.message package, not the one in this
		// package.
		assertEquals(com.message.liwu_main.class.getName(), target.getComponent().getClassName());
		liwu_main mine = Robolectric.buildActivity(com.message.liwu_main.class, target).setup().get();
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		// When opened from the notification, the screen shows the receiver's own gifts under the
		// title 我的礼物.
		assertEquals("我的礼物", text(mine.getWindow().getDecorView(), R.id.textView1));
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		// The newest row names the gift chosen at spinner position 4.
		assertEquals("早上好", text(list.getAdapter().getView(0, null, list), R.id.textView4));
	}
}
