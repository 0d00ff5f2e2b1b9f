/*
 * Checks that a comment another user writes on a picture reaches its owner as notification 863
 * from MessageService, and that this notification opens the picture's comments. The service is
 * created under the owner xiaoming's login, then the login switches to laowang to comment; the
 * service is destroyed once the notification appears. QuickPolls runs the tests and @Config
 * instruments MessageService. A second test comments as an account whose username contains a
 * space.
 */
package com.selnerel;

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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * A picture's comments: another user's comment raises 校图分享 for the owner, whose MessageService
 * (polling every four minutes or so: QuickPolls cuts it short) opens those comments.
 */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.selnerel.MessageService")
public class PictureCommentsTest {

	@Test
	public void commentReachesTheOwnersNotification() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO img_main(idx, username, image_url) VALUES ('picC', 'xiaoming', 'UpFile1/img_main/c.jpg')");
		login("xiaoming", "计算机学院");
		// Created under xiaoming's login, before the switch to laowang below.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();

		login("laowang", "计算机学院");
		pinglun box = loaded(pinglun.class, new Intent().putExtra("idx", "picC"));
		EditText field = box.findViewById(R.id.editText1);
		field.setText("   ");
		box.findViewById(R.id.button1).performClick();
		// A comment of only spaces is refused with this toast before the real one is sent.
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		field.setText("拍得 真好");
		box.findViewById(R.id.button1).performClick();
		ListView list = box.findViewById(R.id.listView1);
		// Loading hidden and exactly one row mean the posted comment has come back in the list.
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE && list.getAdapter().getCount() == 1);

		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Awaited by id because the service's poll, not the click, raises it.
		until(() -> notes.getNotification(863) != null);
		// Stopped once the notification exists, before it is inspected.
		service.destroy();
		Notification note = notes.getNotification(863);
		assertEquals("校图分享[新回复]", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The body joins the commenter's name 老王 with the comment, typed as "拍得 真好" but shown
		// without its space and ending in a period.
		assertEquals("老王评论了你的图片：拍得真好.", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(com.message.pinglun.class.getName(), open.getComponent().getClassName());
		// The content intent opens com.message.pinglun for picC, which must list the one comment.
		assertEquals("picC", open.getStringExtra("idx"));
		ListView comments = loaded(com.message.pinglun.class, open).findViewById(R.id.listView1);
		assertEquals(1, comments.getAdapter().getCount());
	}

	@Test
	public void anAccountWithASpaceCommentsOnAPicture() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO img_main(idx, username, image_url) VALUES ('picS', 'li lei', 'UpFile1/img_main/s.jpg')");
		// "li lei" both owns the picture and comments; the merge gives that account a users row.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('li lei', '李雷', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png')");
		login("li lei", "计算机学院");
		pinglun box = loaded(pinglun.class, new Intent().putExtra("idx", "picS"));
		((EditText) box.findViewById(R.id.editText1)).setText("拍得好");
		box.findViewById(R.id.button1).performClick();
		ListView list = box.findViewById(R.id.listView1);
		// Passes once the comment comes back as the only row; nothing else is asserted.
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE && list.getAdapter().getCount() == 1);
	}
}
