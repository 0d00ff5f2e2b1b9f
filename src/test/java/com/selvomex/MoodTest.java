/*
 * Checks moods: posting one from the xinqing list through add_xinqing, refusing blank or over-long
 * moods, and what the moods page inside k_main shows when its refresh fails. setUp merges the user
 * xiaosun so the account has a profile, then logs in as her. The helpers list and add return
 * screens only after the list's loading view is gone, so each test starts from a loaded list.
 */
package com.selvomex;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A mood posted from the mood list comes back in it and becomes the user's latest mood. */
@RunWith(RobolectricTestRunner.class)
public class MoodTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES"
				+ " ('xiaosun', '小孙', '外语学院', '女生', 'UpFile1/photo/xiaosun.png')");
		login("xiaosun", "外语学院");
	}

	/**
	 * Returns the list only after its loading view is hidden, so its data has arrived.
	 */
	private xinqing list(Intent intent) {
		xinqing screen = Robolectric.buildActivity(xinqing.class, intent).setup().get();
		until(() -> screen.loading.getVisibility() == View.GONE);
		return screen;
	}

	/**
	 * Reaches the add screen the way a user does, through the tap on imageView1, and checks the
	 * started intent targets add_xinqing.
	 */
	private add_xinqing add() {
		xinqing moods = list(new Intent());
		moods.findViewById(R.id.imageView1).performClick();
		Intent next = shadowOf(moods).getNextStartedActivity();
		assertEquals(add_xinqing.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(add_xinqing.class, next).setup().get();
	}

	@Test
	public void postedMoodIsListed() throws Exception {
		add_xinqing screen = add();
		((EditText) screen.findViewById(R.id.editText1)).setText("今天 很开心");
		screen.findViewById(R.id.TextView02).performClick();
		until(screen::isFinishing);
		assertEquals("心情发表成功！", ShadowToast.getTextOfLatestToast());
		// "今天 很开心" is stored in users.xinfo without its space, becoming the latest mood.
		assertEquals("今天很开心", backend.request(null).value("SELECT xinfo FROM users WHERE username = 'xiaosun'"));
		// The add screen starts xinqing again; that intent reloads the list below.
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(xinqing.class.getName(), back.getComponent().getClassName());
		list(back);
		// xinqing_x is read as a static field of xinqing after the reload.
		assertTrue(Arrays.asList(xinqing.xinqing_x).contains("今天很开心"));
	}

	@Test
	public void emptyOrLongMoodIsRefused() throws Exception {
		// Compared at the end to show neither refused mood reached the xinqing table.
		String before = backend.request(null).value("SELECT COUNT(*) FROM xinqing WHERE username = 'xiaosun'");
		add_xinqing screen = add();
		EditText text = (EditText) screen.findViewById(R.id.editText1);
		text.setText("   ");
		screen.findViewById(R.id.TextView02).performClick();
		assertEquals("请输入心情内容！", ShadowToast.getTextOfLatestToast());
		text.setText(new String(new char[101]).replace('\0', '好'));
		screen.findViewById(R.id.TextView02).performClick();
		assertEquals("心情内容不能大于100字", ShadowToast.getTextOfLatestToast());
		// loading is still GONE after both refusals.
		assertEquals(View.GONE, screen.loading.getVisibility());
		assertEquals(before, backend.request(null).value("SELECT COUNT(*) FROM xinqing WHERE username = 'xiaosun'"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void failedRefreshOfMySpacesMoodsShowsNoEarlierMood() throws Exception {
		backend.request(null).update("INSERT INTO xinqing(username, xinfo) VALUES ('xiaosun', '下雨了')");
		k_main space = Robolectric.buildActivity(k_main.class).setup().get();
		// pageViews is private in k_main, so it is read by reflection; index 4 is taken as the
		// moods page.
		java.lang.reflect.Field f = k_main.class.getDeclaredField("pageViews");
		f.setAccessible(true);
		View moods = ((java.util.List<View>) f.get(space)).get(4);
		ListView rows = moods.findViewById(R.id.listView1);
		// An adapter must also be set, since its count is read right after.
		until(() -> moods.findViewById(R.id.loading_x).getVisibility() == View.GONE && rows.getAdapter() != null);
		assertTrue(rows.getAdapter().getCount() > 0);
		Runnable restore = failing("select_xinqing_list_page");
		try {
			moods.findViewById(R.id.shuax).performClick();
			until(() -> moods.findViewById(R.id.loading_x).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		// The failed refresh empties the list rather than keeping the earlier mood.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
