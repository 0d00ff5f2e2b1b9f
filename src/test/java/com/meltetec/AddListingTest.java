/*
 * Walks the listing form under Robolectric and checks where the new listing shows up. Step one
 * takes title, ad text, price, discount, info and a type from a spinner. Step two takes an address
 * and a picture uploaded through add_shoping_3. The published listing then appears under its type
 * tile on shoping_main and opens in shoping_info. Lists are limited to the logged-in 院系: another
 * school does not see the listing, and a department name with a space still lists its own.
 */
package com.meltetec;

import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a listing with a picture in two steps (add_shoping_1, add_shoping_2), then finding it under its tile for its school and opening it; the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class AddListingTest {
	@Test
	public void listingIsAddedInTwoStepsAndShowsUnderItsTile() throws Exception {
		backend();
		login("laowang", "计算机学院");
		add_shoping_1 first = Robolectric.buildActivity(add_shoping_1.class).setup().get();
		// The spinner reports its selected view, which exists once the screen is laid out.
		View screen = first.getWindow().getDecorView();
		// Measure comes before layout, as Android requires before a view has a size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 1600);
		first.findViewById(R.id.TextView04).performClick();
		// Clicking next with an empty title shows 输入商品标题.
		assertEquals("输入商品标题", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.editText1)).setText("七天酒店");
		((EditText) first.findViewById(R.id.EditText02)).setText("离学校最近");
		((EditText) first.findViewById(R.id.EditText03)).setText("99");
		((EditText) first.findViewById(R.id.EditText01)).setText("9");
		((EditText) first.findViewById(R.id.editText2)).setText("有热水");
		first.findViewById(R.id.TextView04).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		Spinner types = first.findViewById(R.id.spinner1);
		// Position 6 is the type sent on as 住宿宾馆; false skips animation, and idling the looper
		// lets the posted selection be handled before the next click.
		types.setSelection(6, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		first.findViewById(R.id.TextView04).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals("住宿宾馆", next.getStringExtra("types"));

		add_shoping_2 second = Robolectric.buildActivity(add_shoping_2.class, next).setup().get();
		second.findViewById(R.id.TextView04).performClick();
		// Step two refuses an empty address.
		assertEquals("请输入商家地址！", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.textView4).performClick();
		add_shoping_3 img = Robolectric.buildActivity(add_shoping_3.class, shadowOf(second).getNextStartedActivityForResult().intent).setup().get();
		img.findViewById(R.id.TextView01).performClick();
		// The picker result is built by hand: the content URI is registered with a one-byte stream
		// and returned as RESULT_OK, which the screen then uploads.
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A9");
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(new byte[] {9}));
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) second.findViewById(R.id.editText1)).setText("北门 对面");
		second.findViewById(R.id.TextView04).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent home = shadowOf(second).getNextStartedActivity();
		assertEquals(shoping_main.class.getName(), home.getComponent().getClassName());

		shoping_main tiles = Robolectric.buildActivity(shoping_main.class, home).setup().get();
		// shop6 is the tile whose type list holds the new 住宿宾馆 listing.
		tiles.findViewById(R.id.shop6).performClick();
		Intent toType = shadowOf(tiles).getNextStartedActivityForResult().intent;
		shop_type_list type = typeList(toType);
		ListView rows = type.findViewById(R.id.listView1);
		View row = rows.getAdapter().getView(0, null, rows);
		// The row title is the type in 【】 with three spaces on each side, then the title.
		assertEquals("   【住宿宾馆】   七天酒店", text(row, R.id.textView4));
		assertEquals("地址：北门对面", text(row, R.id.TextView02));
		row.findViewById(R.id.relativeLayout2).performClick();
		shoping_info info = Robolectric.buildActivity(shoping_info.class, shadowOf(type).getNextStartedActivityForResult().intent).setup().get();
		until(() -> info.loading.getVisibility() == View.GONE);
		assertEquals("【住宿宾馆】七天酒店", text(info.getWindow().getDecorView(), R.id.textView3));
		// Price 99 shows as 售价：99元 and discount 9 as 打折：9折.
		assertEquals("售价：99元", text(info.getWindow().getDecorView(), R.id.textView5));
		assertEquals("打折：9折", text(info.getWindow().getDecorView(), R.id.textView6));
		assertEquals(View.VISIBLE, info.imageView1.getVisibility());

		// Another school's board does not show it.
		login("xiaohong", "外语学院");
		// Reuses the same type intent under xiaohong of 外语学院; no row there may carry the new
		// listing's title.
		rows = typeList(toType).findViewById(R.id.listView1);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			assertNotEquals("   【住宿宾馆】   七天酒店", text(rows.getAdapter().getView(i, null, rows), R.id.textView4));
		}
	}

	@Test
	public void aDepartmentWithASpaceListsItsListings() throws Exception {
		// The listing's yuanxi 艺术 学院 contains a space and matches the login below.
		backend().request(null).update("INSERT INTO shoping(idx, username, title, ad_title, types, moneys, dazhe, info, shangjia_address, yuanxi)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", "shop-space", "laowang", "如家酒店", "干净", "住宿宾馆", "120", "8", "有早餐", "南门", "艺术 学院");
		login("laowang", "艺术 学院");
		ListView rows = typeList(new Intent().putExtra("types", "住宿宾馆")).findViewById(R.id.listView1);
		assertEquals("   【住宿宾馆】   如家酒店", text(rows.getAdapter().getView(0, null, rows), R.id.textView4));
	}

	@Test
	public void aNextPageThatFailsToLoadShowsNoEarlierListing() throws Exception {
		backend().request(null).update("INSERT INTO shoping(idx, username, title, ad_title, types, moneys, dazhe, info, shangjia_address, yuanxi)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", "shop-page", "laowang", "羽毛球拍", "九成新", "运动", "80", "9", "送球", "西门", "体育学院");
		login("laowang", "体育学院");
		shop_type_list type = typeList(new Intent().putExtra("types", "运动"));
		ListView rows = type.findViewById(R.id.listView1);
		// The first page holds the one seeded listing; after the next page fails, the list must be
		// empty rather than keep it.
		assertEquals(1, rows.getAdapter().getCount());
		Runnable restore = com.evnono.xq.Helpers.failing("select_shoping_list_type_page");
		try {
			// xia asks for the next page, which fails while select_shoping_list_type_page is made
			// to fail.
			type.findViewById(R.id.xia).performClick();
			until(() -> type.findViewById(R.id.loading_s).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		assertEquals(0, ((ListView) type.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	/**
	 * Builds the type list from the given intent and blocks until loading_s hides, so callers read
	 * a filled adapter.
	 */
	private static shop_type_list typeList(Intent toType) {
		shop_type_list type = Robolectric.buildActivity(shop_type_list.class, toType).setup().get();
		until(() -> type.findViewById(R.id.loading_s).getVisibility() == View.GONE);
		return type;
	}
}
