/*
 * Seeds one PK between two users and covers the arena's front page. Page 0 of the ViewPager lists
 * all PKs and page 1 lists the user's own. The test opens the PK from page 0, votes on it,
 * comments on it, and waits for MessageService to post notification 145, which leads to a message
 * copy of the PK page. The service is created while the PK's second user is logged in and is
 * destroyed once the notification is seen. That user, logged in again, finds the PK on page 1.
 */
package com.valsatix;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The arena's front page under both names, a PK opened from it and voted on, and the 擂台PK alert of a comment. */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.valsatix.MessageService")
public class ArenaTest {
	/** The list on one page of the front page, once loaded. */
	private static ListView page(valsatix_index front, int n) {
		// The ViewPager's child at position n is that page's view, and each page has its own
		// loading indicator and listView1.
		View page = ((ViewPager) front.findViewById(R.id.guidePages)).getChildAt(n);
		until(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
		return page.findViewById(R.id.listView1);
	}

	@Test
	public void aPkIsOpenedFromTheFrontPageVotedAndItsCommentAnnounced() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO valsatix(username, username1, info, info_txt1, info_txt2, image_url, image_url1)"
				+ " VALUES ('xiaohong', 'laowang', '谁唱歌好听', '我会唱昆曲', '我会唱摇滚', 'UpFile1/valsatix/e.png', 'UpFile1/valsatix/f.png')");
		String idx = backend.request(null).value("SELECT MAX(id) FROM valsatix");
		login("laowang", "计算机学院");
		// The service is only created here, while the PK's second user is logged in, before the
		// login switches to the commenter.
		ServiceController<MessageService> poller = Robolectric.buildService(MessageService.class).create();

		login("xiaoming", "计算机学院");
		valsatix_index front = Robolectric.buildActivity(valsatix_inde.class).setup().get();
		ListView all = page(front, 0);
		// The commenter is on neither side of the PK, so their own-PKs page is empty.
		assertEquals(0, page(front, 1).getAdapter().getCount());
		View row = all.getAdapter().getView(0, null, all);
		assertEquals(idx, text(row, R.id.idx));
		row.findViewById(R.id.relativeLayout2).performClick();
		Intent open = shadowOf(front).getNextStartedActivity();
		assertEquals(valsatix_info.class.getName(), open.getComponent().getClassName());
		valsatix_info pk = loaded(valsatix_info.class, open);
		// Counting toasts instead of matching a text lets one wait cover the three votes. With one
		// tap on TextView03 and two on TextView04, the reloaded page shows 1 and 2.
		int toasts = ShadowToast.shownToastCount();
		pk.findViewById(R.id.TextView03).performClick();
		pk.findViewById(R.id.TextView04).performClick();
		pk.findViewById(R.id.TextView04).performClick();
		until(() -> ShadowToast.shownToastCount() == toasts + 3);
		pk = loaded(valsatix_info.class, open);
		assertEquals("支 持(1)", text(pk.getWindow().getDecorView(), R.id.TextView03));
		assertEquals("投一票(2)", text(pk.getWindow().getDecorView(), R.id.TextView04));

		pk.findViewById(R.id.TextView01).performClick();
		com.my.kongjian.valsatix_pinglun comments = loaded(com.my.kongjian.valsatix_pinglun.class,
				shadowOf(pk).getNextStartedActivityForResult().intent);
		((EditText) comments.findViewById(R.id.editText1)).setText("昆曲更好听");
		comments.findViewById(R.id.button1).performClick();

		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Polls until the service has posted notification 145. The service is destroyed afterwards
		// so it stops running once the check is done.
		until(() -> notes.getNotification(145) != null);
		poller.destroy();
		Notification n = notes.getNotification(145);
		// The notification's PendingIntent holds an intent for the message copy of valsatix_info.
		// That screen shows the challenger's text with a leading space in textView7.
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(com.message.valsatix_info.class.getName(), target.getComponent().getClassName());
		assertEquals(" 我会唱摇滚", text(loaded(com.message.valsatix_info.class, target).getWindow().getDecorView(), R.id.textView7));

		login("laowang", "计算机学院");
		// Logged in as the PK's second user, page 1 lists the PK, so a user's own PKs include
		// those where they are the second party.
		ListView mine = page(Robolectric.buildActivity(valsatix_index.class).setup().get(), 1);
		assertEquals(idx, text(mine.getAdapter().getView(0, null, mine), R.id.idx));
	}
}
