/*
 * Exercises the job forms and hubs under Robolectric, logging in before each test. A form is
 * filled and sent, and the hub it starts is built from the started intent. Rows are found on the
 * hub's pages with page and row, borrowed from MarketTest, and read with text and loaded, borrowed
 * from TopicsTest. Results are checked on screen and by querying the backend's tables directly.
 */
package com.zendenor;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.cytebex.MarketTest.page;
import static com.cytebex.MarketTest.row;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The job hub: a job in two steps, its detail and my jobs; seekers, teams and shares on their own pages; the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	private static void set(Activity form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	/** Fills a form's fields in order, sends it and returns the hub it opens. */
	private static Intent publish(Class<? extends Activity> screen, String... values) {
		Activity form = Robolectric.buildActivity(screen).setup().get();
		// values fills these ids in order, so a form given through publish can take at most five
		// values.
		int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5};
		for (int i = 0; i < values.length; i++) {
			set(form, ids[i], values[i]);
		}
		// Clearing the toasts first stops a success toast from an earlier publish call from
		// satisfying the wait below.
		ShadowToast.reset();
		form.findViewById(R.id.TextView01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		return shadowOf(form).getNextStartedActivity();
	}

	private static int count(View page) {
		return ((ListView) page.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void postJobInTwoStepsOpenItAndDeleteItFromMine() throws Exception {
		add_zhaopin first = Robolectric.buildActivity(add_zhaopin.class).setup().get();
		// ids and values pair up by index, with ten of each.
		int[] ids = {R.id.editText1, R.id.EditText01, R.id.EditText02, R.id.EditText03, R.id.editText2, R.id.editText3, R.id.editText4,
				R.id.editText5, R.id.editText6, R.id.editText7};
		String[] values = {"食堂 收银员", "15", "第一食堂", "北京", "2", "不限", "无", "王经理", "13900000000", "一食堂二楼"};
		for (int i = 0; i < ids.length; i++) {
			set(first, ids[i], values[i]);
		}
		// TextView02 on the first step does not send. The second step is built from the intent the
		// first step started, so anything the first step put on it reaches the second.
		first.findViewById(R.id.TextView02).performClick();
		Intent step2 = shadowOf(first).getNextStartedActivity();
		add_zhaopin_2 second = Robolectric.buildActivity(add_zhaopin_2.class, step2).setup().get();
		set(second, R.id.editText1, "周末两天,午餐时段");
		second.findViewById(R.id.TextView02).performClick();
		until(() -> "职位发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent hub = shadowOf(second).getNextStartedActivity();
		assertEquals(zhaopin_index.class.getName(), hub.getComponent().getClassName());
		// The new job's id is read back so that its row can be found by id on the hub and on both
		// zhaopin_main lists.
		String id = backend.request(null).value("SELECT id FROM zhaopin WHERE username = 'xiaoming' ORDER BY id DESC LIMIT 1");

		Activity index = Robolectric.buildActivity(zhaopin_index.class, hub).setup().get();
		// The job is looked up on page 2. Its title has the typed space in '食堂 收银员' removed and a
		// prefix added.
		View job = row(page(index, 2), id);
		assertEquals("【招聘】食堂收银员", text(job, R.id.textView4));
		assertEquals("薪资：15/元/小时", text(job, R.id.textView5));
		assertEquals("【招聘】食堂收银员", text(row(loaded(zhaopin_main.class, null).getWindow().getDecorView(), id), R.id.textView4));
		job.findViewById(R.id.relativeLayout2).performClick();
		// The detail screen is started for a result, so its intent comes from
		// getNextStartedActivityForResult.
		zhaopin_info info = loaded(zhaopin_info.class, shadowOf(index).getNextStartedActivityForResult().intent);
		assertEquals("【招聘】食堂收银员", text(info.getWindow().getDecorView(), R.id.textView1));
		// The description is shown with two leading spaces, and the ASCII comma typed in step two
		// becomes full-width.
		assertEquals("  周末两天，午餐时段", text(info.getWindow().getDecorView(), R.id.textView2));
		info.button4.performClick();
		// button4 is expected to start an activity whose data is a tel: URI built from the phone
		// number entered in step one.
		assertEquals("tel:13900000000", shadowOf(info).getNextStartedActivity().getData().toString());

		// The package-qualified name picks the zhaopin_main from com.zalmevex, the list where a
		// long press deletes, rather than this package's class.
		com.zalmevex.zhaopin_main mine = loaded(com.zalmevex.zhaopin_main.class, null);
		row(mine.getWindow().getDecorView(), id).findViewById(R.id.relativeLayout2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.request(null).value("SELECT id FROM zhaopin WHERE id = ?", Integer.valueOf(id)));
		// A freshly loaded list with no row for the id shows the delete is reflected on screen as
		// well as in the table.
		assertNull(row(loaded(com.zalmevex.zhaopin_main.class, null).getWindow().getDecorView(), id));
	}

	@Test
	public void seekerTeamAndShareEachOnItsPage() throws Exception {
		// Each form leads to its own hub: add_qiuzhi to zhaopin_index1, add_tuandui to
		// zhaopin_index3 and riji_txt to zhaopin_index0. The page number passed to page matches
		// that digit.
		Intent hub = publish(add_qiuzhi.class, "家教", "小明", "13700000000", "数学", "周末");
		assertEquals(zhaopin_index1.class.getName(), hub.getComponent().getClassName());
		View seekers = page(Robolectric.buildActivity(zhaopin_index1.class, hub).setup().get(), 1);
		ListView list = seekers.findViewById(R.id.listView1);
		View seeker = list.getAdapter().getView(0, null, list);
		assertEquals("小明（男生）", text(seeker, R.id.textView1));
		assertEquals("求职：家教    姓名：小明", text(seeker, R.id.textView2));

		hub = publish(add_tuandui.class, "13600000000", "小明", "创业团队招前端");
		assertEquals(zhaopin_index3.class.getName(), hub.getComponent().getClassName());
		View teams = page(Robolectric.buildActivity(zhaopin_index3.class, hub).setup().get(), 3);
		list = teams.findViewById(R.id.listView1);
		assertEquals("创业团队招前端", text(list.getAdapter().getView(0, null, list), R.id.textView1));

		hub = publish(riji_txt.class, "面试心得", "先投简历,再准备");
		assertEquals(zhaopin_index0.class.getName(), hub.getComponent().getClassName());
		Activity index = Robolectric.buildActivity(zhaopin_index0.class, hub).setup().get();
		// 'WHERE job' keeps only the riji rows whose job column is true.
		String id = backend.request(null).value("SELECT id FROM riji WHERE job ORDER BY id DESC LIMIT 1");
		View share = row(page(index, 0), id);
		assertEquals("面试心得", text(share, R.id.textView1));
		// Page p pairs with tables[p]: page 0 with the job rows of riji, 1 with qiuzhi, 2 with
		// zhaopin and 3 with tuandui. Each page must list as many rows as its table holds.
		String[] tables = {"riji WHERE job", "qiuzhi", "zhaopin", "tuandui"};
		for (int p = 0; p < 4; p++) {
			assertEquals(tables[p], Integer.parseInt(backend.request(null).value("SELECT COUNT(*) FROM " + tables[p])), count(page(index, p)));
		}
		share.findViewById(R.id.relativeLayout2).performClick();
		Intent open = shadowOf(index).getNextStartedActivityForResult().intent;
		// Opening a row on page 0 starts riji_info from com.my.kongjian, not a job screen.
		assertEquals(com.my.kongjian.riji_info.class.getName(), open.getComponent().getClassName());
		Activity diary = Robolectric.buildActivity(com.my.kongjian.riji_info.class, open).setup().get();
		until(() -> "面试心得".equals(text(diary.getWindow().getDecorView(), R.id.textView1)));
	}

	/** Each form refuses an empty field and sends nothing. */
	@Test
	public void emptyFieldsAreRefused() throws Exception {
		String[] tables = {"zhaopin", "qiuzhi", "tuandui", "riji"};
		String[] before = new String[tables.length];
		for (int i = 0; i < tables.length; i++) {
			before[i] = backend.request(null).value("SELECT COUNT(*) FROM " + tables[i]);
		}
		// Each entry holds the form class, its send button id and the toast expected when every
		// field is empty. add_zhaopin_2 is built directly here, without going through step one.
		Object[][] forms = {{add_zhaopin.class, R.id.TextView02, "请输入职位标题！15字内"}, {add_zhaopin_2.class, R.id.TextView02, "请输入职位描述500字以内"},
				{add_tuandui.class, R.id.TextView01, "请输入你的联系电话"}, {add_qiuzhi.class, R.id.TextView01, "请输入你想找的工作"},
				{riji_txt.class, R.id.TextView01, "请输入标题！"}};
		for (Object[] f : forms) {
			@SuppressWarnings("unchecked")
			Activity form = Robolectric.buildActivity((Class<? extends Activity>) f[0], new Intent()).setup().get();
			form.findViewById((Integer) f[1]).performClick();
			assertEquals(f[2], ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < tables.length; i++) {
			// Every table count must equal its count from before the clicks.
			assertEquals(before[i], backend.request(null).value("SELECT COUNT(*) FROM " + tables[i]));
		}
	}
}
