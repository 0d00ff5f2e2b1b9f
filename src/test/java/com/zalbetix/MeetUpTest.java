/*
 * Checks posting a meet-up through yue_add and where it shows. It then checks what yue_main shows
 * to the poster and to a user from another school, and that incomplete forms are refused. fill
 * sets the form's five text fields in order. titles waits for the list to load and joins every
 * row's title, each followed by '|'.
 */
package com.zalbetix;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Meet-ups (约): one posted shows on the list of the poster's school, and only there. */
@RunWith(RobolectricTestRunner.class)
public class MeetUpTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private static void fill(yue_add form, String title, String address, String date, String people, String info) {
		((EditText) form.findViewById(R.id.editText1)).setText(title);
		((EditText) form.findViewById(R.id.editText2)).setText(address);
		((EditText) form.findViewById(R.id.editText3)).setText(date);
		((EditText) form.findViewById(R.id.editText4)).setText(people);
		((EditText) form.findViewById(R.id.editText5)).setText(info);
	}

	private static String titles(yue_main list) {
		// The list loads asynchronously; rows are read only after the loading view is hidden.
		until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each title is followed by '|', so one post titled 周末爬山 gives "周末爬山|" and a prefix
			// check matches a whole title.
			all.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.textView4)).getText()).append('|');
		}
		return all.toString();
	}

	@Test
	public void meetUpShowsOnMySchoolsList() throws Exception {
		yue_add form = Robolectric.buildActivity(yue_add.class).setup().get();
		fill(form, "周末爬山", "东门", "周六早上8点", "6", "一起去爬香山，看红叶");
		// Choosing radio3 makes the row show "性别：女生".
		form.findViewById(R.id.radio3).performClick();
		form.findViewById(R.id.TextView01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful post the form starts yue_main, and that intent opens the list.
		Intent toList = shadowOf(form).getNextStartedActivity();
		assertEquals(yue_main.class.getName(), toList.getComponent().getClassName());

		yue_main list = Robolectric.buildActivity(yue_main.class, toList).setup().get();
		// The new meet-up is the first row.
		assertTrue(titles(list).startsWith("周末爬山|"));
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("地点：东门", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
		// The row joins the chosen option and the people count: "性别：女生  人数：6".
		assertEquals("性别：女生  人数：6", ((TextView) row.findViewById(R.id.textView8)).getText().toString());
		// The poster xiaoming is shown by display name as 小明.
		assertEquals("小明", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

		login("xiaohong", "外语学院");
		// xiaohong from 外语学院 loads the list and must not see a meet-up posted by a user from
		// 计算机学院.
		assertFalse(titles(Robolectric.buildActivity(yue_main.class).setup().get()).contains("周末爬山"));
	}

	@Test
	public void incompleteMeetUpsAreRefused() throws Exception {
		String before = backend.request(null).value("SELECT COUNT(*) FROM yue");
		// In each case one field is blank or too short and the rest are valid; the last column is
		// the toast expected for that case.
		String[][] cases = {
				{" ", "东门", "周六", "6", "一起去爬山吧", "请输入约的主题！"},
				{"爬山", "", "周六", "6", "一起去爬山吧", "请输入地点！"},
				{"爬山", "东门", "", "6", "一起去爬山吧", "请输入时间！"},
				{"爬山", "东门", "周六", "", "一起去爬山吧", "请输入人数！"},
				{"爬山", "东门", "周六", "6", "爬 山", "内容字数太少,请5字以上！"}};
		// One form is reused for every case; fill overwrites all five fields each time, so no
		// earlier value carries over.
		yue_add form = Robolectric.buildActivity(yue_add.class).setup().get();
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3], c[4]);
			form.findViewById(R.id.TextView01).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// The yue count is unchanged, so no refused form stored a row.
		assertEquals(before, backend.request(null).value("SELECT COUNT(*) FROM yue"));
	}
}
