package com.cytetor;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The errand boards (跑腿): post in two steps with a voice clip, grab once, my orders' two tabs, the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class ErrandsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** The row of the list whose hidden R.id.idx is idx. */
	public static View order(Activity a, String idx) {
		ListView list = a.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (idx.equals(text(v, R.id.idx))) {
				return v;
			}
		}
		throw new AssertionError("no order " + idx);
	}

	/** Taps the view and returns the screen it starts. */
	public static Intent tap(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Fills step 2 of a post (R.layout.add_shop_2's fields) and publishes; returns the board it goes back to. */
	public static Intent publish(Activity a, String editText2, String phone) {
		type(a, R.id.editText2, editText2);
		type(a, R.id.editText4, phone);
		type(a, R.id.editText3, "3号楼");
		type(a, R.id.editText1, "5");
		type(a, R.id.editText5, "快点");
		a.findViewById(R.id.RelativeLayout01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		return shadowOf(a).getNextStartedActivity();
	}

	/** Records a clip on a *_spk screen and waits for its upload; returns the clip's file name. */
	public static String record(Class<? extends Activity> screen, Intent to) throws Exception {
		Activity a = Robolectric.buildActivity(screen, to).setup().get();
		until(() -> a.findViewById(R.id.load).getVisibility() == View.GONE);
		a.findViewById(R.id.Buttoncc).performLongClick();
		java.lang.reflect.Field f = screen.getDeclaredField("name");
		f.setAccessible(true);
		String name = f.get(a) + ".3gp";
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File out = new File(Environment.getExternalStorageDirectory(), name);
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), "#!AMR clip".getBytes("UTF-8"));
		SystemClock.sleep(1600);
		Thread.sleep(1600);
		a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		return name;
	}

	/** user grabs the order that intent opens on screen; ShadowToast holds the answer. */
	public static Activity grab(String user, Class<? extends Activity> screen, Intent intent) {
		login(user, "外语学院");
		ShadowToast.reset();
		Activity a = loaded(screen, intent);
		a.findViewById(R.id.button1).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void mealOrderPostedWithVoiceGrabbedOnceAndInBothTabs() throws Exception {
		add_daican add = Robolectric.buildActivity(add_daican.class).setup().get();
		type(add, R.id.editText2, "黄焖鸡米饭 大份");
		Intent step2 = tap(add, add.findViewById(R.id.RelativeLayout01));
		String idx = step2.getStringExtra("idx");
		add_daican_2 add2 = Robolectric.buildActivity(add_daican_2.class, step2).setup().get();
		add2.findViewById(R.id.textView5).performClick();
		String clip = record(daican_spk.class, shadowOf(add2).getNextStartedActivityForResult().intent);
		assertEquals(daican_main.class.getName(), publish(add2, "2", "13800000000").getComponent().getClassName());

		daican_main board = loaded(daican_main.class, null);
		View row = order(board, idx);
		assertEquals("黄焖鸡米饭大份", text(row, R.id.textView4));
		assertEquals("地址：3号楼", text(row, R.id.textView5));
		assertEquals("小明", text(row, R.id.textView1));
		assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout3).getVisibility());
		assertTrue(text(row, R.id.spk_url).endsWith("/UpFile1/daican_spk/" + clip));
		Intent detail = tap(board, row.findViewById(R.id.relativeLayout2));
		assertEquals(daican_info.class.getName(), detail.getComponent().getClassName());

		Activity grabbed = grab("xiaohong", daican_info.class, detail);
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// the taker can still call the poster
		assertEquals("tel:13800000000", tap(grabbed, grabbed.findViewById(R.id.imageView1)).getDataString());
		grab("laowang", daican_info.class, detail);
		assertEquals("你晚来一步，单子已被抢！", ShadowToast.getTextOfLatestToast());
		row = order(loaded(daican_main.class, null), idx);
		assertEquals(View.VISIBLE, row.findViewById(R.id.textView6).getVisibility());
		row.findViewById(R.id.relativeLayout2).performClick();
		assertEquals("你来晚了，该订单已被抢！", ShadowToast.getTextOfLatestToast());

		login("xiaoming", "计算机学院");
		my_daican mine = loaded(my_daican.class, null);
		row = order(mine, idx);
		assertEquals("小红→【接单者】", text(row, R.id.textView1));
		Activity out = loaded(daican_info_out.class, tap(mine, row.findViewById(R.id.relativeLayout2)));
		assertEquals("小红→【接单者】", text(out.getWindow().getDecorView(), R.id.TextView01));

		login("xiaohong", "外语学院");
		my_daican taken = loaded(my_daican.class, null);
		taken.findViewById(R.id.imageView2).performClick();
		until(() -> taken.findViewById(R.id.loading).getVisibility() == View.GONE);
		row = order(taken, idx);
		assertEquals("小明→【发布者】", text(row, R.id.textView1));
		Activity poster = loaded(daican_info_out_2.class, tap(taken, row.findViewById(R.id.relativeLayout2)));
		View v = poster.getWindow().getDecorView();
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		assertEquals("电话：13800000000", text(v, R.id.textView10));
		assertEquals("购买数量：2份", text(v, R.id.textView2));
	}

	@Test
	public void waterOrderGrabbedAndSeenFromBothSides() throws Exception {
		add_dashui add = Robolectric.buildActivity(add_dashui.class).setup().get();
		type(add, R.id.editText2, "打两壶开水");
		Intent step2 = tap(add, add.findViewById(R.id.RelativeLayout01));
		String idx = step2.getStringExtra("idx");
		publish(Robolectric.buildActivity(add_dashui_2.class, step2).setup().get(), "2", "13700000000");
		dashui_main board = loaded(dashui_main.class, null);
		View row = order(board, idx);
		assertEquals("打两壶开水", text(row, R.id.textView4));
		assertEquals(View.GONE, row.findViewById(R.id.relativeLayout3).getVisibility());
		grab("xiaohong", dashui_info.class, tap(board, row.findViewById(R.id.relativeLayout2)));
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());

		my_dashui taken = loaded(my_dashui.class, null);
		taken.findViewById(R.id.textView5).performClick();
		until(() -> taken.findViewById(R.id.loading).getVisibility() == View.GONE);
		View v = loaded(dashui_info_out_2.class, tap(taken, order(taken, idx).findViewById(R.id.relativeLayout2))).getWindow().getDecorView();
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		assertEquals("打水数量：2壶", text(v, R.id.textView2));
		assertEquals("电话：13700000000", text(v, R.id.textView10));

		login("xiaoming", "计算机学院");
		my_dashui mine = loaded(my_dashui.class, null);
		v = loaded(dashui_info_out.class, tap(mine, order(mine, idx).findViewById(R.id.relativeLayout2))).getWindow().getDecorView();
		assertEquals("小红→【接单者】", text(v, R.id.TextView01));
		assertEquals("打两壶开水", text(v, R.id.textView13));
	}

	@Test
	public void parcelOrderListedOpenedAndGrabbed() throws Exception {
		backend.request(null).update("INSERT INTO errand(kind, idx, username, info, myname0, myphone, address, money)"
				+ " VALUES ('kuaidi', 'parcel1', 'xiaoming', '圆通快递一件', '小明', '13900000000', '5号楼', '3')");
		kuaidi_main board = loaded(kuaidi_main.class, null);
		Intent detail = tap(board, order(board, "parcel1").findViewById(R.id.relativeLayout2));
		Activity open = grab("xiaohong", kuaidi_info.class, detail);
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("联系人：小明", text(open.getWindow().getDecorView(), R.id.textView2));
		assertEquals("圆通快递一件", text(open.getWindow().getDecorView(), R.id.textView13));

		View v = loaded(kuaidi_info_out_2.class, new Intent().putExtra("idx", "parcel1")).getWindow().getDecorView();
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		v = loaded(kuaidi_info_out.class, new Intent().putExtra("idx", "parcel1")).getWindow().getDecorView();
		assertEquals("小红→【接单者】", text(v, R.id.TextView01));
	}

	/** Each form refuses what it checks and goes nowhere. */
	@Test
	public void emptyFieldsAreRefused() throws Exception {
		Activity a = Robolectric.buildActivity(add_daican.class).setup().get();
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入你想吃什么！", ShadowToast.getTextOfLatestToast());
		a = Robolectric.buildActivity(add_dashui.class).setup().get();
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请描述一下打水服务信息！如：打几壶水，小费等。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		Intent step2 = new Intent().putExtra("idx", "refused1").putExtra("daican_info", "饭").putExtra("dashui_info", "水");
		a = Robolectric.buildActivity(add_daican_2.class, step2).setup().get();
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入购买数量/份", ShadowToast.getTextOfLatestToast());
		a = Robolectric.buildActivity(add_dashui_2.class, step2).setup().get();
		type(a, R.id.editText2, "2");
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入能联系到你的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(null, backend.request(null).value("SELECT id FROM errand WHERE idx = 'refused1'"));
	}
}
