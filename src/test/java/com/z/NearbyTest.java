/*
 * Checks the nearby screens: z_main's six menu entries, and the discount, hotel, food, fun and bus
 * lists they lead to. It also opens detail screens from those lists and waits for their pictures
 * to load. The discount list's refresh is checked after a direct insert and under a forced
 * failure. Deleting from the com.zalmevex lists of the user's own discounts and shops is checked
 * as well. The backend is used to find row ids by title and to insert, count and check rows
 * directly. open finds a row by title, taps it and checks the detail screen it starts; pictured
 * waits for the real image to load.
 */
package com.z;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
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

/** The nearby menu: discounts, hotels, food, fun and buses open from it; my discounts and my shops delete. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** Opens the row of a list with the given title and returns the detail screen it starts, loaded. */
	private Activity open(Activity list, String table, String title, Class<? extends Activity> detail) throws Exception {
		// The title column depends on the table: z_dazhe uses dazhe_title, anything else
		// shop_title. The table name is joined into the SQL and the title is bound, so callers
		// pass only "z_dazhe" or "z_shop".
		String id = backend.request(null).value("SELECT id FROM " + table + " WHERE " + (table.equals("z_dazhe") ? "dazhe_title" : "shop_title")
				+ " = ?", title);
		row(list, id).findViewById(R.id.textView1).performClick();
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		// The tap must start the expected detail class, and that screen must show the same title
		// in its textView1.
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		Activity a = loaded(detail, intent);
		assertEquals(title, text(a.getWindow().getDecorView(), R.id.textView1));
		return a;
	}

	/** Waits for the seed picture (48 px) in place of noimg (24 px). */
	private static void pictured(Activity a) {
		ImageView v = a.findViewById(R.id.imageView1);
		// Width 48 tells the loaded seed picture apart from the 24-pixel placeholder, so a
		// drawable alone is not enough.
		until(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void everyEntryOfTheMenuOpens() throws Exception {
		z_main menu = Robolectric.buildActivity(z_main.class).setup().get();
		// The menu fills its adapter asynchronously; exactly six entries are expected before any
		// is clicked.
		until(() -> menu.list1.getAdapter() != null && menu.list1.getAdapter().getCount() == 6);
		// Entry 4 must start no activity, so its target is null and is compared with a null next
		// intent.
		Class<?>[] targets = {dazhe_list.class, hotel_list.class, eat_list.class, play_list.class, null, bus_list.class};
		for (int i = 0; i < 6; i++) {
			View v = menu.list1.getAdapter().getView(i, null, menu.list1);
			menu.list1.performItemClick(v, i, i);
			Intent next = shadowOf(menu).getNextStartedActivity();
			// A started activity is compared by class name; when none is expected, both sides must
			// be null.
			assertEquals(targets[i] == null ? null : targets[i].getName(), next == null ? null : next.getComponent().getClassName());
		}

		Activity discount = open(loaded(dazhe_list.class, null), "z_dazhe", "校门口奶茶店", dazhe_info.class);
		assertEquals("￥8元", text(discount.getWindow().getDecorView(), R.id.textView5));
		pictured(discount);
		discount.findViewById(R.id.button4).performClick();
		// button4 starts a dial intent with the shop's number as a tel: URI.
		assertEquals("tel:13800000001", shadowOf(discount).getNextStartedActivity().getData().toString());
		// Each row gives a shop list, one seeded shop title in it and the category that shop_info
		// must receive in its "types" extra.
		Object[][] shops = {{hotel_list.class, "学府宾馆", "住宿"}, {eat_list.class, "老四川饭馆", "美食"}, {play_list.class, "星光KTV", "娱乐"}};
		for (Object[] s : shops) {
			@SuppressWarnings("unchecked")
			Activity list = loaded((Class<? extends Activity>) s[0], null);
			// Each shop list holds exactly one entry.
			assertEquals(1, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
			Activity shop = open(list, "z_shop", (String) s[1], shop_info.class);
			assertEquals(s[2], shop.getIntent().getStringExtra("types"));
			pictured(shop);
		}
		Activity buses = loaded(bus_list.class, null);
		ListView stops = buses.findViewById(R.id.listView1);
		// The bus list shows two stops, with "大学城南站" first.
		assertEquals(2, stops.getAdapter().getCount());
		assertEquals("大学城南站", text(stops.getAdapter().getView(0, null, stops), R.id.textView1));
	}

	@Test
	public void refreshShowsTheDiscountsAsTheyAreNow() throws Exception {
		dazhe_list list = loaded(dazhe_list.class, null);
		// The row is inserted after the list has loaded, so only the refresh can bring it in.
		backend.request(null).update("INSERT INTO z_dazhe(username, dazhe_title, dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel,"
				+ " dazhe_info) VALUES ('laowang', '新开的面馆', '开业八折', '12', 'UpFile1/dazhe/b.png', '西门', '2', '开业八折')");
		String id = backend.request(null).value("SELECT id FROM z_dazhe WHERE dazhe_title = '新开的面馆'");
		list.textView3.performClick();
		until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView rows = list.findViewById(R.id.listView1);
		// After the refresh the new row is at position 0, and the row count equals the whole
		// z_dazhe count.
		assertEquals(id, text(rows.getAdapter().getView(0, null, rows), R.id.id));
		assertEquals(Integer.parseInt(backend.request(null).value("SELECT COUNT(*) FROM z_dazhe")), rows.getAdapter().getCount());
		// The inserted row is removed at the end; the delete is not in a finally, so it is skipped
		// if an assertion above fails.
		backend.request(null).update("DELETE FROM z_dazhe WHERE id = ?", Integer.valueOf(id));
	}

	@Test
	public void aFailedRefreshShowsNoOldDiscounts() throws Exception {
		dazhe_list list = loaded(dazhe_list.class, null);
		ListView rows = list.findViewById(R.id.listView1);
		// The list already holds rows before the refresh is made to fail.
		Runnable restore = failing("select_dazhe");
		try {
			list.textView3.performClick();
			until(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
			// After a failed refresh the list is emptied rather than keeping the old discounts.
			assertEquals(0, rows.getAdapter().getCount());
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			restore.run();
		}
	}

	@Test
	public void myDiscountsAndMyShopsDelete() throws Exception {
		backend.request(null).update("INSERT INTO z_dazhe(username, dazhe_title, dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel,"
				+ " dazhe_info) VALUES ('xiaoming', '我的打折', '九折', '9', 'UpFile1/dazhe/a.png', '南门', '1', '九折')");
		backend.request(null).update("INSERT INTO z_shop(username, shop_type, shop_title, shop_server, shop_money, shop_img, shop_address,"
				+ " shop_tel, shop_info) VALUES ('xiaoming', '住宿', '我的宾馆', '标间', '99', 'UpFile1/shop/a.png', '北门', '1', '干净')");
		String dazhe = backend.request(null).value("SELECT id FROM z_dazhe WHERE dazhe_title = '我的打折'");
		String shop = backend.request(null).value("SELECT id FROM z_shop WHERE shop_title = '我的宾馆'");
		// Each entry gives the list class, its starting intent, the id of the row inserted above
		// and the table to check; hotel_list needs the name and shop_type extras.
		Object[][] lists = {{com.zalmevex.dazhe_list.class, null, dazhe, "z_dazhe"},
				{com.zalmevex.hotel_list.class, new Intent().putExtra("name", "我的宾馆").putExtra("shop_type", "住宿"), shop, "z_shop"}};
		for (Object[] l : lists) {
			@SuppressWarnings("unchecked")
			Activity mine = loaded((Class<? extends Activity>) l[0], (Intent) l[1]);
			// No discount posted by laowang may show in a list of the logged-in user's own
			// entries.
			assertNull(row(mine, backend.request(null).value("SELECT id FROM z_dazhe WHERE username = 'laowang'")));
			row(mine, (String) l[2]).findViewById(R.id.relativeLayout1).performLongClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
			// After deleting, the list starts itself again.
			assertEquals(((Class<?>) l[0]).getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
			// The row must be gone from its table.
			assertNull(backend.request(null).value("SELECT id FROM " + l[3] + " WHERE id = ?", Integer.valueOf((String) l[2])));
			// Cleared so the next pass waits for its own "删除成功！" toast.
			ShadowToast.reset();
		}
	}
}
