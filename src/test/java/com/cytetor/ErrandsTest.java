/*
 * Drives the errand screens under Robolectric against the test backend, logging in as different
 * accounts to act as poster and takers. The static helpers are shared with ErrandAlertsTest. post
 * walks the two-step form, optionally through record. grabbed runs grab for two takers and then
 * checks the board. mine reopens an order from either tab of a my-orders screen. order finds a
 * list row by its hidden idx, and tap returns the screen a click starts. The failure tests rename
 * backend tables or use failing, and every one restores in a finally block, so later tests see the
 * schema intact.
 */
package com.cytetor;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

/** The errand boards (跑腿): post in two steps with a voice clip, grab once, my orders' two tabs, the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class ErrandsTest {
	/**
	 * Backend from Helpers, used to seed rows directly and to check what a form did or did not
	 * store.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Each test starts logged in as the posting account; helpers that act as another account
		// log in again themselves.
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** The row of the list whose hidden R.id.idx is idx. */
	public static View order(Activity a, String idx) {
		ListView list = a.findViewById(R.id.listView1);
		// Builds each row fresh through the adapter rather than reading the list's child views, so
		// rows beyond the screen are found too; an empty list or no match ends in AssertionError.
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
		// getNextStartedActivity consumes the intent it returns from the shadow's queue, and gives
		// null when nothing is queued.
		return shadowOf(a).getNextStartedActivity();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Posts an order in two steps, with a voice clip when spk is given, step 2's fields typed as (id, text)
	 * pairs; returns its idx once the form has gone back to board.
	 */
	public static String post(Class<? extends Activity> step1, Class<? extends Activity> step2, String info, Class<? extends Activity> spk,
			Class<? extends Activity> board, Object... fields) throws Exception {
		Activity a = Robolectric.buildActivity(step1).setup().get();
		type(a, R.id.editText2, info);
		// Step 1's click starts step 2, and the idx returned at the end is read from this intent,
		// so step 1 fixes the order's idx.
		Intent next = tap(a, a.findViewById(R.id.RelativeLayout01));
		Activity b = Robolectric.buildActivity(step2, next).setup().get();
		if (spk != null) {
			// textView5 opens the clip screen for a result; its intent is handed to record, and no
			// result is fed back to step 2 here.
			b.findViewById(R.id.textView5).performClick();
			record(spk, shadowOf(b).getNextStartedActivityForResult().intent);
		}
		// fields alternate a view id and its text; an odd count ends in
		// ArrayIndexOutOfBoundsException, and a wrong type ends in ClassCastException.
		for (int i = 0; i < fields.length; i += 2) {
			type(b, (Integer) fields[i], (String) fields[i + 1]);
		}
		b.findViewById(R.id.RelativeLayout01).performClick();
		// The success toast is awaited with until before the started screen is checked, since it
		// may not be shown right after the click.
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(board.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		return next.getStringExtra("idx");
	}

	/** Records a clip on a *_spk screen and waits for its upload. */
	public static void record(Class<? extends Activity> screen, Intent to) throws Exception {
		Activity a = Robolectric.buildActivity(screen, to).setup().get();
		// The screen hides its load view when ready, and the long click is made only after that.
		until(() -> a.findViewById(R.id.load).getVisibility() == View.GONE);
		a.findViewById(R.id.Buttoncc).performLongClick();
		Class<?> k = screen;
		// Walks up to the class whose superclass is Activity, because getDeclaredField sees only
		// fields declared on that exact class, and name is looked up there.
		while (k.getSuperclass() != Activity.class) {
			k = k.getSuperclass();
		}
		java.lang.reflect.Field f = k.getDeclaredField("name");
		f.setAccessible(true);
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File out = new File(Environment.getExternalStorageDirectory(), f.get(a) + ".3gp");
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), "#!AMR clip".getBytes("UTF-8"));
		// Advances both Robolectric's clock and real time by 1.6 s, so the hold lasts that long
		// whichever clock the screen reads.
		SystemClock.sleep(1600);
		Thread.sleep(1600);
		// ACTION_UP ends the long press that the long click began; the upload toast awaited next
		// follows from it.
		a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The detail that user's order idx opens from my screen: the first tab (mine), or the second (taken by me). */
	public static View mine(String user, Class<? extends Activity> my, boolean taken, String idx, Class<? extends Activity> detail) {
		login(user, "计算机学院");
		// Opens my with a null intent, so it carries no extras.
		Activity m = loaded(my, null);
		if (taken) {
			// imageView2 switches to the second tab, which loads again; its loading view going
			// GONE marks the list ready.
			m.findViewById(R.id.imageView2).performClick();
			until(() -> m.findViewById(R.id.loading).getVisibility() == View.GONE);
		}
		Intent i = tap(m, order(m, idx).findViewById(R.id.relativeLayout2));
		assertEquals(detail.getName(), i.getComponent().getClassName());
		// Returns the detail's decor view, so callers can read texts by id anywhere in its window.
		return loaded(detail, i).getWindow().getDecorView();
	}

	/** The board's row of idx taken by xiaohong; laowang is refused and the row no longer opens. */
	public static Activity grabbed(Class<? extends Activity> board, String idx, Class<? extends Activity> detail) {
		Activity b = loaded(board, null);
		Intent open = tap(b, order(b, idx).findViewById(R.id.relativeLayout2));
		Activity a = grab("xiaohong", detail, open);
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// The second taker reuses the same open intent after the first succeeded, so the refusal
		// shows an order is taken only once.
		grab("laowang", detail, open);
		assertEquals("你晚来一步，单子已被抢！", ShadowToast.getTextOfLatestToast());
		// The board is reloaded so the row reflects the taken state: textView6 shows on it, and
		// clicking it gives the too-late toast.
		View row = order(loaded(board, null), idx);
		assertEquals(View.VISIBLE, row.findViewById(R.id.textView6).getVisibility());
		row.findViewById(R.id.relativeLayout2).performClick();
		assertEquals("你来晚了，该订单已被抢！", ShadowToast.getTextOfLatestToast());
		return a;
	}

	/** user grabs the order that intent opens on screen; ShadowToast holds the answer. */
	public static Activity grab(String user, Class<? extends Activity> screen, Intent intent) {
		// Logs in with a different college than setUp's login.
		login(user, "外语学院");
		// Reset first, so until below waits for this click's toast and not one left by an earlier
		// grab or post.
		ShadowToast.reset();
		Activity a = loaded(screen, intent);
		a.findViewById(R.id.button1).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void mealOrderPostedWithVoiceGrabbedOnceAndInBothTabs() throws Exception {
		String idx = post(add_daican.class, add_daican_2.class, "黄焖鸡米饭 大份", daican_spk.class, daican_main.class,
				R.id.editText2, "2", R.id.editText4, "13800000000", R.id.editText3, "3号楼", R.id.editText1, "5");
		View row = order(loaded(daican_main.class, null), idx);
		// The info typed in step 1 contains a space, which the board row shows removed.
		assertEquals("黄焖鸡米饭大份", text(row, R.id.textView4));
		assertEquals("地址：3号楼", text(row, R.id.textView5));
		assertEquals("小明", text(row, R.id.textView1));
		// relativeLayout3 is the row's voice part; it shows because a clip was recorded, while the
		// water test, posted without one, expects it GONE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout3).getVisibility());
		assertTrue(text(row, R.id.spk_url).contains("/UpFile1/daican_spk/spkxiaomingdaican_spk"));

		Activity a = grabbed(daican_main.class, idx, daican_info.class);
		// the taker can still call the poster
		assertEquals("tel:13800000000", tap(a, a.findViewById(R.id.imageView1)).getDataString());
		// For the same idx, the poster's first tab and the taker's second tab open different
		// detail classes.
		View v = mine("xiaoming", my_daican.class, false, idx, daican_info_out.class);
		assertEquals("小红→【接单者】", text(v, R.id.TextView01));
		v = mine("xiaohong", my_daican.class, true, idx, daican_info_out_2.class);
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		assertEquals("电话：13800000000", text(v, R.id.textView10));
		assertEquals("购买数量：2份", text(v, R.id.textView2));
	}

	/** A clip that can't be loaded leaves the board as it was (a real player throws on start before it is prepared); one that loads plays. */
	@Test
	public void aMissingClipIsNotPlayedAndALoadedOneIs() throws Exception {
		// With ASSERT, a call that a real MediaPlayer forbids in its current state throws, so the
		// board starting the unloadable clip surfaces as a failure.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		String base = "http://127.0.0.1:" + backend.port() + "/UpFile1/daican_spk/";
		// Seeds two orders, gone and here, each with an spk row pointing at base plus its idx and
		// .3gp.
		for (String clip : new String[] {"gone", "here"}) {
			backend.request(null).update("INSERT INTO errand(kind, idx, username, info, money) VALUES ('daican', ?, 'xiaoming', '帮个忙', '1')", clip);
			backend.request(null).update("INSERT INTO spk(kind, idx, username, spk_url) VALUES ('daican', ?, 'xiaoming', ?)", clip, base + clip + ".3gp");
		}
		// gone.3gp fails to load with an IOException; here.3gp gets media info with a 1000 ms
		// duration and no preparation delay, so it can prepare.
		ShadowMediaPlayer.addException(DataSource.toDataSource(base + "gone.3gp"), new java.io.IOException("404"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "here.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity board = loaded(daican_main.class, null);
		order(board, "gone").findViewById(R.id.button2).performClick();
		order(board, "here").findViewById(R.id.button2).performClick();
		// Idling the main looper runs pending callbacks, such as preparation completing, before
		// the player is inspected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Object adapter = ((ListView) board.findViewById(R.id.listView1)).getAdapter();
		// mediaPlayer is the adapter's own field; after gone and then here were clicked, the
		// player it holds is expected to be playing.
		java.lang.reflect.Field f = adapter.getClass().getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		assertTrue(((android.media.MediaPlayer) f.get(adapter)).isPlaying());
	}

	/** A publish the server fails (it answers 404) says so and keeps the form as typed. */
	@Test
	public void aFailedPublishKeepsTheForm() throws Exception {
		Intent step2 = new Intent().putExtra("idx", "down1").putExtra("daican_info", "饭").putExtra("dashui_info", "水")
				.putExtra("shop_info", "酱油").putExtra("qita_info", "搬家");
		for (Class<? extends Activity> form : java.util.Arrays.<Class<? extends Activity>>asList(add_daican_2.class, add_dashui_2.class,
				add_shop_2.class, add_qita_2.class)) {
			// Maps the form class to the backend name to fail: add_daican_2 becomes daican_2, then
			// daican, then add_daican.
			String name = "add_" + form.getSimpleName().replace("add_", "").replace("_2", "");
			Runnable restore = failing(name);
			// restore runs in finally, so a failed assertion still re-enables that backend call
			// before the next form or test.
			try {
				Activity a = Robolectric.buildActivity(form, step2).setup().get();
				for (int id : new int[] {R.id.editText2, R.id.editText4, R.id.editText3, R.id.editText1}) {
					// Types only into the ids the form has, so one loop covers forms with
					// different fields.
					if (a.findViewById(id) != null) {
						type(a, id, "5");
					}
				}
				ShadowToast.reset();
				a.findViewById(R.id.RelativeLayout01).performClick();
				// Waits for both the toast and the loading view going GONE, so the form is read
				// after it has finished handling the failure.
				until(() -> ShadowToast.getTextOfLatestToast() != null && a.findViewById(R.id.loading).getVisibility() == View.GONE);
				assertTrue(name, ShadowToast.getTextOfLatestToast().startsWith("发布失败"));
				assertEquals(null, shadowOf(a).getNextStartedActivity());
				// editText4 still holds the typed 5, showing the form was not cleared.
				assertEquals("5", text(a.getWindow().getDecorView(), R.id.editText4));
			} finally {
				restore.run();
			}
		}
		// None of the four forms stored a row with idx down1.
		assertEquals(null, backend.request(null).value("SELECT id FROM errand WHERE idx = 'down1'"));
	}

	@Test
	public void waterOrderGrabbedAndSeenFromBothSides() throws Exception {
		String idx = post(add_dashui.class, add_dashui_2.class, "打两壶开水", null, dashui_main.class,
				R.id.editText2, "2", R.id.editText4, "13700000000", R.id.editText3, "3号楼", R.id.editText1, "5");
		View row = order(loaded(dashui_main.class, null), idx);
		assertEquals("打两壶开水", text(row, R.id.textView4));
		// Posted without a clip, so the voice part stays GONE.
		assertEquals(View.GONE, row.findViewById(R.id.relativeLayout3).getVisibility());
		grabbed(dashui_main.class, idx, dashui_info.class);
		View v = mine("xiaohong", my_dashui.class, true, idx, dashui_info_out_2.class);
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		assertEquals("打水数量：2壶", text(v, R.id.textView2));
		v = mine("xiaoming", my_dashui.class, false, idx, dashui_info_out.class);
		assertEquals("小红→【接单者】", text(v, R.id.TextView01));
		assertEquals("打两壶开水", text(v, R.id.textView13));
	}

	@Test
	public void parcelOrderListedOpenedGrabbedAndInMyOrders() throws Exception {
		// The parcel order is inserted directly rather than posted, with myname0 as the contact
		// the detail screen shows.
		backend.request(null).update("INSERT INTO errand(kind, idx, username, info, myname0, myphone, address, money)"
				+ " VALUES ('kuaidi', 'parcel1', 'xiaoming', '圆通快递一件', '小明', '13900000000', '5号楼', '3')");
		View v = grabbed(kuaidi_main.class, "parcel1", kuaidi_info.class).getWindow().getDecorView();
		assertEquals("联系人：小明", text(v, R.id.textView2));
		assertEquals("圆通快递一件", text(v, R.id.textView13));
		Activity board = loaded(kuaidi_main.class, null);
		// textView3 on the board starts my_kuaidi.
		assertEquals(my_kuaidi.class.getName(), tap(board, board.findViewById(R.id.textView3)).getComponent().getClassName());
		v = mine("xiaohong", my_kuaidi.class, true, "parcel1", kuaidi_info_out_2.class);
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		v = mine("xiaoming", my_kuaidi.class, false, "parcel1", kuaidi_info_out.class);
		assertEquals("小红→【接单者】", text(v, R.id.TextView01));
	}

	@Test
	public void ticketOrderPostedWithVoiceGrabbedAndInBothTabs() throws Exception {
		String idx = post(add_piao.class, add_piao_2.class, "火车票", piao_spk.class, piao_main.class, R.id.editText2, "2",
				R.id.editText6, "北京", R.id.editText7, "上海", R.id.EditText01, "2026-07-01 08:00", R.id.EditText02, "张三",
				R.id.editText4, "13600000000", R.id.editText1, "10");
		View row = order(loaded(piao_main.class, null), idx);
		assertEquals("目的地：上海", text(row, R.id.textView5));
		assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout3).getVisibility());
		View v = grabbed(piao_main.class, idx, piao_info.class).getWindow().getDecorView();
		assertEquals("代票类型：火车票", text(v, R.id.textView13));
		assertEquals("出发地：北京", text(v, R.id.textView6));
		assertEquals("目的地：上海", text(v, R.id.textView14));
		assertEquals("出发时间：2026-07-01 08:00", text(v, R.id.textView15));
		assertEquals("票主姓名：张三", text(v, R.id.textView16));
		assertEquals("购买数量：2张", text(v, R.id.textView2));
		v = mine("xiaoming", my_piao.class, false, idx, com.message.piao_info_out.class);
		// The poster's page here is com.message.piao_info_out, whose TextView01 shows the taker's
		// display name alone, without the suffix the other tabs add.
		assertEquals("小红", text(v, R.id.TextView01));
		v = mine("xiaohong", my_piao.class, true, idx, piao_info_out_2.class);
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		assertEquals("电话：13600000000", text(v, R.id.textView10));
	}

	@Test
	public void shopOrderShowsTheTypedContact() throws Exception {
		String idx = post(add_shop.class, add_shop_2.class, "一瓶酱油", shop_spk.class, shop_main.class, R.id.editText2, "王五",
				R.id.editText4, "13500000000", R.id.editText3, "7号楼 302", R.id.editText1, "2", R.id.editText5, "要老抽&生抽");
		View v = grabbed(shop_main.class, idx, shop_info.class).getWindow().getDecorView();
		assertEquals("联系人：王五", text(v, R.id.textView2));
		assertEquals("小明", text(v, R.id.TextView01));
		// The typed address loses its space on the detail screen, while the & in the note is kept
		// as typed.
		assertEquals("地址：7号楼302", text(v, R.id.textView11));
		assertEquals("要老抽&生抽", text(v, R.id.textView12));
		v = mine("xiaoming", my_shop.class, false, idx, com.message.shop_info_out.class);
		assertEquals("小红", text(v, R.id.TextView01));
		v = mine("xiaohong", my_shop.class, true, idx, shop_info_out_2.class);
		assertEquals("小明→【发布者】", text(v, R.id.TextView01));
		assertEquals("联系人：王五", text(v, R.id.textView2));
	}

	@Test
	public void otherServiceGrabbedAndInBothTabs() throws Exception {
		// The other-service step 2 is given no editText2 field, so only phone, address and money
		// are typed.
		String idx = post(add_qita.class, add_qita_2.class, "帮忙搬宿舍", null, qita_main.class, R.id.editText4, "13400000000",
				R.id.editText3, "9号楼", R.id.editText1, "20");
		assertEquals("帮忙搬宿舍", text(order(loaded(qita_main.class, null), idx), R.id.textView4));
		grabbed(qita_main.class, idx, qita_info.class);
		assertEquals("小红→【接单者】", text(mine("xiaoming", my_qita.class, false, idx, qita_info_out.class), R.id.TextView01));
		assertEquals("小明→【发布者】", text(mine("xiaohong", my_qita.class, true, idx, qita_info_out_2.class), R.id.TextView01));
	}

	/** 发现 opens the six boards; each lists its kind's orders, and its 返回 ends it with result 1. */
	@Test
	public void findOpensTheSixBoards() throws Exception {
		com.Main.find_mor find = Robolectric.buildActivity(com.Main.find_mor.class).setup().get();
		String[] kinds = {"daican", "dashui", "kuaidi", "piao", "shop", "qita"};
		int[] tiles = {R.id.RelativeLayout26, R.id.RelativeLayout27, R.id.RelativeLayout28, R.id.RelativeLayout29, R.id.RelativeLayout30,
				R.id.RelativeLayout31};
		for (int i = 0; i < kinds.length; i++) {
			backend.request(null).update("INSERT INTO errand(kind, idx, username, info, money) VALUES (?, ?, 'xiaoming', '帮个忙', '1')",
					kinds[i], "find" + kinds[i]);
			find.findViewById(tiles[i]).performClick();
			// Each tile starts its board for a result; the class name is built from the kind, so
			// piao gives com.cytetor.piao_main, and Class.forName loads it from that intent.
			Intent open = shadowOf(find).getNextStartedActivityForResult().intent;
			assertEquals("com.cytetor." + kinds[i] + "_main", open.getComponent().getClassName());
			Activity board = loaded(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
			assertEquals("帮个忙", text(order(board, "find" + kinds[i]), R.id.textView4));
			// textView2 is the board's back control; it sets result code 1 and finishes the board.
			board.findViewById(R.id.textView2).performClick();
			assertEquals(1, shadowOf(board).getResultCode());
			assertTrue(board.isFinishing());
		}
	}

	/** Each form asks for what it checks, refuses it missing and goes nowhere. */
	@Test
	public void emptyFieldsAreRefused() throws Exception {
		Activity a = Robolectric.buildActivity(add_daican.class).setup().get();
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入你想吃什么！", ShadowToast.getTextOfLatestToast());
		a = Robolectric.buildActivity(add_dashui.class).setup().get();
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请描述一下打水服务信息！如：打几壶水，小费等。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// One intent serves the step-2 forms; putExtra changes this same object, so shop_info is
		// added to it below.
		Intent step2 = new Intent().putExtra("idx", "refused1").putExtra("daican_info", "饭").putExtra("dashui_info", "水");
		a = Robolectric.buildActivity(add_daican_2.class, step2).setup().get();
		// Each step-2 form's first field is checked by its hint, and an empty submit names that
		// field in the toast.
		assertEquals("购买数量/份", ((EditText) a.findViewById(R.id.editText2)).getHint().toString());
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入购买数量/份", ShadowToast.getTextOfLatestToast());
		a = Robolectric.buildActivity(add_dashui_2.class, step2).setup().get();
		assertEquals("数量/壶", ((EditText) a.findViewById(R.id.editText2)).getHint().toString());
		type(a, R.id.editText2, "2");
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入能联系到你的手机号码", ShadowToast.getTextOfLatestToast());
		// With a count but no phone the form refuses, and its loading view is GONE after the
		// refusal.
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		Class<?>[] step1 = {add_shop.class, add_piao.class, add_qita.class};
		String[] said = {"你需要别人帮你捎带什么物品？", "你需要代买什么票？", "你需要别人帮你做什么？"};
		for (int i = 0; i < said.length; i++) {
			// The array is Class<?>[], so the cast to an Activity class is unchecked.
			@SuppressWarnings("unchecked")
			Activity form = Robolectric.buildActivity((Class<? extends Activity>) step1[i]).setup().get();
			form.findViewById(R.id.RelativeLayout01).performClick();
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(form).getNextStartedActivity());
		}
		a = Robolectric.buildActivity(add_shop_2.class, step2.putExtra("shop_info", "酱油")).setup().get();
		assertEquals("姓名", ((EditText) a.findViewById(R.id.editText2)).getHint().toString());
		type(a, R.id.editText4, "13500000000");
		a.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入你的姓名", ShadowToast.getTextOfLatestToast());
		// None of the refusals stored the refused1 order.
		assertEquals(null, backend.request(null).value("SELECT id FROM errand WHERE idx = 'refused1'"));
	}

	/** When the server fails, each order's detail screen drops its spinner and shows no order, and does not crash. */
	@Test
	public void detailScreensSurviveAServerError() throws Exception {
		// Renaming errand makes every backend query on it fail; finally renames it back even when
		// an assert fails.
		backend.request(null).update("ALTER TABLE errand RENAME TO errand_off");
		try {
			Class<?>[] screens = {daican_info.class, daican_info_out.class, daican_info_out_2.class, piao_info_out_2.class, dashui_info.class,
					dashui_info_out.class, kuaidi_info_out.class, kuaidi_info_out_2.class, qita_info.class, kuaidi_info.class, qita_info_out.class,
					qita_info_out_2.class};
			for (Class<?> screen : screens) {
				// Each screen is opened with an idx that has no row, while the table is
				// unreachable.
				Activity a = loaded(screen.asSubclass(Activity.class), new Intent().putExtra("idx", "failed1"));
				// The screen's class name is the assertion message, naming which screen kept its
				// content visible.
				assertEquals(screen.getName(), View.GONE, a.findViewById(R.id.ScrollView1).getVisibility());
			}
		} finally {
			backend.request(null).update("ALTER TABLE errand_off RENAME TO errand");
		}
	}

	/** A clip the server fails to register is reported as not uploaded. */
	@Test
	public void voiceClipTheServerFailsToRegisterIsNotReportedUploaded() throws Exception {
		Activity a = Robolectric.buildActivity(shop_spk.class, new Intent().putExtra("idx", "failed2")).setup().get();
		until(() -> a.findViewById(R.id.load).getVisibility() == View.GONE);
		// The table is renamed only after the screen has loaded, so only registering the clip
		// meets the failure.
		backend.request(null).update("ALTER TABLE spk RENAME TO spk_off");
		try {
			a.findViewById(R.id.Buttoncc).performLongClick();
			// Same storage path as record, but the name field is read through Helpers.field.
			File clip = new File(Environment.getExternalStorageDirectory(), com.evnono.xq.Helpers.field(a, "name") + ".3gp");
			clip.getParentFile().mkdirs();
			Files.write(clip.toPath(), "#!AMR clip".getBytes("UTF-8"));
			SystemClock.sleep(1600);
			Thread.sleep(1600);
			a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// The upload-failure toast is awaited in place of record's success toast.
			until(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			backend.request(null).update("ALTER TABLE spk_off RENAME TO spk");
		}
	}

	/** An account name with a space takes an other-service order, and finds it among the orders it took. */
	@Test
	public void anAccountNameWithASpaceTakesAnOrderAndFindsIt() throws Exception {
		backend.request(null).update("INSERT INTO errand(kind, idx, username, info, money) VALUES ('qita', 'space1', 'xiaoming', '帮忙取书', '3')");
		// grab logs in with the given name, space included.
		grab("li lei", qita_info.class, new Intent().putExtra("idx", "space1"));
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小明→【发布者】", text(mine("li lei", my_qita.class, true, "space1", qita_info_out_2.class), R.id.TextView01));
		// the order pages that my lists and the alerts open take orders too
		Object[][] pages = {{daican_info_out.class, "daican"}, {daican_info_out_2.class, "daican"}, {qita_info_out.class, "qita"},
				{com.message.daican_info_out.class, "daican"}, {com.message.piao_info_out.class, "piao"},
				{com.message.qita_info_out.class, "qita"}, {com.message.shop_info_out.class, "shop"}};
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> page = (Class<? extends Activity>) p[0];
			// Each page gets its own idx built from its class name, such as
			// spacecom.cytetor.daican_info_out, so no two of the seven orders share a row.
			String idx = "space" + page.getName();
			backend.request(null).update("INSERT INTO errand(kind, idx, username, info, money) VALUES (?, ?, 'xiaoming', '帮忙', '3')", p[1], idx);
			grab("li lei", page, new Intent().putExtra("idx", idx));
			// The idx as the message tells which page failed to take its order.
			assertEquals(idx, "接单成功", ShadowToast.getTextOfLatestToast());
		}
	}
}
