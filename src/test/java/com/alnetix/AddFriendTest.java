/*
 * Robolectric tests for the add-friend menu. setUp merges two users of the same school into users,
 * so the classmate list is known. The first test has one user ask the other from the classmate
 * list through the space screen and checks that the request alone adds no friend. The other user
 * then accepts it from the requests tab, and both friend lists are checked. The second test
 * searches by account: it checks the not-found toast and that an account with surrounding spaces
 * is trimmed and opens that user's space.
 */
package com.alnetix;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;
import com.my.kongjian.my_kongjian_bg;
import com.velmerio.friend_main1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The 添加好友 menu: a classmate asked from the school list and accepted, and a user found by account. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// MERGE keyed on username keeps setUp repeatable, because existing rows are updated rather
		// than duplicated.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES"
				+ " ('ahua', '阿华', '物理学院', '男生', 'UpFile1/photo/ahua.png'),"
				+ " ('aqiang', '阿强', '物理学院', '男生', 'UpFile1/photo/aqiang.png')");
	}

	private String id(String username) throws Exception {
		return backend.request(null).value("SELECT id FROM users WHERE username = ?", username);
	}

	/** Opens add_friend and taps its menu row (0-based); returns the screen the row starts. */
	private Intent menu(int row) {
		add_friend menu = Robolectric.buildActivity(add_friend.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		// The menu's adapter may be set after setup, so the test waits for it before clicking.
		until(() -> list.getAdapter() != null);
		// performItemClick takes a row view, a position and an id. The row index is used for both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Logs in as username, opens the friend list, and joins the loaded display names with spaces.
	 * An empty list gives "".
	 */
	private String friends(String username) {
		login(username, "物理学院");
		friend_main1 screen = Robolectric.buildActivity(friend_main1.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// LoaderAdapter1 marks the friend list, while LoaderAdapter marks the requests tab used
		// below.
		until(() -> screen.loading.getVisibility() == View.GONE && list.getAdapter() instanceof com.velmerio.LoaderAdapter1);
		// myname can be longer than the list, so it is cut to the adapter's count.
		return String.join(" ", java.util.Arrays.copyOf(screen.myname, list.getAdapter().getCount()));
	}

	@Test
	public void classmateAskedAndAcceptedIsBothFriends() throws Exception {
		login("ahua", "物理学院");
		Intent next = menu(0);
		assertEquals(add_class_class.class.getName(), next.getComponent().getClassName());
		add_class_class classmates = Robolectric.buildActivity(add_class_class.class, next).setup().get();
		ListView list = (ListView) classmates.findViewById(R.id.listView1);
		// Two classmates are expected. Row 1 is taken as the other new user, which the idx check
		// below confirms.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		Intent space = shadowOf(classmates).getNextStartedActivity();
		assertEquals(id("aqiang"), space.getStringExtra("idx"));

		my_kongjian_bg s = Robolectric.buildActivity(my_kongjian_bg.class, space).setup().get();
		// Waiting for the space screen's name field ensures the profile has loaded before the add
		// button, textView5, is tapped.
		until(() -> "aqiang".equals(s.name));
		s.findViewById(R.id.textView5).performClick();
		until(() -> {
			try {
				return backend.request(null).value("SELECT id FROM myfriend WHERE username = 'ahua' AND myfriend = 'aqiang'") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// A pending request is not yet a friendship, so the asker's friend list is still empty.
		assertEquals("", friends("ahua"));

		login("aqiang", "物理学院");
		friend_main1 screen = Robolectric.buildActivity(friend_main1.class).setup().get();
		// textView3 switches the friend screen to incoming requests.
		screen.findViewById(R.id.textView3).performClick();
		ListView requests = (ListView) screen.findViewById(R.id.listView1);
		until(() -> requests.getAdapter() instanceof com.velmerio.LoaderAdapter && screen.loading.getVisibility() == View.GONE);
		// button1 in the first request row accepts that request.
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.button1).performClick();
		until(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The accepted friendship must appear on both sides.
		assertEquals("阿华", friends("aqiang"));
		assertEquals("阿强", friends("ahua"));
	}

	@Test
	public void accountFoundOpensSpaceAndUnknownIsSaid() throws Exception {
		login("ahua", "物理学院");
		Intent next = menu(3);
		assertEquals(add_myfriend_select.class.getName(), next.getComponent().getClassName());
		add_myfriend_select find = Robolectric.buildActivity(add_myfriend_select.class, next).setup().get();
		EditText account = (EditText) find.findViewById(R.id.editText1);

		account.setText("nobody");
		find.findViewById(R.id.button1).performClick();
		until(() -> "没有找到该帐号！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(find).getNextStartedActivity());

		// The surrounding spaces must be trimmed before the lookup, or the account would not be
		// found.
		account.setText(" xiaohong ");
		find.findViewById(R.id.button1).performClick();
		// peekNextStartedActivity checks without consuming, so getNextStartedActivity can take the
		// same intent afterwards.
		until(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent space = shadowOf(find).getNextStartedActivity();
		assertEquals(my_kongjian_bg.class.getName(), space.getComponent().getClassName());
		assertEquals(id("xiaohong"), space.getStringExtra("idx"));
		assertEquals(View.GONE, find.findViewById(R.id.loading).getVisibility());
	}
}
