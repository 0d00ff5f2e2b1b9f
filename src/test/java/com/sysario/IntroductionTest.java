/*
 * Drives the reporting-in screen and the list it leads to, and checks the results against the
 * backend's users and sysario tables. Each test starts with a freshly inserted user who has never
 * reported in. The first test walks the whole path: it submits an introduction, checks the toast,
 * the credits and the hand-off to the list, finds the post on the list, and is refused on a second
 * try. The other tests cover a blank introduction and a next page that fails to load.
 */
package com.sysario;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Reporting in (报到): once per user, with the credits the toast promises; the second time is refused. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {
	private Backend backend;
	private String user;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// The nanosecond suffix gives every test its own user, so the reporting-in allowed once
		// per user is never already spent by an earlier test or run.
		user = "xs" + System.nanoTime();
		// The profile's myname value, 新生, is the name the first list row is expected to show.
		backend.request(null).update("INSERT INTO users(username, myname, yuanxi, sex, photo) VALUES (?, '新生', '计算机学院', '女生', 'UpFile1/photo/xs.png')", user);
		login(user, "计算机学院");
	}

	/**
	 * Opens a new sysario_add screen, types text into editText2 and taps TextView01, which is the
	 * submit control. The screen is returned so callers can inspect the activity it starts.
	 */
	private sysario_add report(String text) {
		sysario_add form = Robolectric.buildActivity(sysario_add.class).setup().get();
		((EditText) form.findViewById(R.id.editText2)).setText(text);
		form.findViewById(R.id.TextView01).performClick();
		return form;
	}

	/**
	 * Reads the user's three credit columns fresh on every call, so each assertion sees the
	 * database after the last request.
	 */
	private JSONObject credits() throws Exception {
		return backend.request(null).one("SELECT dou, jifen, levels FROM users WHERE username = ?", user);
	}

	@Test
	public void reportingInOnceGivesTheCreditsAndTheSecondTimeIsRefused() throws Exception {
		sysario_add form = report("大家好，我是计算机学院的新生");
		// The submit goes through the backend asynchronously, so the test polls for the success
		// toast instead of reading it at once.
		until(() -> "报到成功！获得校圈豆500颗，积分+2000，等级+2000".equals(ShadowToast.getTextOfLatestToast()));
		Intent toList = shadowOf(form).getNextStartedActivity();
		assertEquals(sysario.class.getName(), toList.getComponent().getClassName());
		// The toast promises 500 beans and +2000 for both points and level. Because the user
		// starts from an inserted row, those are the exact stored values.
		assertEquals("500", credits().getString("dou"));
		assertEquals("2000", credits().getString("jifen"));
		assertEquals("2000", credits().getString("levels"));

		// The list is opened with the very intent the form started, so it is checked the way the
		// form opens it.
		sysario list = Robolectric.buildActivity(sysario.class, toList).setup().get();
		until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Row 0 is expected to be the new post. The seeded name comes from users and the text is
		// the one just submitted.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("新生", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("大家好，我是计算机学院的新生", ((TextView) row.findViewById(R.id.textView4)).getText().toString());

		// Clears earlier toasts so the wait below can only be satisfied by the toast from the
		// second submission.
		ShadowToast.reset();
		sysario_add again = report("我又来报到了");
		until(() -> "你已经报道过了~".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(again).getNextStartedActivity());
		// The bean count is unchanged at 500 and exactly one sysario row exists, so the refused
		// attempt neither paid out nor stored anything.
		assertEquals("500", credits().getString("dou"));
		assertEquals("1", backend.request(null).value("SELECT COUNT(*) FROM sysario WHERE username = ?", user));
	}

	@Test
	public void emptyIntroductionIsRefused() throws Exception {
		// The text is only spaces. The refusal is asserted without waiting, so the screen rejects
		// the blank text on the click itself, and no row is written.
		report("  ");
		assertEquals("请简单介绍一下自己！", ShadowToast.getTextOfLatestToast());
		assertNull(backend.request(null).value("SELECT id FROM sysario WHERE username = ?", user));
	}

	/** A next page that fails to load says so and shows none of the rows of the page before it. */
	@Test
	public void aFailedNextPageShowsNoEarlierRows() throws Exception {
		// Seeds one post for this user so the first page is not empty and a later count of 0 can
		// only come from the failed page.
		backend.request(null).update("INSERT INTO sysario(idx, username, sysario_info, yuanxi) VALUES (?, ?, '大家好', '计算机学院')", "p" + user, user);
		sysario list = Robolectric.buildActivity(sysario.class).setup().get();
		until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		assertTrue(rows.getAdapter().getCount() > 0);
		// failing makes the named backend action fail and hands back a Runnable that undoes it.
		// The finally block runs that Runnable so later tests get a working backend even if the
		// wait times out.
		Runnable restore = failing("select_sysario_page");
		try {
			list.findViewById(R.id.xia).performClick();
			until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		// After the failed next page the adapter holds 0 rows, not the rows of the first page, and
		// a load-failure toast is shown.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
