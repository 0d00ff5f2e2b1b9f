/*
 * Checks that a comment on a row of the huati table raises a notification for the row's owner. The
 * test seeds the row and logs in as its owner. It then starts evnono_main and creates
 * MessageService from the start request that activity recorded. It logs in as a second user, posts
 * through huati_pinglun and waits for notification 189. It checks that notification's text only
 * after the service is destroyed and its messageThread is interrupted.
 */
package com.evnono_main;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briveno.MessageService;
import com.briveno.huati_pinglun;
import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** The pollers the start runs: after login a comment on my topic is notified. */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = {"com.briveno.MessageService", "com.evtaria.MessageService", "com.evrevex.MessageService"})
public class PollersTest {
	@Test
	public void afterLoginACommentOnMyTopicIsNotified() throws Exception {
		backend().request(null).update("INSERT INTO huati(idx, username, infos) VALUES ('pollT', 'xiaohong', '考研还是工作')");
		login("xiaohong", "外语学院");
		Robolectric.buildActivity(evnono_main.class).setup();
		Intent poller = null;
		// Drains every service start the activity requested and keeps the last one naming
		// MessageService; poller stays null if no start names it.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (s.getComponent().getClassName().equals(MessageService.class.getName())) {
				poller = s;
			}
		}
		// Only create() runs on the controller, so the service is built from the recorded intent
		// without a start command.
		ServiceController<MessageService> topics = Robolectric.buildService(MessageService.class, poller).create();

		// The second login switches the current user, so the comment below is written by laowang
		// while the service created under xiaohong is still up.
		login("laowang", "计算机学院");
		huati_pinglun box = Robolectric.buildActivity(huati_pinglun.class, new Intent().putExtra("idx", "pollT")).setup().get();
		// Waits for the comment screen's first load to end before typing, so the send does not
		// overlap that load.
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE);
		((EditText) box.findViewById(R.id.editText1)).setText("先考研");
		box.findViewById(R.id.button1).performClick();
		// One row in the list means the comment was stored and the list reloaded with it.
		until(() -> ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount() == 1);

		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// until repeats the lookup, so the notification may appear some time after the post.
		until(() -> notes.getNotification(189) != null);
		// Besides destroying the service, the private messageThread field is read by reflection
		// and its thread interrupted, so the poller does not run on after the test.
		topics.destroy();
		java.lang.reflect.Field thread = MessageService.class.getDeclaredField("messageThread");
		thread.setAccessible(true);
		((Thread) thread.get(topics.get())).interrupt();
		// The expected text uses the commenter's display name 老王 for the account laowang, followed
		// by the comment body.
		assertEquals("老王评论了你的话题：先考研.", notes.getNotification(189).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
	}
}
