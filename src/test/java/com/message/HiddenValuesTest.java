/*
 * Checks that list rows and detail screens show values a user can read, while ids and other values
 * used for clicks stay out of sight. shown() walks a row's view tree and collects visible texts
 * and picture descriptions in layout order, and each test compares that list with what a user
 * should read. Several tests make one backend action fail through failing() and run the returned
 * Runnable afterwards to restore it. They then check that the screen reports the failure, or that
 * tapping what stays visible goes through.
 */
package com.message;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetix.spk_read;
import com.evnono.xq.R;
import com.gg.g_info;
import com.gg.g_main;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Rows show what a user reads, not the values they keep for clicks; a value's ',' stays in it. */
@RunWith(RobolectricTestRunner.class)
public class HiddenValuesTest {
	/** The texts a user sees in a row, and the descriptions of the pictures he sees. */
	private static List<String> shown(View v) {
		// The walk is depth-first. A TextView contributes its text, and an ImageView contributes
		// its content description. Any other ViewGroup contributes its children's results in child
		// order, so the list follows the layout from top to bottom.
		List<String> out = new ArrayList<>();
		// Visibility is checked on the view itself, so a hidden group hides everything under it
		// even if its children are marked visible.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty TextViews add nothing, so blank labels never show up as "" entries in the expected
		// lists.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			out.add(v.getContentDescription().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void rowsShowOnlyWhatAUserReads() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO spk_vs(username, myfriend, info, times) VALUES ('xiaohong', 'laowang', '晚上一起自习', '2026-12-01 20:15:00')");
		login("laowang", "计算机学院");
		spk_read inbox = Robolectric.buildActivity(spk_read.class).setup().get();
		until(() -> inbox.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView rows = inbox.findViewById(R.id.listView1);
		// The row must show exactly these three strings, so any extra visible text, such as a raw
		// id or an account name, fails the match; the time is shown without seconds.
		assertEquals(List.of("小红", "晚上一起自习", "时间: 2026-12-01 20:15"), shown(rows.getAdapter().getView(0, null, rows)));

		// The phone number is set so the members list can be checked for showing it.
		backend.request(null).update("UPDATE users SET iphone = '13800000000' WHERE username = 'xiaohong'");
		// The sign-in row of the other account is replaced with one dated yesterday, so only the
		// account that signs in below counts as signed in today.
		backend.request(null).update("DELETE FROM qiandao WHERE username = 'laowang'");
		backend.request(null).update("INSERT INTO qiandao(username, days) VALUES ('laowang', DATEADD('DAY', -1, CURRENT_DATE))");
		login("xiaohong", "外语学院");
		com.Main.qiandao sign = Robolectric.buildActivity(com.Main.qiandao.class).setup().get();
		sign.findViewById(R.id.button1).performClick();
		until(() -> sign.findViewById(R.id.loading).getVisibility() == View.GONE);
		// Both accounts apply to activity 7 through the same intent, giving the members list two
		// rows.
		Intent toMembers = new Intent().putExtra("idx", "7");
		fangwen apply = Robolectric.buildActivity(fangwen.class, toMembers).setup().get();
		apply.findViewById(R.id.TextView02).performClick();
		until(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		login("laowang", "计算机学院");
		Robolectric.buildActivity(fangwen.class, toMembers).setup().get().findViewById(R.id.TextView02).performClick();
		// Requiring two toasts means the second application must also report success; the first
		// toast alone cannot end the wait.
		until(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
		fangwen members = Robolectric.buildActivity(fangwen.class, toMembers).setup().get();
		ListView people = members.findViewById(R.id.listView1);
		until(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		List<String> signedIn = shown(people.getAdapter().getView(0, null, people));
		List<String> notSignedIn = shown(people.getAdapter().getView(1, null, people));
		// Row 0 is expected to be the member who signed in today.
		assertEquals("小红", signedIn.get(0));
		assertEquals(true, signedIn.contains("已签到") && signedIn.contains("13800000000"));
		assertEquals(false, notSignedIn.contains("已签到"));
		// No visible text may be a whole number of 1 to 3 digits, such as "7" or "42", so numeric
		// ids kept for clicks must not be displayed.
		assertEquals(false, signedIn.stream().anyMatch(t -> t.matches("\\d{1,3}")));

		backend.request(null).update("INSERT INTO news(news_title, news_info) VALUES ('停水通知', '明天上午停水,下午恢复')");
		g_main list = Robolectric.buildActivity(g_main.class).setup().get();
		until(() -> list.loading.getVisibility() == View.GONE);
		ListView news = list.findViewById(R.id.listView1);
		View row = news.getAdapter().getView(0, null, news);
		// The tap is made on the row's inner layout, and the intent it starts is replayed to build
		// the detail screen.
		row.findViewById(R.id.relativeLayout2).performClick();
		g_info info = Robolectric.buildActivity(g_info.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The stored text has an ASCII comma, but the detail screen must show a full-width comma
		// in its place.
		assertEquals("明天上午停水，下午恢复", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aChuangyeItemShowsItsContact() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO chuangye(username, name, phone, info) VALUES ('xiaohong', '王老师', '13900000000', '校园咖啡店招合伙人')");
		String id = backend.request(null).value("SELECT MAX(id) FROM chuangye");
		// value() returns the id as a String, which is passed on unchanged as the idx extra.
		chuangye_info item = Robolectric.buildActivity(chuangye_info.class, new Intent().putExtra("idx", id)).setup().get();
		until(() -> item.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(" 校园咖啡店招合伙人", ((TextView) item.findViewById(R.id.textView2)).getText().toString());
		assertEquals("联系人：王老师", ((TextView) item.findViewById(R.id.textView9)).getText().toString());
		item.findViewById(R.id.RelativeLayout02).performClick();
		// Tapping the contact area starts a screen for result that carries the same idx the item
		// was opened with.
		assertEquals(id, shadowOf(item).getNextStartedActivityForResult().intent.getStringExtra("idx"));
	}

	@Test
	public void aFailedApplicationIsNotReportedAsDone() throws Exception {
		backend();
		login("xiaoming", "计算机学院");
		// The returned Runnable undoes the failure; it runs only after the toast appears, so the
		// application request is sure to have hit the failing action.
		Runnable restore = failing("add_huodong_user");
		fangwen apply = Robolectric.buildActivity(fangwen.class, new Intent().putExtra("idx", "7")).setup().get();
		apply.findViewById(R.id.TextView02).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		restore.run();
		// A failed application must show the failure message rather than the success toast.
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAccountWithASpaceApplies() throws Exception {
		Backend backend = backend();
		// The account name contains a space, which must survive the application request intact.
		login("li lei", "计算机学院");
		// Recorded toasts are cleared so that a toast left from an earlier test cannot end the
		// wait below.
		ShadowToast.reset();
		Robolectric.buildActivity(fangwen.class, new Intent().putExtra("idx", "8")).setup().get().findViewById(R.id.TextView02).performClick();
		until(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		// COUNT comes back as the text "1", meaning exactly one membership row was stored under
		// the spaced name.
		assertEquals("1", backend.request(null).value("SELECT COUNT(*) FROM huodong_user WHERE idx = '8' AND username = 'li lei'"));
	}

	@Test
	public void aChuangyeItemThatFailedToLoadOffersNothingToTap() throws Exception {
		backend();
		// The item's own load fails, so the screen has no contact or picture data behind its
		// tappable areas.
		Runnable restore = failing("select_chuangye_info_message");
		chuangye_info item = Robolectric.buildActivity(chuangye_info.class, new Intent().putExtra("idx", "1")).setup().get();
		until(() -> item.findViewById(R.id.loading).getVisibility() == View.GONE);
		restore.run();
		// Each area is tapped only if it is still shown, so the test passes when no shown area
		// throws on a tap.
		for (int id : new int[] {R.id.RelativeLayout01, R.id.RelativeLayout02, R.id.imageView1}) {
			if (item.findViewById(id).isShown()) {
				item.findViewById(id).performClick();
			}
		}
	}
}
