/*
 * Drives a private message end to end as two signed-in users: the first sends two lines from the
 * chat screen, then the second logs in and the message service is created and polled until
 * notification 1000 appears. The notification's saved intent opens the inbox, which must cancel
 * the notification, list both messages newest first and, on a row click, start a chat back to the
 * sender. Login state is shared through Helpers.login, so the order matters: the sender logs in
 * and sends before the recipient logs in and the service is created.
 */
package com.alnetix;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import backend.Backend;

/**
 * The private-message poller: messages sent to the signed-in user become notification 1000, which
 * opens the inbox (spk_read); the inbox clears it. The service sleeps 249658 ms
 * before each poll: QuickPolls cuts it short.
 */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.alnetix.MessageService")
public class MessageServiceTest {

	@Test
	public void newMessagesAreNotifiedAndOpenTheInbox() throws Exception {
		Backend backend = backend();
		// MERGE with KEY(username) replaces rows that have the same username instead of adding
		// duplicates; the display names stored here are what the inbox rows show.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES"
				+ " ('dawei', '大伟', '化学学院', '男生', 'UpFile1/photo/dawei.png'),"
				+ " ('lina', '丽娜', '化学学院', '女生', 'UpFile1/photo/lina.png')");
		login("dawei", "化学学院");
		spk_vs chat = Robolectric.buildActivity(spk_vs.class, new Intent().putExtra("idx", "0").putExtra("myfriend", "lina")).setup().get();
		// The initial history load must finish before typing, so that the loading view hiding
		// again later marks the send and not the first fetch.
		until(() -> chat.loading.getVisibility() == View.GONE);
		for (String line : new String[] {"在吗", "明天实验课换教室了"}) {
			((EditText) chat.findViewById(R.id.editText1)).setText(line);
			chat.findViewById(R.id.button3).performClick();
			// The wait ends only when the last list entry carries the line just sent, so the next
			// line is not sent before this one is shown.
			until(() -> chat.loading.getVisibility() == View.GONE && chat.list1.getCount() > 0
					&& line.equals(((ChatMsgEntity) chat.list1.getAdapter().getItem(chat.list1.getCount() - 1)).getInfo()));
		}

		login("lina", "化学学院");
		// create() alone is enough for the poll to run, as the wait below shows; no start intent
		// is sent.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(manager).getNotification(1000) != null);
		// Destroyed once the notification exists; the checks below read the notification that was
		// already posted, whose text counts the 2 lines sent.
		service.destroy();
		Notification n = shadowOf(manager).getNotification(1000);
		assertEquals("你有2条消息需要查看.", shadowOf(n).getContentText().toString());

		// The saved intent is the one the notification would start, so building the inbox from it
		// also checks the extras it carries.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(spk_read.class.getName(), open.getComponent().getClassName());
		spk_read inbox = Robolectric.buildActivity(spk_read.class, open).setup().get();
		until(() -> inbox.findViewById(R.id.loading).getVisibility() == View.GONE);
		// Loading the inbox cancels notification 1000, so it must be gone once the loading view
		// hides.
		assertEquals(null, shadowOf(manager).getNotification(1000));
		ListView rows = (ListView) inbox.findViewById(R.id.listView1);
		assertEquals(2, rows.getAdapter().getCount());
		// Position 0 holds the second line sent, so the inbox lists the newest message first and
		// names its sender.
		View last = rows.getAdapter().getView(0, null, rows);
		assertEquals("明天实验课换教室了", ((TextView) last.findViewById(R.id.textView1)).getText().toString());
		assertEquals("大伟", ((TextView) last.findViewById(R.id.textView2)).getText().toString());

		// A row click starts a chat whose partner is that message's sender.
		rows.performItemClick(last, 0, 0);
		Intent reply = shadowOf(inbox).getNextStartedActivity();
		assertEquals(spk_vs.class.getName(), reply.getComponent().getClassName());
		assertEquals("dawei", reply.getStringExtra("myfriend"));
	}
}
