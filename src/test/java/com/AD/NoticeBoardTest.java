/*
 * Robolectric tests drive the notice screens end to end against the backend from Helpers, after
 * setUp logs in a test user. One test attaches a picture through ad_img, posts a notice, finds it
 * first on the board and opens it, then checks the detail views and the stored image URL. Another
 * feeds five incomplete forms and checks each refusal toast and that the ad row count does not
 * change. Two more make the server side fail, by renaming the ad table or by making select_ad_info
 * fail. They check that the form keeps its text and that the detail screen reports the failure
 * without starting another screen.
 */
package com.AD;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The notice board (宣传栏): post a notice with a picture, find it on the board, open it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/**
	 * Fills the four form fields by id. Callers tap the publish view, TextView04, afterwards.
	 */
	private static void fill(Activity form, String title, String people, String phone, String info) {
		((EditText) form.findViewById(R.id.editText1)).setText(title);
		((EditText) form.findViewById(R.id.EditText02)).setText(people);
		((EditText) form.findViewById(R.id.EditText03)).setText(phone);
		((EditText) form.findViewById(R.id.editText2)).setText(info);
	}

	/**
	 * The count comes back as a string, so before and after are compared as text.
	 */
	private String count() throws Exception {
		return backend.request(null).value("SELECT COUNT(*) FROM ad");
	}

	@Test
	public void noticeWithPictureIsPostedAndOpenedFromTheBoard() throws Exception {
		ad_add form = Robolectric.buildActivity(ad_add.class).setup().get();
		// Tapping textView4 opens the picture screen. The intent it starts carries the idx the
		// notice is stored under, which is later compared with the idx the board passes on.
		form.findViewById(R.id.textView4).performClick();
		Intent toImg = shadowOf(form).getNextStartedActivity();
		assertEquals(ad_img.class.getName(), toImg.getComponent().getClassName());
		ad_img img = Robolectric.buildActivity(ad_img.class, toImg).setup().get();
		// Resetting toasts before the pick makes the wait below see this upload's toast and not an
		// earlier one.
		ShadowToast.reset();
		String name = PictureTest.pick(img, "JFIF notice".getBytes("UTF-8"));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Closing the picture screen leaves the same form instance, which is filled and published
		// next.
		img.findViewById(R.id.textView2).performClick();

		fill(form, "社团招新", "小明", "13800138000", "计算机协会招新，欢迎大家来报名！");
		form.findViewById(R.id.TextView04).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent toBoard = shadowOf(form).getNextStartedActivity();
		assertEquals(ad_mains.class.getName(), toBoard.getComponent().getClassName());

		ad_mains board = Robolectric.buildActivity(ad_mains.class, toBoard).setup().get();
		until(() -> board.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = (ListView) board.findViewById(R.id.listView1);
		// Row 0 is expected to be the newest notice. Its textView6 shows [图] because the notice
		// has a picture.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("社团招新", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
		assertEquals("[图]", ((TextView) row.findViewById(R.id.textView6)).getText().toString());
		row.findViewById(R.id.relativeLayout2).performClick();
		Intent toInfo = shadowOf(board).getNextStartedActivity();
		// The board must open the same idx that the form gave the picture screen, which ties the
		// picture to this notice.
		assertEquals(toImg.getStringExtra("idx"), toInfo.getStringExtra("idx"));

		ad_info info = Robolectric.buildActivity(ad_info.class, toInfo).setup().get();
		until(() -> info.findViewById(R.id.ScrollView1).getVisibility() == View.VISIBLE);
		assertEquals("社团招新", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		// The body is expected with one leading space added by the detail screen.
		assertEquals(" 计算机协会招新，欢迎大家来报名！", ((TextView) info.findViewById(R.id.textView2)).getText().toString());
		assertEquals("联系电话：13800138000", ((TextView) info.findViewById(R.id.textView6)).getText().toString());
		assertEquals("小明", ((TextView) info.findViewById(R.id.TextView01)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.imageView1).getVisibility());
		// The registered URL is the backend base, then /UpFile1/ad_img/, then the file name that
		// pick returned.
		assertEquals(backend.request(null).base + "/UpFile1/ad_img/" + name,
				backend.request(null).one("SELECT image_url FROM img WHERE kind = 'ad' AND idx = ?", toInfo.getStringExtra("idx")).getString("image_url"));
	}

	@Test
	public void incompleteNoticesAreRefused() throws Exception {
		String before = count();
		// Each row holds title, contact, phone, body and the expected toast, with one bad field
		// per case. For example, a ten-digit phone gives the phone-format toast. A title or body
		// of only spaces counts as empty.
		String[][] cases = {
				{" ", "小明", "13800138000", "内容", "输入宣传栏标题"},
				{"标题", "", "13800138000", "内容", "请输入联系人"},
				{"标题", "小明", "", "内容", "请输入联系电话"},
				{"标题", "小明", "1380013800", "内容", "请正确输入手机号码！"},
				{"标题", "小明", "13800138000", "  ", "你要在宣传栏上公布一些什么消息呢？"}};
		ad_add form = Robolectric.buildActivity(ad_add.class).setup().get();
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.TextView04).performClick();
			// Validation toasts appear synchronously on the click, so no wait is needed before
			// checking them.
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, count());
	}

	@Test
	public void noticeIsKeptWhenPublishingFails() throws Exception {
		ad_add form = Robolectric.buildActivity(ad_add.class).setup().get();
		fill(form, "失物招领", "小明", "13800138000", "在图书馆捡到一把伞");
		// Renaming the ad table makes the server's insert fail while the app still reaches it.
		// finally renames the table back so later tests see it.
		backend.request(null).update("ALTER TABLE ad RENAME TO ad_down");
		try {
			form.findViewById(R.id.TextView04).performClick();
			until(() -> form.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			backend.request(null).update("ALTER TABLE ad_down RENAME TO ad");
		}
		assertEquals("发布失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		// On failure no screen starts, and the body stays in its field for a retry.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("在图书馆捡到一把伞", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
	}

	@Test
	public void noticeThatFailedToLoadSaysSoAndSurvivesATapOnItsPoster() throws Exception {
		// failing returns a Runnable that undoes the failure. It runs in finally even if the wait
		// times out.
		Runnable restore = failing("select_ad_info");
		ad_info info;
		try {
			info = Robolectric.buildActivity(ad_info.class, new Intent().putExtra("idx", "1")).setup().get();
			until(() -> info.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// Tapping the poster row after a failed load must neither start a screen nor throw.
		info.findViewById(R.id.RelativeLayout01).performClick();
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
