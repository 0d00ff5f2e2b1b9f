/*
 * Checks the valsatix list of PKs the logged-in user holds or challenged: opening it from
 * find_mor, paging past its only PK, and its link to valsatix_index. Each test seeds its own user
 * and one valsatix row and logs in as that user, so the first page holds exactly one row. The
 * second test makes the next-page request fail and checks that the earlier PK is not kept.
 */
package com.selvomex;

import static com.briveno.TopicsTest.loaded;
import static com.evnono.xq.Helpers.until;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My PKs (valsatix, 发现's 我的擂台): the PKs I hold or challenged, their next page, and the way to 擂台首页. */
@RunWith(RobolectricTestRunner.class)
public class MyPkTest {
	@Test
	public void myPksAreListedAndLeadToTheArena() throws Exception {
		backend().request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('dapeng', '大鹏', '计算机学院', '男生', 'UpFile1/photo/dapeng.png')");
		// dapeng is username1, the challenger, in a PK held by xiaohong, and it still counts as
		// his.
		backend().request(null).update("INSERT INTO valsatix(username, username1, info, info_txt1, info_txt2, image_url, image_url1)"
				+ " VALUES ('xiaohong', 'dapeng', '谁唱得好', '我来', '我也来', 'UpFile1/valsatix/a.jpg', 'UpFile1/valsatix/b.jpg')");
		login("dapeng", "计算机学院");
		com.Main.find_mor find = Robolectric.buildActivity(com.Main.find_mor.class).setup().get();
		find.findViewById(R.id.RelativeLayout32).performClick();
		// Opened from the intent find_mor started for result after the RelativeLayout32 tap.
		valsatix mine = loaded(valsatix.class, shadowOf(find).getNextStartedActivityForResult().intent);
		assertEquals(1, ((ListView) mine.findViewById(R.id.listView1)).getAdapter().getCount());
		mine.findViewById(R.id.xia).performClick();
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		// With one seeded PK the next page is empty, so the list empties.
		assertEquals(0, ((ListView) mine.findViewById(R.id.listView1)).getAdapter().getCount());
		mine.findViewById(R.id.textView3).performClick();
		// textView3 starts valsatix_index, 擂台首页.
		assertEquals(com.valsatix.valsatix_index.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNextPageThatFailsToLoadShowsNoEarlierPk() throws Exception {
		backend().request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('dazhuang', '大壮', '计算机学院', '男生', 'UpFile1/photo/dazhuang.png')");
		backend().request(null).update("INSERT INTO valsatix(username, username1, info, info_txt1, info_txt2, image_url, image_url1)"
				+ " VALUES ('dazhuang', 'xiaohong', '谁跑得快', '我快', '我更快', 'UpFile1/valsatix/c.jpg', 'UpFile1/valsatix/d.jpg')");
		login("dazhuang", "计算机学院");
		// Built with no intent; the count is read only once loading is hidden.
		valsatix mine = Robolectric.buildActivity(valsatix.class).setup().get();
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(1, ((ListView) mine.findViewById(R.id.listView1)).getAdapter().getCount());
		// Only my_valsatix_list_page fails; restore runs in finally so later tests are unaffected.
		Runnable restore = failing("my_valsatix_list_page");
		try {
			mine.findViewById(R.id.xia).performClick();
			until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		// The earlier PK is not kept after the failure, and 加载失败 is toasted.
		assertEquals(0, ((ListView) mine.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
