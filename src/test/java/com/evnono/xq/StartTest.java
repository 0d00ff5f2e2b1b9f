/*
 * Drives the app's start screens in Robolectric against the local backend. It covers login through
 * the splash and frame to the home, the home's search and topic comments, the personal space, the
 * find page, and a few home edge cases. Tests seed tables with SQL through backend.request(null)
 * and build each next screen from the intent the previous one started; next waits for that intent
 * and until lets worker threads post results. texts walks visible views to collect what a user
 * reads, and page reaches into a screen's pageViews field.
 */
package com.evnono.xq;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnono_main.evnono_main;
import com.evnono_main.menu1;
import com.evnono_main.menu3;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The start: login, the splash, the home and its pages (and the update it offers), my space, 发现 and the ways back home.
 * loginGoesThroughTheSplashToTheHome prints what each screen shows (the README's example).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Backend backend;

	/**
	 * Starts the backend once and points xq.server at it; rows one test seeds stay there for the
	 * next.
	 */
	@Before
	public void setUp() throws Exception {
		backend = backend();
	}

	/** The texts a user sees under a view. */
	static List<String> texts(View v) {
		// Collects, depth first, the text of every visible TextView that has text, the rows of a
		// ListView with an adapter, and the children of any other ViewGroup; a hidden view drops
		// its whole subtree.
		List<String> out = new ArrayList<>();
		if (v.getVisibility() == View.VISIBLE) {
			// Buttons and EditTexts are TextViews, so they land here, and an empty EditText adds
			// nothing.
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
				ListView list = (ListView) v;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					out.addAll(texts(list.getAdapter().getView(i, null, list)));
				}
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out;
	}

	static void show(String screen, View v) {
		// Prints one line such as == comein: a | b, for reading what a screen shows.
		System.out.println("== " + screen + ": " + String.join(" | ", texts(v)));
	}

	private static Intent next(Activity a) {
		// peek leaves the intent queued so the wait can poll it, and get then takes it off; each
		// call therefore returns the next intent once, or times out after 10 s if none comes.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String pref(String key) {
		// Reads the prefs file that login() writes; a missing key comes back empty, which is what
		// a failed login and a logout are checked against.
		return RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE).getString(key, "");
	}

	/** The home as evnono_main hands it the splash's extras. */
	private static GuideViewDemoActivity1 home() {
		// Five headlines with five matching href entries, as the splash hands them over.
		Intent in = new Intent().putExtra("info_id", "头条一,头条二,头条三,头条四,头条五").putExtra("href_id", "无,无,无,无,无")
				.putExtra("versioncode", "1").putExtra("alert_count", "0").putExtra("userid", "1");
		GuideViewDemoActivity1 home = Robolectric.buildActivity(GuideViewDemoActivity1.class, in).setup().get();
		// With both spinners gone, the help and shop lists have loaded.
		until(() -> home.loading_h.getVisibility() == View.GONE && home.loading_s.getVisibility() == View.GONE);
		return home;
	}

	private static ListView list(View loading) {
		// Each list sits beside its loading view, so it is found under the loading view's parent.
		return ((View) loading.getParent()).findViewById(R.id.listView1);
	}

	private static String rows(ListView list) {
		return String.join(" | ", texts(list));
	}

	@Test
	public void loginGoesThroughTheSplashToTheHome() throws Exception {
		// Two news rows; the second, 运动会报名, is the one expected first among the headlines.
		backend.request(null).update("INSERT INTO news(news_title, news_info) VALUES ('开学典礼', '九月一日'), ('运动会报名', '本周五截止')");
		backend.request(null).update("INSERT INTO huati(idx, username, infos) VALUES ('homeT', 'laowang', '食堂要不要延长营业')");
		backend.request(null).update("INSERT INTO bang(idx, username, people, address, phone, sex, moneys, b_info, help_type, yuanxi)"
				+ " VALUES ('homeB', 'laowang', '老王', '三号楼', '13800000000', '男生', '5', '帮取快递', '跑腿', '计算机学院')");
		backend.request(null).update("INSERT INTO shoping(idx, username, title, ad_title, types, moneys, dazhe, info, shangjia_address, yuanxi)"
				+ " VALUES ('homeS', 'laowang', '二手台灯', '九成新', '数码', '30', '8', '好用', '北门', '计算机学院')");
		backend.request(null).update("INSERT INTO fm_mmlist(idx, title, types, renqi) VALUES ('homeF', '夜读时光', '玄幻', 99999)");

		comein login = Robolectric.buildActivity(comein.class).setup().get();
		show("comein", login.getWindow().getDecorView());
		// With nothing filled in, then with a name only, each empty field is refused at once, in
		// turn.
		login.findViewById(R.id.button1).performClick();
		assertEquals("请输入账号（邮箱）！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username)).setText("xiaoming");
		login.findViewById(R.id.button1).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.editText2)).setText("xh2026");
		// A wrong password is checked by the server, so its toast is waited for, and nothing is
		// stored in prefs.
		login.findViewById(R.id.button1).performClick();
		until(() -> "账号或密码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", pref("username"));
		((EditText) login.findViewById(R.id.editText2)).setText("xm2026");
		login.findViewById(R.id.button1).performClick();
		// The right password leads to Ad_Main and stores username, yuanxi, myname and cometo.
		Intent splash = next(login);
		assertEquals(Ad_Main.class.getName(), splash.getComponent().getClassName());
		assertEquals("xiaoming 计算机学院 小明 2013", pref("username") + " " + pref("yuanxi") + " " + pref("myname") + " " + pref("cometo"));
		String[] headlines = splash.getStringExtra("info_id").split(",");
		assertEquals(5, headlines.length);
		assertEquals("运动会报名", headlines[0]);
		// userid carries the users row id, compared as the string that value returns.
		assertEquals(backend.request(null).value("SELECT id FROM users WHERE username = 'xiaoming'"), splash.getStringExtra("userid"));

		Ad_Main ad = Robolectric.buildActivity(Ad_Main.class, splash).setup().get();
		show("Ad_Main", ad.getWindow().getDecorView());
		Intent frame = next(ad);
		evnono_main main = Robolectric.buildActivity(evnono_main.class, frame).setup().get();
		List<String> services = new ArrayList<>();
		// Drains every service the app has started so far; 18 are expected, the message poller
		// among them.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			services.add(s.getComponent().getClassName());
		}
		assertEquals(18, services.size());
		assertTrue(services.contains("com.briveno.MessageService"));
		Intent toHome = next(main);
		// The home gets the splash's headline list passed on unchanged.
		assertEquals(splash.getStringExtra("info_id"), toHome.getStringExtra("info_id"));

		GuideViewDemoActivity1 home = Robolectric.buildActivity(GuideViewDemoActivity1.class, toHome).setup().get();
		// Waits for both lists and for the topic, fm and headline texts, each filled by its own
		// request.
		until(() -> home.loading_h.getVisibility() == View.GONE && home.loading_s.getVisibility() == View.GONE
				&& home.huati.getText().length() > 0 && home.fm_txt1.getText().length() > 0 && home.textView13.getText().length() > 0);
		// The headline view shows one of the five, whichever it has turned to.
		assertTrue(java.util.Arrays.asList(headlines).contains(home.textView13.getText().toString()));
		assertEquals("食堂要不要延长营业", home.huati.getText().toString());
		assertEquals("夜读时光", home.fm_txt1.getText().toString());
		assertTrue(rows(list(home.loading_h)).contains("帮取快递"));
		assertTrue(rows(list(home.loading_s)).contains("二手台灯"));
		// At the served version, no update dialog is offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		String[] pages = {"网购", "首页", "互助", "推荐"};
		for (int i = 0; i < pages.length; i++) {
			show(pages[i], page(home, i));
		}

		// a newer version on the server: the kept login goes on to a home that offers it
		backend.request(null).update("UPDATE app_version SET versioncode = versioncode + 1");
		// The finally step lowers the version again, since the backend and its table outlive this
		// test.
		try {
			// The prefs still hold xiaoming, so comein goes straight on to the splash without a
			// tap.
			comein again = Robolectric.buildActivity(comein.class).setup().get();
			splash = next(again);
			assertEquals(Ad_Main.class.getName(), splash.getComponent().getClassName());
			Intent frame2 = next(Robolectric.buildActivity(Ad_Main.class, splash).setup().get());
			Intent toHome2 = next(Robolectric.buildActivity(evnono_main.class, frame2).setup().get());
			GuideViewDemoActivity1 offered = Robolectric.buildActivity(GuideViewDemoActivity1.class, toHome2).setup().get();
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("为了更好的体验，更新提示", shadowOf(offer).getTitle().toString());
			// Accepting the offer opens update_version, which downloads and then finishes itself.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent toUpdate = next(offered);
			assertEquals(update_version.class.getName(), toUpdate.getComponent().getClassName());
			update_version update = Robolectric.buildActivity(update_version.class, toUpdate).setup().get();
			until(update::isFinishing);
			// A finished download leaves the bar at 100.
			assertEquals(100, ((ProgressBar) update.findViewById(R.id.update_progress)).getProgress());
			Intent install = next(update);
			assertEquals("application/vnd.android.package-archive", install.getType());
			byte[] served = Backend.class.getResourceAsStream("apk/xq.apk").readAllBytes();
			// The installed file must match, byte for byte, the APK resource bundled with the
			// backend.
			assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		} finally {
			backend.request(null).update("UPDATE app_version SET versioncode = versioncode - 1");
		}
	}

	@Test
	public void listingsAreSearchedAndTodaysTopicCommented() throws Exception {
		// Two listings, of which only sosoA's title contains the search words.
		backend.request(null).update("INSERT INTO shoping(idx, username, title, ad_title, types, moneys, dazhe, info, shangjia_address, yuanxi)"
				+ " VALUES ('sosoA', 'laowang', 'USB 台灯', '护眼', '数码', '30', '8', '好用', '北门', '计算机学院'),"
				+ " ('sosoB', 'laowang', '山地车', '八成新', '运动', '300', '9', '好骑', '南门', '计算机学院')");
		backend.request(null).update("INSERT INTO huati(idx, username, infos) VALUES ('soso', 'laowang', '图书馆要不要通宵')");
		login("xiaoming", "计算机学院");
		GuideViewDemoActivity1 home = home();
		home.soso_info.setText("USB 台灯");
		home.soso.performClick();
		// The search words include a space, and exactly one row may match.
		until(() -> home.loading_s.getVisibility() == View.GONE && list(home.loading_s).getAdapter().getCount() == 1);
		assertTrue(rows(list(home.loading_s)).contains("USB 台灯"));

		until(() -> home.huati.getText().length() > 0);
		((View) home.huati.getParent()).performClick();
		// Tapping the topic text's parent started huati_info, which is built here from that
		// intent.
		huati_info topic = Robolectric.buildActivity(huati_info.class, next(home)).setup().get();
		until(() -> topic.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((TextView) topic.findViewById(R.id.textView1)).getText().length() > 0);
		assertEquals("图书馆要不要通宵", ((TextView) topic.findViewById(R.id.textView1)).getText().toString());
		// An empty comment is refused at once; after 支持 is typed, the list ends with exactly one
		// comment.
		topic.findViewById(R.id.button1).performClick();
		assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
		((EditText) topic.findViewById(R.id.editText1)).setText("支持");
		topic.findViewById(R.id.button1).performClick();
		until(() -> topic.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) topic.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
	}

	@Test
	public void mySpaceShowsMeTakesMoodSignaturePhoneAndLogsOut() throws Exception {
		login("laowang", "计算机学院");
		// In k_main, page 2 holds the profile, page 3 the signature and page 4 the mood entry.
		com.selvomex.k_main space = Robolectric.buildActivity(com.selvomex.k_main.class).setup().get();
		View me = page(space, 2);
		until(() -> me.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertTrue(texts(me).containsAll(List.of("昵称：老王", "学校：计算机学院")));

		page(space, 4).findViewById(R.id.ImageView01).performClick();
		com.selvomex.add_xinqing1 mood = Robolectric.buildActivity(com.selvomex.add_xinqing1.class, next(space)).setup().get();
		mood.findViewById(R.id.TextView02).performClick();
		assertEquals("请输入心情内容！", ShadowToast.getTextOfLatestToast());
		((EditText) mood.findViewById(R.id.editText1)).setText("今天考完试了");
		mood.findViewById(R.id.TextView02).performClick();
		// Publishing closes the screen, which is what the wait watches for.
		until(mood::isFinishing);

		page(space, 3).findViewById(R.id.qianming).performClick();
		com.selvomex.qianming_add sign = Robolectric.buildActivity(com.selvomex.qianming_add.class, next(space)).setup().get();
		sign.findViewById(R.id.TextView02).performClick();
		assertEquals("请输入签名内容！", ShadowToast.getTextOfLatestToast());
		((EditText) sign.findViewById(R.id.editText1)).setText("努力就有收获");
		sign.findViewById(R.id.TextView02).performClick();
		until(sign::isFinishing);

		// A fresh k_main reloads the profile, so the new mood and signature show.
		com.selvomex.k_main again = Robolectric.buildActivity(com.selvomex.k_main.class).setup().get();
		View mine = page(again, 2);
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		// The collected texts serve as the failure message, so a mismatch shows what was on
		// screen.
		assertTrue(texts(mine).toString(), texts(mine).containsAll(List.of("【最近心情】：今天考完试了", "努力就有收获")));
		show("空间", mine);

		// Taps on the page's views start intents from again, the activity that owns the page.
		mine.findViewById(R.id.riji).performClick();
		Intent diary = next(again);
		assertEquals("laowang", diary.getStringExtra("user"));
		// riji is only built, to check that it starts with the user extra.
		Robolectric.buildActivity(com.my.kongjian.riji.class, diary).setup();
		mine.findViewById(R.id.ixnero).performClick();
		assertEquals(com.my.kongjian.mic_my.class.getName(), next(again).getComponent().getClassName());

		mine.findViewById(R.id.TextView01).performClick();
		com.obveren.student_info info = Robolectric.buildActivity(com.obveren.student_info.class, next(again)).setup().get();
		until(() -> info.findViewById(R.id.loading).getVisibility() == View.GONE);
		info.findViewById(R.id.TextView01).performClick();
		com.obdevia.phone phone = Robolectric.buildActivity(com.obdevia.phone.class, next(info)).setup().get();
		((EditText) phone.findViewById(R.id.editText1)).setText("1380013800");
		// Ten digits are refused on the spot; eleven are saved and land in users.iphone.
		phone.findViewById(R.id.TextView02).performClick();
		assertEquals("手机号码位数不对，请确认", ShadowToast.getTextOfLatestToast());
		((EditText) phone.findViewById(R.id.editText1)).setText("13800138000");
		phone.findViewById(R.id.TextView02).performClick();
		until(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800138000", backend.request(null).value("SELECT iphone FROM users WHERE username = 'laowang'"));

		mine.findViewById(R.id.textView5).performClick();
		// Logging out asks first; confirming clears username in prefs and returns to comein.
		AlertDialog out = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		out.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> pref("username").isEmpty());
		assertEquals(comein.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void findOpensEveryBoardAndAbandonedPostsBringTheHomeBack() throws Exception {
		login("xiaoming", "计算机学院");
		GuideViewDemoActivity1 home = home();
		page(home, 1).findViewById(R.id.find_mor).performClick();
		Intent toFind = next(home);
		com.Main.find_mor find = Robolectric.buildActivity(com.Main.find_mor.class, toFind).setup().get();
		// The tiles sit in rows that share gonggao's grandparent as their container.
		ViewGroup rows = (ViewGroup) find.findViewById(R.id.gonggao).getParent().getParent();
		int opened = 0;
		// Each tile is tapped and the screen it starts is built; a tile that starts nothing makes
		// next time out, and a target that is not an Activity fails asSubclass.
		for (View row : children(rows)) {
			for (View tile : children((ViewGroup) row)) {
				tile.performClick();
				Intent board = next(find);
				Robolectric.buildActivity(Class.forName(board.getComponent().getClassName()).asSubclass(Activity.class), board).setup();
				opened++;
			}
		}
		// Worked count: every tile across every row, 45 in all.
		assertEquals(45, opened);

		// Leaving fatie by textView2 goes to menu1, which forwards to the home.
		com.w.fatie post = Robolectric.buildActivity(com.w.fatie.class).setup().get();
		post.findViewById(R.id.textView2).performClick();
		Intent back = next(post);
		assertEquals(menu1.class.getName(), back.getComponent().getClassName());
		menu1 m1 = Robolectric.buildActivity(menu1.class, back).setup().get();
		assertEquals(GuideViewDemoActivity1.class.getName(), next(m1).getComponent().getClassName());

		// Cancelling a shop listing asks 你要取消吗？ first; yes goes to menu3, which also forwards to
		// the home.
		com.meltetec.add_shoping_1 listing = Robolectric.buildActivity(com.meltetec.add_shoping_1.class).setup().get();
		listing.findViewById(R.id.textView2).performClick();
		AlertDialog cancel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("你要取消吗？", shadowOf(cancel).getTitle().toString());
		cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent back3 = next(listing);
		assertEquals(menu3.class.getName(), back3.getComponent().getClassName());
		menu3 m3 = Robolectric.buildActivity(menu3.class, back3).setup().get();
		assertEquals(GuideViewDemoActivity1.class.getName(), next(m3).getComponent().getClassName());
	}

	/** Page n of a screen's pager (its pageViews). */
	@SuppressWarnings("unchecked")
	private static View page(Activity a, int n) throws Exception {
		// getDeclaredField looks only at the screen's own class, not its superclasses; a missing
		// field or an index past the list throws.
		java.lang.reflect.Field f = a.getClass().getDeclaredField("pageViews");
		f.setAccessible(true);
		return ((List<View>) f.get(a)).get(n);
	}

	private static List<View> children(ViewGroup g) {
		// A plain list of the group's children in order, for the for-each loops above.
		List<View> out = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			out.add(g.getChildAt(i));
		}
		return out;
	}

	/** Opened without the splash's extras before anything was stored (menu1 on a fresh install), the home comes up. */
	@Test
	public void aDepartmentWithASpaceGetsItsListingsOnTheHome() throws Exception {
		// A parameterized insert for a department whose name holds a space, 音乐 学院, which laowang
		// then signs in to.
		backend.request(null).update("INSERT INTO shoping(idx, username, title, ad_title, types, moneys, dazhe, info, shangjia_address, yuanxi)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", "homeSpace", "laowang", "二手吉他", "音色好", "运动", "200", "8", "送拨片", "东门", "音乐 学院");
		login("laowang", "音乐 学院");
		// The home's shop list for that department must include 二手吉他.
		assertTrue(rows(list(home().loading_s)).contains("二手吉他"));
	}

	@Test
	public void theHomeComesUpWithoutTheSplashsExtras() throws Exception {
		// Built with no extras at all, the home still finishes loading its help list.
		GuideViewDemoActivity1 home = Robolectric.buildActivity(GuideViewDemoActivity1.class).setup().get();
		until(() -> home.loading_h.getVisibility() == View.GONE);
	}

	/** A school with two headlines: the home keeps turning them. */
	@Test
	public void twoHeadlinesKeepTurning() throws Exception {
		Intent in = new Intent().putExtra("info_id", "开学典礼,运动会报名").putExtra("href_id", "无,无")
				.putExtra("versioncode", "1").putExtra("alert_count", "0").putExtra("userid", "1");
		GuideViewDemoActivity1 home = Robolectric.buildActivity(GuideViewDemoActivity1.class, in).setup().get();
		// Message 1 is sent six times, each followed by an idle, so every turn is seen; with two
		// headlines the text must always be one of them.
		for (int tick = 0; tick < 6; tick++) {
			home.handler.sendEmptyMessage(1);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			String shown = home.textView13.getText().toString();
			assertTrue(shown, shown.equals("开学典礼") || shown.equals("运动会报名"));
		}
	}

	/** A help row that showed a finished request and is reused for one in progress draws it in its normal colour. */
	@Test
	public void aReusedHelpRowDrawsInProgressInItsOwnColour() throws Exception {
		List<com.ralnetor.bean> rows = new ArrayList<>();
		// Two rows alike except for zt: 2 first, then 1.
		for (String zt : new String[] {"2", "1"}) {
			com.ralnetor.bean b = new com.ralnetor.bean();
			b.setIdx("1"); b.setPeople("1"); b.setAddress("图书馆"); b.setPhone("1"); b.setImage_url("无");
			b.setSpk_url("无"); b.setSex("不限"); b.setMoneys("5"); b.setB_info("借伞"); b.setHelp_type("跑腿");
			b.setTimes("2024-01-01 08:00"); b.setZt(zt); b.setMyname("小明"); b.setPhoto("无");
			b.setYuanxi("计算机学院"); b.setUserid("1");
			rows.add(b);
		}
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoaderAdapter_new adapter = new LoaderAdapter_new(a, rows);
		// Row 0 is built fresh, and its zt 2 status draws in opaque 0xff006699.
		View row = adapter.getView(0, null, null);
		TextView status = (TextView) row.findViewById(R.id.textView9);
		// The colour a freshly built zt 1 row uses, kept for comparison.
		int fresh = ((TextView) adapter.getView(1, null, null).findViewById(R.id.textView9)).getCurrentTextColor();
		assertEquals(0xff006699, status.getCurrentTextColor());
		// Row 0's view is handed back as convertView for item 1; status still points into it, so
		// the checks read what rebinding left.
		adapter.getView(1, row, null);
		assertEquals("状态：进行中", status.getText().toString());
		assertEquals(fresh, status.getCurrentTextColor());
	}
}
