/*
 * Walks the TV module through the seeded data. It opens one catalogue item's detail, adds a 看过 to
 * a post in the own-posts list, comments on another user's post from the all-posts list, and
 * deletes the user's own post. Seeding gives one tv item and two tv_my posts, one by the logged-in
 * user and one by another user, and their ids are read back so rows can be found by id. Two
 * screens share the name tv_mylist: com.zalmevex.tv_mylist shows only the user's own posts, while
 * com.tv.tv_mylist also shows other users' posts.
 */
package com.tv;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static com.fm.RadioTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** TV: an item's 主演, 看过 on my posts, a comment on a post, deleting mine. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {
	@Test
	public void itemsPostsLooksCommentsAndDeletingMine() throws Exception {
		Backend backend = backend();
		login("xiaoming", "计算机学院");
		backend.request(null).update("INSERT INTO tv(tv_name, tv_people, tv_info, numbers) VALUES ('西游记', '六小龄童', '师徒四人取经', '1')");
		backend.request(null).update("INSERT INTO tv_my(username, tv_name, tv_info) VALUES ('xiaoming', '红楼梦', '好看'), ('xiaohong', '水浒传', '热闹')");
		String item = backend.request(null).value("SELECT id FROM tv WHERE tv_name = '西游记'");
		String mine = backend.request(null).value("SELECT id FROM tv_my WHERE username = 'xiaoming'");
		String hers = backend.request(null).value("SELECT id FROM tv_my WHERE username = 'xiaohong'");

		// The item row's imageView2 must be visible. Tapping relativeLayout2 opens tv_info for a
		// result, and its textView4 prefixes the 主演 label to tv_people.
		tv_list items = loaded(tv_list.class, null);
		assertEquals(View.VISIBLE, row(items, item).findViewById(R.id.imageView2).getVisibility());
		row(items, item).findViewById(R.id.relativeLayout2).performClick();
		tv_info info = loaded(tv_info.class, shadowOf(items).getNextStartedActivityForResult().intent);
		assertEquals("主演：六小龄童", text(info.findViewById(android.R.id.content), R.id.textView4));

		com.zalmevex.tv_mylist my = loaded(com.zalmevex.tv_mylist.class, null);
		// The own-posts list must not contain the other user's post.
		assertNull(row(my, hers));
		assertEquals("看过(0)", text(row(my, mine), R.id.textView3));
		// Tapping the 看过 counter raises it by one. The list is loaded again so the new count of 1
		// comes from the server.
		row(my, mine).findViewById(R.id.textView3).performClick();
		until(() -> "看过  +1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("看过(1)", text(row(loaded(com.zalmevex.tv_mylist.class, null), mine), R.id.textView3));

		tv_mylist posts = loaded(tv_mylist.class, null);
		row(posts, hers).findViewById(R.id.relativeLayout2).performClick();
		// The comment screen gets the post's id as the id extra, which the assertion below pins.
		Intent toComments = shadowOf(posts).getNextStartedActivityForResult().intent;
		assertEquals(hers, toComments.getStringExtra("id"));
		tv_mypinglun comments = loaded(tv_mypinglun.class, toComments);
		((EditText) comments.findViewById(R.id.editText1)).setText("经典");
		comments.findViewById(R.id.button1).performClick();
		// The wait needs both a finished load and exactly one row, so it does not pass on the list
		// as it was before the comment.
		until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) comments.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		// A freshly loaded all-posts list shows the comment count for that post.
		assertEquals("评论(1)", text(row(loaded(tv_mylist.class, null), hers), R.id.textView6));

		// A long click asks for confirmation and yes answers it. On success the screen restarts
		// itself and the row is gone from tv_my.
		row(my, mine).findViewById(R.id.relativeLayout2).performLongClick();
		yes();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(com.zalmevex.tv_mylist.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertNull(backend.request(null).value("SELECT id FROM tv_my WHERE id = " + mine));
	}
}
