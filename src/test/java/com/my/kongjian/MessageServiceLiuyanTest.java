/*
 * Covers the guestbook poller from one user posting a message to the notification and list it
 * produces for the recipient. One user posts a guestbook message to a second user, then the test
 * signs in as that second user and creates the service. It waits until notification 123 exists and
 * checks its title and text. It then follows the notification's content intent into the list
 * screen to find the sender's message on top.
 */
package com.my.kongjian;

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
import com.message.liuyan_list;
import com.selvomex.liuyan_huifu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The guestbook poller: a new message on the signed-in user's guestbook becomes notification 123,
 * which opens that user's own guestbook (com.message.liuyan_list). The service sleeps 263695 ms
 * before each poll: QuickPolls cuts it short.
 */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.my.kongjian.MessageService_liuyan")
public class MessageServiceLiuyanTest {

	@Test
	public void newMessageIsNotifiedAndOpensOwnGuestbook() throws Exception {
		backend();
		login("xiaoming", "计算机学院");
		// The posting screen is opened with the recipient's username as the "username" extra.
		liuyan_huifu post = Robolectric.buildActivity(liuyan_huifu.class,
				new Intent().putExtra("username", "xiaohong")).setup().get();
		((EditText) post.findViewById(R.id.editText1)).setText("周末打球吗");
		post.findViewById(R.id.TextView02).performClick();
		// The login switches only after the posting screen finishes, so the message is stored
		// under the first user before the second one signs in.
		until(post::isFinishing);

		login("xiaohong", "外语学院");
		// Only create() is run. The notification appears with no start command, so polling is
		// started from service creation.
		ServiceController<MessageService_liuyan> service = Robolectric.buildService(MessageService_liuyan.class).create();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(manager).getNotification(123) != null);
		// The service is destroyed before the checks, and the notification stays readable from the
		// shadow manager afterwards.
		service.destroy();
		Notification n = shadowOf(manager).getNotification(123);
		assertEquals("你有新留言~", shadowOf(n).getContentTitle().toString());
		// The notification text is the message followed by a period.
		assertEquals("周末打球吗.", shadowOf(n).getContentText().toString());

		// getSavedIntent unwraps the intent held inside the notification's PendingIntent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(liuyan_list.class.getName(), open.getComponent().getClassName());
		// The list screen is built from that same intent, so it opens on whatever user the service
		// put in it.
		liuyan_list list = Robolectric.buildActivity(liuyan_list.class, open).setup().get();
		View loading = list.findViewById(R.id.loading);
		until(() -> loading.getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		TextView who = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView3);
		assertEquals("小明 的留言", who.getText().toString());
	}
}
