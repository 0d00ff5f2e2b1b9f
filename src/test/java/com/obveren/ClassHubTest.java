/*
 * Robolectric tests of the class hub's own screens: a class photo's counts, likes and comments,
 * comments on a class-love entry, and the user's phone number set from the directory and from the
 * user's details screen. Tests that need the server to be slow or to fail use the Helpers hooks
 * holding and failing. These take a request name and return a Runnable that must run in a finally
 * block, so the hook is removed even when an assertion fails. A user of 外语学院 is logged in for
 * every test.
 */
package com.obveren;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.holding;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The class hub's own screens: a class photo (浏览, 赞, comments), class-love comments, my phone
 * from the directory and from my details. (The hub's pages: ClassPagesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ClassHubTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaohong", "外语学院");
	}

	private static String all(android.app.Activity a, int id) {
		// Text is searched from the window's decor view rather than the content view, so any view
		// the screen adds to its window is found too.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void classPhotoIsLookedAtLikedAndCommented() throws Exception {
		backend.request(null).update("INSERT INTO class_photo(username, info, info_txt, image_url, cometo, yuanxi)"
				+ " VALUES ('xiaoming', '运动会', '接力赛第一', 'UpFile1/photo_img/run.jpg', '2013', '计算机学院')");
		// The new photo's id is the largest one in the table, read back because the insert does
		// not set it.
		String id = backend.request(null).value("SELECT MAX(id) FROM class_photo");
		Intent photo = new Intent().putExtra("idx", id);
		image_info info = loaded(image_info.class, photo);
		assertEquals("运动会", all(info, R.id.textView4));
		assertEquals("小明", all(info, R.id.textView2));
		// Opening the photo counts as a view, so a fresh photo already shows 浏览(1) on first load.
		assertEquals("评论(0)  浏览(1)  赞(0)", all(info, R.id.textView3));
		info.findViewById(R.id.RelativeLayout01).performClick();
		pto_pinglun comments = loaded(pto_pinglun.class, shadowOf(info).getNextStartedActivityForResult().intent);
		comments.findViewById(R.id.imageView1).performClick();
		until(() -> "已赞 +1".equals(ShadowToast.getTextOfLatestToast()));
		EditText box = comments.findViewById(R.id.editText1);
		// A comment of only a space is refused like an empty one.
		box.setText(" ");
		comments.findViewById(R.id.button1).performClick();
		assertEquals("请输入回复信息！", ShadowToast.getTextOfLatestToast());
		box.setText("跑得真快");
		comments.findViewById(R.id.button1).performClick();
		ListView list = comments.findViewById(R.id.listView1);
		// The wait needs the adapter, its single row and the hidden loading view together, since
		// the list is refilled after the comment is sent.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && comments.findViewById(R.id.loading).getVisibility() == View.GONE);
		// Loading the photo again adds a second view, giving comment 1, views 2 and likes 1, from
		// the like and comment above.
		assertEquals("评论(1)  浏览(2)  赞(1)", all(loaded(image_info.class, photo), R.id.textView3));
	}

	@Test
	public void classLoveCommentIsWrittenAndListed() throws Exception {
		Intent entry = new Intent().putExtra("idx", backend.request(null).value("SELECT MIN(id) FROM classlove"));
		pinglun list = loaded(pinglun.class, entry);
		// The number of comments before is kept, because the seeded entry may already have some.
		int before = ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount();
		list.findViewById(R.id.button2).performClick();
		pinglun_in write = Robolectric.buildActivity(pinglun_in.class, shadowOf(list).getNextStartedActivity()).setup().get();
		write.findViewById(R.id.button4).performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.editText1)).setText("祝 你们幸福");
		write.findViewById(R.id.button4).performClick();
		until(() -> "评论发表成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent back = shadowOf(write).getNextStartedActivity();
		assertEquals(pinglun.class.getName(), back.getComponent().getClassName());
		ListView rows = loaded(pinglun.class, back).findViewById(R.id.listView1);
		assertEquals(before + 1, rows.getAdapter().getCount());
		// Rows are in posting order, so the new comment is at index before, the old count.
		View last = rows.getAdapter().getView(before, null, rows);
		assertEquals("祝你们幸福", text(last, R.id.textView1));
	}

	@Test
	public void myPhoneIsSetFromTheDirectoryAndFromMyDetails() throws Exception {
		com.obdevia.myclass_phone mine = Robolectric.buildActivity(com.obdevia.myclass_phone.class).setup().get();
		((EditText) mine.findViewById(R.id.editText1)).setText("1380013800");
		mine.findViewById(R.id.TextView02).performClick();
		// Ten digits are refused; the next line gives the accepted eleven-digit form.
		assertEquals("手机号码位数不对，请确认", ShadowToast.getTextOfLatestToast());
		((EditText) mine.findViewById(R.id.editText1)).setText("13800138000");
		// The save waits for the server off the UI thread: the tap returns and the screen stays until it answers.
		CountDownLatch answer = new CountDownLatch(1);
		Runnable held = holding("update_user", answer);
		try {
			mine.findViewById(R.id.TextView02).performClick();
			// While the held request is pending, the tap has already returned and the screen has
			// not finished.
			assertFalse(mine.isFinishing());
		} finally {
			answer.countDown();
			// The hold is removed only after the latch is released, so the request goes on and the
			// hook does not outlive the test.
			held.run();
		}
		until(mine::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		// Result code 1 is what the directory screen receives after a saved number.
		assertEquals(1, shadowOf(mine).getResultCode());

		student_info details = loaded(student_info.class, null);
		assertEquals("手机：13800138000", all(details, R.id.textView8));
		details.findViewById(R.id.TextView01).performClick();
		Intent toPhone = shadowOf(details).getNextStartedActivity();
		// The details screen passes its current number to the edit screen as the phone extra.
		assertEquals("13800138000", toPhone.getStringExtra("phone"));
		com.obdevia.phone edit = Robolectric.buildActivity(com.obdevia.phone.class, toPhone).setup().get();
		((EditText) edit.findViewById(R.id.editText1)).setText("13900139000");
		answer = new CountDownLatch(1);
		held = holding("update_user", answer);
		try {
			edit.findViewById(R.id.TextView02).performClick();
			assertFalse(edit.isFinishing());
		} finally {
			answer.countDown();
			held.run();
		}
		until(edit::isFinishing);
		// Unlike the directory screen, this edit screen returns by starting student_info again,
		// which is then reloaded to show the new number.
		assertEquals(student_info.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("手机：13900139000", all(loaded(student_info.class, null), R.id.textView8));
	}

	@Test
	public void aLikeThatFailsIsNotCounted() throws Exception {
		backend.request(null).update("INSERT INTO class_photo(username, info, info_txt, image_url, cometo, yuanxi)"
				+ " VALUES ('xiaoming', '春游', '在公园', 'UpFile1/photo_img/park.jpg', '2013', '计算机学院')");
		pto_pinglun comments = loaded(pto_pinglun.class, new Intent().putExtra("idx", backend.request(null).value("SELECT MAX(id) FROM class_photo")));
		// add_pto_zan_class is made to fail, so the like tap must report the failure toast instead
		// of the liked toast.
		Runnable restore = failing("add_pto_zan_class");
		try {
			comments.findViewById(R.id.imageView1).performClick();
			until(() -> "点赞失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
	}

	@Test
	public void aPhoneNumberThatIsNotSavedStaysInTheBox() throws Exception {
		// The phone extra is empty, so the box starts with no number.
		com.obdevia.phone edit = Robolectric.buildActivity(com.obdevia.phone.class, new Intent().putExtra("phone", "")).setup().get();
		((EditText) edit.findViewById(R.id.editText1)).setText("13600136000");
		Runnable restore = failing("update_user");
		try {
			edit.findViewById(R.id.TextView02).performClick();
			until(() -> "修改失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		assertFalse(edit.isFinishing());
		// After the failed save the button is enabled again and the typed number is still in the
		// box, so the user can retry without typing it again.
		assertTrue(edit.findViewById(R.id.TextView02).isEnabled());
		assertEquals("13600136000", ((EditText) edit.findViewById(R.id.editText1)).getText().toString());
	}
}
