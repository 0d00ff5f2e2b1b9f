package com.meltetec;

import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The shopping listings (网购): a listing with its picture shows under its category tile for its
 * poster's school and opens. (The two-step form joins with the home screens: pending/com/meltetec.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	/** What add_shoping_2 sends for a listing of username. */
	static void list(Backend backend, String username, String idx, String title, String types) throws Exception {
		String q = "idx=" + idx + "&username=" + username + "&title=" + URLEncoder.encode(title, "UTF-8") + "&ad_title="
				+ URLEncoder.encode("学生凭证件优惠", "UTF-8") + "&types=" + URLEncoder.encode(types, "UTF-8") + "&moneys=120&dazhe=8&info="
				+ URLEncoder.encode("含早餐", "UTF-8") + "&shangjia_address=" + URLEncoder.encode("南门外50米", "UTF-8");
		try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + "/ny12000server/servlet/add_shoping?" + q).openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void listingShowsUnderItsTileAndOpens() throws Exception {
		Backend backend = backend();
		login("xiaoming", "计算机学院");
		String idx = "shop" + System.nanoTime();
		add_shoping_3 img = Robolectric.buildActivity(add_shoping_3.class, new Intent().putExtra("idx", idx)).setup().get();
		img.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A9");
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(new byte[] {9}));
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		list(backend, "xiaoming", idx, "如家快捷酒店", "住宿宾馆");
		list(backend, "xiaohong", idx + "o", "外院旁的旅馆", "住宿宾馆");

		shoping_main tiles = Robolectric.buildActivity(shoping_main.class).setup().get();
		tiles.findViewById(R.id.shop6).performClick();
		Intent toType = shadowOf(tiles).getNextStartedActivityForResult().intent;
		assertEquals("住宿宾馆", toType.getStringExtra("types"));
		shop_type_list type = Robolectric.buildActivity(shop_type_list.class, toType).setup().get();
		until(() -> type.findViewById(R.id.loading_s).getVisibility() == View.GONE);
		ListView rows = type.findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("   【住宿宾馆】   如家快捷酒店", text(row, R.id.textView4));
		assertEquals("地址：南门外50米", text(row, R.id.TextView02));
		row.findViewById(R.id.relativeLayout2).performClick();

		shoping_info info = Robolectric.buildActivity(shoping_info.class, shadowOf(type).getNextStartedActivityForResult().intent).setup().get();
		until(() -> info.loading.getVisibility() == View.GONE);
		assertEquals("【住宿宾馆】如家快捷酒店", text(info.getWindow().getDecorView(), R.id.textView3));
		assertEquals("售价：120元", text(info.getWindow().getDecorView(), R.id.textView5));
		assertEquals("打折：8折", text(info.getWindow().getDecorView(), R.id.textView6));
		assertEquals(View.VISIBLE, info.imageView1.getVisibility());
	}
}
