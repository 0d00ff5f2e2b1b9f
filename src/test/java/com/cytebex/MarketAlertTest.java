/*
 * Checks that the market's message service notices a reply to the signed-in user's item. The item
 * is seeded, the owner logs in and the service is created first, and only then does the other user
 * reply, so the reply is new to the service's poll. The test waits for notification 789, stops the
 * service, then checks the notification's title and text, that it opens the item's detail screen
 * with its idx, and that opening that screen clears it.
 */
package com.cytebex;

import static com.briveno.TopicsTest.loaded;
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

import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The market's poller, started before any reply as a login starts it: a later reply to the user's
 * item raises 二手市场, whose notification (789) opens that item. The service sleeps about 209 s
 * between polls: QuickPolls cuts it short.
 */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.cytebex.MessageService")
public class MarketAlertTest {

	/**
	 * Signs in as the replier and posts on item alertM; the wait ends only when the list has one
	 * more row and loading is hidden, so the reply is stored before returning. The replier stays
	 * signed in afterwards.
	 */
	private static void reply(String text) {
		login("xiaohong", "外语学院");
		cytebex_huifu box = loaded(cytebex_huifu.class, new Intent().putExtra("idx", "alertM"));
		int before = ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount();
		((EditText) box.findViewById(R.id.editText1)).setText(text);
		box.findViewById(R.id.button1).performClick();
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount() == before + 1);
	}

	@Test
	public void repliesToMyItemAreNotifiedAndOpenIt() throws Exception {
		// Seeded with the owner's username so the reply below is to the owner's item.
		backend().request(null).update("INSERT INTO cytebex(idx, kind, username, cytebex_title, cytebex_money, cytebex_people, cytebex_phone,"
				+ " cytebex_info, cytebex_type, yuanxi) VALUES ('alertM', 'ershou', 'xiaoming', '二手自行车', '150', '小明', '1', '能骑', '校园代步', '计算机学院')");
		login("xiaoming", "计算机学院");
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		reply("明天看车");
		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		until(() -> notes.getNotification(789) != null);
		service.destroy();
		// The service's messageThread is read by reflection and interrupted after destroy, which
		// wakes the thread from its sleep between polls.
		java.lang.reflect.Field f = MessageService.class.getDeclaredField("messageThread");
		f.setAccessible(true);
		((Thread) f.get(service.get())).interrupt();

		Notification n = notes.getNotification(789);
		assertEquals("二手市场[有人关注啦]", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text is the replier's display name, the reply and a trailing full stop.
		assertEquals("小红回复了你：明天看车.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(com.message.cytebex_info.class.getName(), open.getComponent().getClassName());
		assertEquals("alertM", open.getStringExtra("idx"));
		com.message.cytebex_info info = loaded(com.message.cytebex_info.class, open);
		// The detail screen counts the one reply, and loading it cancels notification 789.
		assertEquals("回复 1", info.button3.getText().toString());
		assertEquals(null, notes.getNotification(789));
	}
}
