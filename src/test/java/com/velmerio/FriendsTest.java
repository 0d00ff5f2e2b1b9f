/*
 * Covers a friend request from one user to another and its acceptance. The request is sent from
 * the target's space screen (my_kongjian_bg), and the state is tracked in myfriend.zt, which is
 * "0" while pending and "1" once accepted. Acceptance happens on friend_main1, whose first tab
 * lists friends with LoaderAdapter1 and whose second tab lists requests. list switches tabs in
 * that order and waits for the right adapter. friendNames logs in as a user and joins that user's
 * friend names, so both sides can be compared after the acceptance.
 */
package com.velmerio;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnono.xq.R;
import com.my.kongjian.my_kongjian_bg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A friend request made from the space, accepted in the friends screen: then both list each other. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// MERGE keyed on username makes setUp repeatable: the two users are inserted or
		// overwritten, never duplicated.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES"
				+ " ('xiaoli', '小丽', '外语学院', '女生', 'UpFile1/photo/xiaoli.png'),"
				+ " ('xiaozhang', '小张', '计算机学院', '男生', 'UpFile1/photo/xiaozhang.png')");
	}

	private String id(String username) throws Exception {
		return backend.request(null).value("SELECT id FROM users WHERE username = ?", username);
	}

	/**
	 * Checked exceptions are wrapped in AssertionError so zt can be called inside until
	 * conditions.
	 */
	private String zt() {
		try {
			return backend.request(null).value("SELECT zt FROM myfriend WHERE username = 'xiaoli' AND myfriend = 'xiaozhang'");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** friend_main1 on the given tab once its list is shown. */
	private ListView list(friend_main1 screen, int tab) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Tab 2 is only reached by tapping textView3. That tap waits for tab 1's load from
		// onCreate to finish, so the tab 1 result cannot land after the switch and replace the
		// request list.
		if (tab == 2) {
			// the first tab's load runs from onCreate: let it land before the second tab's
			until(() -> screen.loading.getVisibility() == View.GONE && list.getAdapter() instanceof LoaderAdapter1);
			screen.findViewById(R.id.textView3).performClick();
		}
		// The final wait tells the tabs apart by adapter type: LoaderAdapter1 only for tab 1, any
		// other adapter for tab 2.
		until(() -> screen.loading.getVisibility() == View.GONE && list.getAdapter() != null
				&& (tab == 1) == (list.getAdapter() instanceof LoaderAdapter1));
		return list;
	}

	private String friendNames(String username) {
		// The empty second argument shows that a login with no department is enough for the
		// friends screen.
		login(username, "");
		ListView friends = list(Robolectric.buildActivity(friend_main1.class).setup().get(), 1);
		LoaderAdapter1 a = (LoaderAdapter1) friends.getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			names.append(a.myname[i]).append(' ');
		}
		// Names are joined with single spaces and trimmed, so no friends gives "" and one friend
		// gives just that name.
		return names.toString().trim();
	}

	@Test
	public void acceptedRequestListsBothFriends() throws Exception {
		login("xiaoli", "外语学院");
		my_kongjian_bg space = Robolectric.buildActivity(my_kongjian_bg.class,
				new Intent().putExtra("idx", id("xiaozhang"))).setup().get();
		// Waits until the space has loaded the target user, read from its name field, before
		// tapping textView5 to send the request.
		until(() -> space.findViewById(R.id.textView5) != null && "xiaozhang".equals(space.name));
		space.findViewById(R.id.textView5).performClick();
		until(() -> "0".equals(zt()));
		// A pending request, with zt "0", does not yet make the target a friend of the requester.
		assertEquals("", friendNames("xiaoli"));

		login("xiaozhang", "计算机学院");
		friend_main1 screen = Robolectric.buildActivity(friend_main1.class).setup().get();
		ListView requests = list(screen, 2);
		assertEquals(1, requests.getAdapter().getCount());
		View row = requests.getAdapter().getView(0, null, requests);
		// button1 on the request row accepts it. The screen then restarts itself, as the next
		// started activity shows.
		row.findViewById(R.id.button1).performClick();
		until(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", zt());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(friend_main1.class.getName(), next.getComponent().getClassName());

		assertEquals("小丽", friendNames("xiaozhang"));
		assertEquals("小张", friendNames("xiaoli"));
		login("xiaozhang", "");
		// Once accepted, the request no longer appears on the receiver's request tab.
		assertEquals(0, list(Robolectric.buildActivity(friend_main1.class).setup().get(), 2).getAdapter().getCount());
	}
}
