/*
 * Covers deleting the logged-in user's own items from two list screens. Each test inserts rows
 * directly into the backend's tables, then logs in and builds the screen, so its first load
 * already holds them. It waits until the loading view hides and triggers a long press on row 0. It
 * then presses the dialog's positive button and queries the table again.
 */
package com.zalmevex;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** "My posts" (糗事趣事) and "my groups": a long press deletes one of them. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
	@Test
	public void aPostOfMineIsDeleted() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO evrevex(username, evrevex_info) VALUES ('xiaohong', '第一条'), ('xiaohong', '第二条')");
		String count = "SELECT COUNT(*) FROM evrevex WHERE username = 'xiaohong'";
		// The count covers every row this user has, seed rows included, because the list is
		// expected to show exactly that many.
		int before = Integer.parseInt(backend.request(null).value(count));
		login("xiaohong", "外语学院");
		evrevex_main screen = Robolectric.buildActivity(evrevex_main.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		until(() -> screen.loading.getVisibility() == View.GONE);
		assertEquals(before, rows.getAdapter().getCount());

		// Row 0 is built fresh from the adapter. After the delete, the newest remaining row must
		// be '第一条', so row 0 held the later insert, '第二条'.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.relativeLayout2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before - 1), backend.request(null).value(count));
		assertEquals("第一条", backend.request(null).value(
				"SELECT evrevex_info FROM evrevex WHERE username = 'xiaohong' ORDER BY id DESC LIMIT 1"));
		// After the delete, the screen is expected to start evrevex_main again.
		assertEquals(evrevex_main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLongPressOnAGroupOfMineDeletesItWithoutOpeningIt() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO xiaozu(username, zu_name, zu_type) VALUES ('xiaohong', '英语角', '工作学习')");
		String id = backend.request(null).value("SELECT MAX(id) FROM xiaozu WHERE username = 'xiaohong'");
		login("xiaohong", "外语学院");
		qun_main screen = Robolectric.buildActivity(qun_main.class).setup().get();
		until(() -> screen.loading.getVisibility() == View.GONE);
		ListView rows = screen.list1;
		int before = rows.getAdapter().getCount();

		View row = rows.getAdapter().getView(0, null, rows);
		// The listener is called directly and must return true. On Android, true consumes the long
		// press, so no item click follows to open the group.
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, row, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list shrinking by one signals that the delete has finished, and only then is the id
		// looked up in xiaozu.
		until(() -> rows.getAdapter().getCount() == before - 1);
		assertNull(backend.request(null).value("SELECT id FROM xiaozu WHERE id = ?", Integer.valueOf(id)));
	}
}
