/*
 * Covers the PK list screen (valsatix_main) and a PK's own page (valsatix_info). Each test inserts
 * a valsatix row and reads its id back as the newest one. votes reads both vote counters as one
 * string, holder first, so a single assertion pins both counts. Votes cast on the list carry over
 * to the PK page, and its comment link passes the same idx. Two failure paths run under failing: a
 * vote the backend rejects, and a page that fails to load and is then tapped.
 */
package com.valsatix;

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
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The list of all PKs (擂台), votes for either side there and on a PK's page, and its way to the comments. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("laowang", "计算机学院");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String votes(String idx) throws Exception {
		// The counters are joined as holder/challenger. For example, 1 holder vote and 2
		// challenger votes read "1/2".
		return backend.request(null).value("SELECT valsatix_okk || '/' || pk_okk FROM valsatix WHERE id = ?", idx);
	}

	@Test
	public void pksAreListedAndVotedOn() throws Exception {
		backend.request(null).update("INSERT INTO valsatix(username, username1, info, info_txt1, info_txt2, image_url, image_url1)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", "xiaoming", "xiaohong", "谁的字好看", "楷书", "行书",
				"UpFile1/valsatix/a.png", "UpFile1/valsatix/b.png");
		String idx = backend.request(null).value("SELECT MAX(id) FROM valsatix");

		valsatix_main all = Robolectric.buildActivity(valsatix_main.class).setup().get();
		until(() -> all.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = (ListView) all.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(idx, text(row, R.id.idx));
		// The list row prefixes the topic with 【求pk】 and shows display names from users rather
		// than the usernames stored on the PK.
		assertEquals("【求pk】谁的字好看", text(row, R.id.textView3));
		assertEquals("小明", text(row, R.id.textView7));
		assertEquals("小红", text(row, R.id.textView4));
		assertEquals("支 持(0)", text(row, R.id.textView5));
		// The toast count taken before the votes lets the wait below see all three vote toasts.
		// The text check alone would also match the first challenger vote.
		int toasts = ShadowToast.shownToastCount();
		row.findViewById(R.id.textView5).performClick();
		until(() -> "支持擂主 +1".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.textView6).performClick();
		row.findViewById(R.id.textView6).performClick();
		until(() -> ShadowToast.shownToastCount() == toasts + 3);
		assertEquals("支持挑战者 +1", ShadowToast.getTextOfLatestToast());
		// One holder vote and two challenger votes give "1/2". Repeated taps by the same user are
		// each counted.
		assertEquals("1/2", votes(idx));

		row.findViewById(R.id.relativeLayout2).performClick();
		// Opening a PK finishes the list screen and starts valsatix_info with the idx.
		assertTrue(all.isFinishing());
		Intent open = shadowOf(all).getNextStartedActivity();
		assertEquals(valsatix_info.class.getName(), open.getComponent().getClassName());
		valsatix_info pk = Robolectric.buildActivity(valsatix_info.class, open).setup().get();
		until(() -> pk.findViewById(R.id.loading).getVisibility() == View.GONE);
		View page = pk.getWindow().getDecorView();
		assertEquals("小明", text(page, R.id.textView8));
		assertEquals("小红", text(page, R.id.TextView02));
		assertEquals(" 行书", text(page, R.id.textView7));
		assertEquals("支 持(1)", text(page, R.id.TextView03));
		assertEquals("投一票(2)", text(page, R.id.TextView04));
		// A holder vote on the PK page moves the count from 1 to 2, so the stored counter reads
		// "2/2".
		pk.findViewById(R.id.TextView03).performClick();
		until(() -> "支持擂主 +1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2/2", votes(idx));

		pk.findViewById(R.id.TextView01).performClick();
		Intent comments = shadowOf(pk).getNextStartedActivity();
		assertEquals(com.my.kongjian.valsatix_pinglun.class.getName(), comments.getComponent().getClassName());
		assertEquals(idx, comments.getStringExtra("idx"));
	}

	@Test
	public void aVoteTheServerDidNotTakeIsReportedAsFailed() throws Exception {
		backend.request(null).update("INSERT INTO valsatix(username, username1, info, info_txt1, info_txt2, image_url, image_url1)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", "xiaohong", "xiaoming", "谁画得好", "国画", "油画",
				"UpFile1/valsatix/c.png", "UpFile1/valsatix/d.png");
		String idx = backend.request(null).value("SELECT MAX(id) FROM valsatix");
		valsatix_info pk = Robolectric.buildActivity(valsatix_info.class,
				new Intent(RuntimeEnvironment.getApplication(), valsatix_info.class).putExtra("idx", idx)).setup().get();
		until(() -> pk.findViewById(R.id.loading).getVisibility() == View.GONE);
		// With add_valsatix_count failing, the tap must report failure and leave both counters at
		// 0. The finally block restores the action.
		Runnable restore = failing("add_valsatix_count");
		try {
			pk.findViewById(R.id.TextView03).performClick();
			until(() -> "支持失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		assertEquals("0/0", votes(idx));
	}

	@Test
	public void aPkThatFailedToLoadSurvivesATapOnAPhoto() throws Exception {
		// The page is built while select_valsatix_info fails, so the load-failure path runs during
		// setup. The action is restored before the assertions.
		Runnable restore = failing("select_valsatix_info");
		valsatix_info pk;
		try {
			pk = Robolectric.buildActivity(valsatix_info.class,
					new Intent(RuntimeEnvironment.getApplication(), valsatix_info.class).putExtra("idx", "1")).setup().get();
			until(() -> pk.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// Tapping the photo of a page that never loaded must start no activity.
		pk.findViewById(R.id.ImageView01).performClick();
		assertNull(shadowOf(pk).getNextStartedActivity());
	}
}
