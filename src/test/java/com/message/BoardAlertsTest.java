/*
 * Checks that the topic, question and post services each post a notification when another account
 * comments on a record owned by the logged-in user. The owner's three records are seeded straight
 * into the backend, and the services are created while the owner is logged in. comment() then
 * switches the login and posts through each screen's comment box. The test waits for all three
 * notification ids and stops the services so they no longer poll; only then does it check each
 * title, text and the intent that each notification opens.
 */
package com.message;

import static com.briveno.TopicsTest.loaded;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.Backend;

/**
 * The topic, question and post services, started before any comment as a login starts them: a later
 * comment or answer on the user's record raises the alert they poll (话题表决, 有问必答, 糗事趣事),
 * and their notification opens that record and is cleared. The services poll every four minutes or so: QuickPolls
 * cuts it short.
 */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = {"com.briveno.MessageService", "com.evtaria.MessageService", "com.evrevex.MessageService"})
public class BoardAlertsTest {

	/** laowang writes text in the comment box of screen for record idx. */
	private static void comment(Class<? extends Activity> screen, String idx, String text) {
		// The comment must come from an account other than the records' owner, so the login
		// switches before the screen opens.
		login("laowang", "计算机学院");
		Activity box = loaded(screen, new Intent().putExtra("idx", idx));
		// The row count is taken before posting so the wait can see the new comment arrive: 0 rows
		// before means the wait ends at exactly 1.
		int before = ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount();
		((EditText) box.findViewById(R.id.editText1)).setText(text);
		box.findViewById(R.id.button1).performClick();
		// The wait ends only when loading is hidden and the list has grown by one row, so a list
		// still showing the old rows never ends it.
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount() == before + 1);
	}

	// Destroying the controller alone leaves the polling thread running. The thread stored in the
	// private messageThread field is therefore fetched by reflection and interrupted. The lookup
	// uses the concrete service class, so every class passed in needs a field of that name, or
	// getDeclaredField throws NoSuchFieldException.
	private static void stop(ServiceController<? extends Service> c) throws Exception {
		c.destroy();
		java.lang.reflect.Field f = c.get().getClass().getDeclaredField("messageThread");
		f.setAccessible(true);
		((Thread) f.get(c.get())).interrupt();
	}

	@Test
	public void commentsAndAnswersPostTheirNotifications() throws Exception {
		Backend backend = backend();
		// The owner's topic, question and post are inserted directly, bypassing the UI, so that
		// only the comments go through the screens.
		backend.request(null).update("INSERT INTO huati(idx, username, infos) VALUES ('alertT', 'xiaoming', '周末去哪玩')");
		backend.request(null).update("INSERT INTO que(idx, username, infos, yuanxi) VALUES ('alertQ', 'xiaoming', '哪里能打印', '计算机学院')");
		backend.request(null).update("INSERT INTO evrevex(username, evrevex_info) VALUES ('xiaoming', '宿舍又停电了')");
		// The post's id is generated by the table, so it is read back with MAX(id) and cast to
		// text, because comment() and the intent extra take the id as a String.
		String post = backend.request(null).value("SELECT CAST(MAX(id) AS VARCHAR) FROM evrevex");

		login("xiaoming", "计算机学院");
		// The services are created before any comment exists, so any alert they raise comes from
		// the comments made afterwards.
		ServiceController<com.briveno.MessageService> topics = Robolectric.buildService(com.briveno.MessageService.class).create();
		ServiceController<com.evtaria.MessageService> questions = Robolectric.buildService(com.evtaria.MessageService.class).create();
		ServiceController<com.evrevex.MessageService> posts = Robolectric.buildService(com.evrevex.MessageService.class).create();
		comment(com.briveno.huati_pinglun.class, "alertT", "看电影");
		comment(com.evtaria.que_pinglun.class, "alertQ", "图书馆");
		comment(com.evrevex.pinglun_list.class, post, "十点来电");

		// Robolectric's shadow manager records every posted notification so it can be read back by
		// id.
		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// All three ids are awaited together because each service polls on its own schedule and
		// may post in any order.
		until(() -> notes.getNotification(189) != null && notes.getNotification(742) != null && notes.getNotification(147) != null);
		// The services stop before the checks so that no later poll posts or replaces a
		// notification while it is being read.
		stop(topics);
		stop(questions);
		stop(posts);

		Notification topic = notes.getNotification(189);
		assertEquals("话题表决[新回复]", topic.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("老王评论了你的话题：看电影.", topic.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent gives the Intent the PendingIntent was built from, so the target screen
		// and its idx extra can be checked without firing it.
		Intent open = shadowOf(topic.contentIntent).getSavedIntent();
		assertEquals(huati_pinglun.class.getName(), open.getComponent().getClassName());
		assertEquals("alertT", open.getStringExtra("idx"));
		// Opening the topic from that intent shows the one comment posted earlier.
		assertEquals(1, ((ListView) loaded(huati_pinglun.class, open).findViewById(R.id.listView1)).getAdapter().getCount());

		Notification question = notes.getNotification(742);
		assertEquals("有问必答[新回复]", question.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("老王回答了你的问题：图书馆.", question.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		open = shadowOf(question.contentIntent).getSavedIntent();
		assertEquals(que_pinglun.class.getName(), open.getComponent().getClassName());
		assertEquals("alertQ", open.getStringExtra("idx"));
		assertEquals(1, ((ListView) loaded(que_pinglun.class, open).findViewById(R.id.listView1)).getAdapter().getCount());
		// Loading the question screen from the notification's intent removes notification 742, so
		// it must be gone now.
		assertNull(notes.getNotification(742));

		Notification reply = notes.getNotification(147);
		assertEquals("糗事趣事[新回复]", reply.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("老王回复了你：十点来电.", reply.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		open = shadowOf(reply.contentIntent).getSavedIntent();
		assertEquals(evrevex_info.class.getName(), open.getComponent().getClassName());
		assertEquals(post, open.getStringExtra("idx"));
		// The post's text is displayed with a leading space before the stored words.
		assertEquals(" 宿舍又停电了", ((android.widget.TextView) loaded(evrevex_info.class, open).findViewById(R.id.textView2)).getText().toString());
		assertNull(notes.getNotification(147));
	}
}
