/*
 * Opens other users' spaces by their numeric user id and checks the profile, the pager pages,
 * groups and friend requests. The open helper looks the id up and waits for the nickname. The text
 * helper reads only the profile page. The page helper switches the pager and waits for that page's
 * own loading view. The tests seed users and their records straight through one shared request.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Request;

/** Another user's space, opened by user id as every list does, and a group of theirs joined from it. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {
	private Backend backend;
	/**
	 * One request is reused for every seed and query in a test.
	 */
	private Request db;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		db = backend.request(null);
		login("xiaoming", "计算机学院");
	}

	private my_kongjian open(String username) throws Exception {
		String id = db.value("SELECT id FROM users WHERE username = ?", username);
		my_kongjian a = Robolectric.buildActivity(my_kongjian.class, new Intent().putExtra("idx", id)).setup().get();
		// The nickname text being non-empty marks the profile as loaded.
		until(() -> text(a, R.id.TextView04).length() > 0);
		return a;
	}

	/** A text of the profile page (the other pages' rows reuse its ids). */
	private static String text(my_kongjian a, int id) {
		// The parent of the loading view is the profile page. Searching from it avoids matching
		// the same ids in other pages' rows.
		View profile = (View) a.findViewById(R.id.loading).getParent();
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	/** The list of one page of the space, once loaded. */
	private ListView page(my_kongjian a, int page, int loadingId) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.guidePages);
		// No smooth scroll is used, so the page switches at once.
		pager.setCurrentItem(page, false);
		// Running the main looper lets the switch and the page's load start before the wait.
		ShadowLooper.idleMainLooper();
		View loading = pager.findViewById(loadingId);
		until(() -> loading.getVisibility() == View.GONE);
		// Each page's list is found beside that page's own loading view, because every page uses
		// the same listView1 id.
		return (ListView) ((View) loading.getParent()).findViewById(R.id.listView1);
	}

	@Test
	public void spaceShowsTheUserAndEachPage() throws Exception {
		db.update("INSERT INTO users(username, myname, yuanxi, sex, photo, xinfo) VALUES ('zhangsan', '张三', '计算机学院', '男生', '无', '今天考完试了')");
		// The signature is set on the user row separately from the insert.
		db.update("UPDATE users SET qianming = '认真生活' WHERE username = 'zhangsan'");
		db.update("INSERT INTO yinxiang(uname, username, y_info) VALUES ('zhangsan', 'xiaohong', '热心肠')");
		db.update("INSERT INTO xinqing(username, xinfo) VALUES ('zhangsan', '今天考完试了')");
		db.update("INSERT INTO qianming(username, b_info) VALUES ('zhangsan', '认真生活')");
		my_kongjian a = open("zhangsan");
		assertEquals("昵称：张三", text(a, R.id.TextView04));
		assertEquals("学校：计算机学院", text(a, R.id.textView6));
		assertEquals("【最近心情】：今天考完试了", text(a, R.id.textView18));
		assertEquals("认真生活", text(a, R.id.textView11));

		// Page 0 lists impressions and page 1 visitors. Pages 3 and 4 below list the qianming and
		// xinqing rows, each waiting on its own loading view.
		ListView impressions = page(a, 0, R.id.loading_y);
		assertEquals(1, impressions.getAdapter().getCount());
		ListView visitors = page(a, 1, R.id.loading_f);
		assertEquals(1, visitors.getAdapter().getCount());
		// The visitor count text sits beside that page's list.
		assertEquals("人数：1人", ((TextView) ((View) visitors.getParent()).findViewById(R.id.textView2)).getText().toString());
		assertEquals(1, page(a, 3, R.id.loading_q).getAdapter().getCount());
		assertEquals(1, page(a, 4, R.id.loading_x).getAdapter().getCount());
	}

	@Test
	public void aUsersGroupIsJoinedFromTheSpace() throws Exception {
		// MERGE with KEY(username) inserts the user or updates the existing row, so exactly one
		// row has that username.
		db.update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES ('zhaoliu', '赵六', '计算机学院', '男生', '无')");
		db.update("INSERT INTO xiaozu(username, zu_name, zu_type) VALUES ('zhaoliu', '周末爬山', '旅游风景')");
		String zu = db.value("SELECT MAX(id) FROM xiaozu");
		my_kongjian a = open("zhaoliu");
		a.findViewById(R.id.zuzhi).performClick();
		// The group list is started for a result.
		my_xiaozu groups = Robolectric.buildActivity(my_xiaozu.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		until(() -> groups.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = groups.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("创建者：赵六", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
		row.findViewById(R.id.relativeLayout2).performClick();
		// Clicking a group row passes the group id as "idx".
		assertEquals(zu, shadowOf(groups).getNextStartedActivityForResult().intent.getStringExtra("idx"));
		// The join is stored asynchronously, so the count is polled. SQLException is rethrown as
		// AssertionError so a failed query fails the test.
		until(() -> {
			try {
				return "1".equals(db.value("SELECT COUNT(*) FROM xiaozu_user WHERE zu_id = ? AND username = 'xiaoming'", zu));
			} catch (java.sql.SQLException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void friendRequestIsSentOnceAndNotToOneself() throws Exception {
		my_kongjian a = open("xiaohong");
		// textView5 sends a friend request. The second click is answered with a different toast
		// and adds no second row.
		a.findViewById(R.id.textView5).performClick();
		until(() -> "好友添加成功！等待对方验证.".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.textView5).performClick();
		until(() -> "等待对方验证通过。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", db.value("SELECT COUNT(*) FROM myfriend WHERE username = 'xiaoming' AND myfriend = 'xiaohong'"));

		// On one's own space the same control refuses at once, so its toast is read without
		// waiting.
		open("xiaoming").findViewById(R.id.textView5).performClick();
		assertEquals("不能添加自己为好友！", ShadowToast.getTextOfLatestToast());
	}
}
