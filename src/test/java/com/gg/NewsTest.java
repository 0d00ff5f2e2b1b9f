/*
 * Checks the news list screen against seeded news rows: reading an item through to its detail
 * screen, and what the list shows when loading the next page fails.
 */
package com.gg;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.Helpers;
import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A news item read from the news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Test
	public void aNewsItemIsRead() throws Exception {
		backend().request(null).update("INSERT INTO news(news_title, news_info) VALUES ('期末考试安排', '第十九周起各学院统一考试')");
		g_main list = Robolectric.buildActivity(g_main.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// The list loads in the background; reading rows before the loading view hides could find
		// an empty adapter.
		until(() -> list.loading.getVisibility() == View.GONE);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("期末考试安排", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		row.findViewById(R.id.relativeLayout2).performClick();
		// The detail screen is built from the intent the row click started, so it shows the body
		// of the item that was tapped.
		Intent opened = shadowOf(list).getNextStartedActivity();
		g_info info = Robolectric.buildActivity(g_info.class, opened).setup().get();
		assertEquals("第十九周起各学院统一考试", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aPageThatFailsToLoadDoesNotShowThePreviousPageAgain() throws Exception {
		backend().request(null).update("INSERT INTO news(news_title, news_info) VALUES ('运动会报名开始', '周五前交表')");
		g_main list = Robolectric.buildActivity(g_main.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		until(() -> list.loading.getVisibility() == View.GONE);
		// The request named news_list_page fails until restore runs; the finally block restores it
		// even if the wait times out, so later tests see a working backend.
		Runnable restore = Helpers.failing("news_list_page");
		try {
			list.xia.performClick();
			until(() -> list.loading.getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		// After the failed page the list holds no rows at all, instead of still showing the
		// earlier page's item, and the 加载失败 toast is shown.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
