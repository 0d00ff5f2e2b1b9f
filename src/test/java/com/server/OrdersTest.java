/*
 * Checks grab orders (qiang): xiaoming posts one with a recorded voice from qiang_add, xiaohong
 * grabs it in qiang_go, laowang comes too late, and xiaoming marks it done from qiang_dingdan
 * through dingdan_ok. Other tests seed qiang rows directly and check refusals: one's own order,
 * content under five characters, a grab made to fail, an order taken by someone else after the
 * screen loaded, and a grab tap on an order that failed to load. Each refusal reads zt or the row
 * count back to show nothing changed. One test shows a comment picture from a file copied into the
 * backend's tousu_img folder.
 */
package com.server;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnono.xq.R;
import com.ralnetor.HelpRequestsTest;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Grab orders (抢单): post one with voice, grab it once, its poster confirms it done from his orders; a comment's picture; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/**
	 * Fills content, a tip of 3, the address and the phone, and returns the screen so callers can
	 * chain the send tap.
	 */
	private static qiang_add form(qiang_add add, String info) {
		((EditText) add.findViewById(R.id.editText2)).setText(info);
		((EditText) add.findViewById(R.id.editText1)).setText("3");
		((EditText) add.findViewById(R.id.editText3)).setText("五号楼 305");
		((EditText) add.findViewById(R.id.editText4)).setText("13900000000");
		return add;
	}

	/**
	 * The grab button's label, which changes once the order is taken.
	 */
	private static String button(qiang_go go) {
		return ((Button) go.findViewById(R.id.button6)).getText().toString();
	}

	@Test
	public void postWithVoiceGrabOnceAndConfirmDone() throws Exception {
		qiang_main list = loaded(qiang_main.class, null);
		list.findViewById(R.id.TextView01).performClick();
		qiang_add add = Robolectric.buildActivity(qiang_add.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		add.findViewById(R.id.textView5).performClick();
		Intent toSpk = shadowOf(add).getNextStartedActivityForResult().intent;
		// The voice is recorded on the qiang_spk that qiang_add started; that intent's idx later
		// equals the listed order's idx, so voice and order share one idx.
		HelpRequestsTest.record(Robolectric.buildActivity(qiang_spk.class, toSpk).setup().get(), "#!AMR order".getBytes("UTF-8"));
		form(add, "帮我 取快递到宿舍").findViewById(R.id.RelativeLayout01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

		list = loaded(qiang_main.class, null);
		ListView rows = list.findViewById(R.id.listView1);
		View row = rows.getAdapter().getView(0, null, rows);
		// Content typed as "帮我 取快递到宿舍" is listed without its space after the 【求帮办】 prefix, and the
		// tip as 小费：3元.
		assertEquals("【求帮办】  帮我取快递到宿舍", text(row, R.id.textView1));
		assertEquals("小费：3元", text(row, R.id.textView4));
		rows.performItemClick(row, 0, 0);
		Intent toGo = shadowOf(list).getNextStartedActivity();
		assertEquals(toSpk.getStringExtra("idx"), toGo.getStringExtra("idx"));

		login("xiaohong", "外语学院");
		qiang_go go = loaded(qiang_go.class, toGo);
		// relativeLayout2 is visible to xiaohong, who did not post the order.
		assertEquals(View.VISIBLE, go.findViewById(R.id.relativeLayout2).getVisibility());
		go.findViewById(R.id.button6).performClick();
		until(() -> "抢单成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The label turns to 已被抢 after the success toast.
		until(() -> "已被抢".equals(button(go)));
		login("laowang", "计算机学院");
		qiang_go late = loaded(qiang_go.class, toGo);
		late.findViewById(R.id.button6).performClick();
		// Asserted right after the click, with no wait.
		assertEquals("你来迟一步，已经被别人抢占啦。", ShadowToast.getTextOfLatestToast());

		login("xiaoming", "计算机学院");
		list = loaded(qiang_main.class, null);
		list.findViewById(R.id.TextView02).performClick();
		qiang_dingdan mine = loaded(qiang_dingdan.class, shadowOf(list).getNextStartedActivityForResult().intent);
		rows = mine.findViewById(R.id.listView1);
		row = rows.getAdapter().getView(0, null, rows);
		// The poster's own list shows 进行中 until he confirms.
		assertEquals("帮我取快递到宿舍    【状态:进行中】", text(row, R.id.textView1));
		row.findViewById(R.id.relativeLayout1).performClick();
		dingdan_ok ok = loaded(dingdan_ok.class, shadowOf(mine).getNextStartedActivityForResult().intent);
		// dingdan_ok shows the address typed in form.
		assertEquals("送货地址：五号楼 305", text(ok.getWindow().getDecorView(), R.id.textView11));
		ok.findViewById(R.id.button1).performClick();
		until(() -> "订单已完成！".equals(ShadowToast.getTextOfLatestToast()));
		mine.findViewById(R.id.textView5).performClick();
		// textView5 reloads the list; the row is read once loading is hidden.
		until(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("帮我取快递到宿舍    【状态:已结束】", text(rows.getAdapter().getView(0, null, rows), R.id.textView1));
		// ok is 1 and qiang_user is xiaohong: the grabber is recorded and the order is finished.
		assertEquals("1", backend.request(null).value("SELECT ok FROM qiang WHERE idx = ?", toGo.getStringExtra("idx")));
		assertEquals("xiaohong", backend.request(null).value("SELECT qiang_user FROM qiang WHERE idx = ?", toGo.getStringExtra("idx")));
	}

	@Test
	public void commentPictureFullScreen() throws Exception {
		backend.file("tousu_img", "c1.png").getParentFile().mkdirs();
		// Copies noimg.png so the file holds real image bytes for the seeded img row to point at.
		Files.write(backend.file("tousu_img", "c1.png").toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/noimg.png")));
		backend.request(null).update("INSERT INTO img(kind, idx, username, image_url) VALUES ('tousu', 'c1', 'xiaoming', 'UpFile1/tousu_img/c1.png')");
		tousu_img big = Robolectric.buildActivity(tousu_img.class, new Intent().putExtra("idx", "c1")).setup().get();
		// Passes once imageView1 has a drawable.
		until(() -> ((ImageView) big.findViewById(R.id.imageView1)).getDrawable() != null);
	}

	/** Refused with the screen's own words: one's own order, content under 5 characters. */
	@Test
	public void ownOrderAndShortContentAreRefused() throws Exception {
		backend.request(null).update("INSERT INTO qiang(idx, username, info, phone, address, money) VALUES ('own1', 'xiaoming', '帮我买饭', '1', '一号楼', '2')");
		qiang_go own = loaded(qiang_go.class, new Intent().putExtra("idx", "own1"));
		own.findViewById(R.id.button6).performClick();
		assertEquals("不能抢自己发布的单子！", ShadowToast.getTextOfLatestToast());
		// zt stays "0" after the own-order refusal.
		assertEquals("0", backend.request(null).value("SELECT zt FROM qiang WHERE idx = 'own1'"));

		String orders = backend.request(null).value("SELECT COUNT(*) FROM qiang");
		// " 四 个 字 啊 " is 9 characters long but only 4 once its spaces are dropped, so the refusal
		// shows spaces are not counted toward the five.
		form(Robolectric.buildActivity(qiang_add.class).setup().get(), " 四 个 字 啊 ").findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("内容字数太少,请5字以上！！", ShadowToast.getTextOfLatestToast());
		// The row count is unchanged, so nothing was posted.
		assertEquals(orders, backend.request(null).value("SELECT COUNT(*) FROM qiang"));
	}

	/** A grab the server did not take is reported as failed, not as grabbed. */
	@Test
	public void aFailedGrabIsReportedAsFailed() throws Exception {
		backend.request(null).update("INSERT INTO qiang(idx, username, info, phone, address, money) VALUES ('fail1', 'xiaohong', '帮我取快递', '1', '二号楼', '2')");
		qiang_go go = loaded(qiang_go.class, new Intent().putExtra("idx", "fail1"));
		// Only qiangdan_go fails; restore runs in finally.
		Runnable restore = failing("qiangdan_go");
		try {
			go.findViewById(R.id.button6).performClick();
			until(() -> "抢单失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		// zt stays "0", matching the failure toast.
		assertEquals("0", backend.request(null).value("SELECT zt FROM qiang WHERE idx = 'fail1'"));
	}

	@Test
	public void anOrderSomeoneElseGrabbedMeanwhileIsNotReportedAsMine() throws Exception {
		backend.request(null).update("INSERT INTO qiang(idx, username, info, phone, address, money) VALUES (?, ?, ?, ?, ?, ?)",
				"late1", "xiaohong", "帮我取快递", "1", "二号楼", "2");
		qiang_go go = loaded(qiang_go.class, new Intent().putExtra("idx", "late1"));
		// laowang takes the order after qiang_go has loaded it, so the screen still shows it open
		// when the grab is tapped.
		backend.request(null).update("UPDATE qiang SET zt = '1', qiang_user = ? WHERE idx = ?", "laowang", "late1");
		go.findViewById(R.id.button6).performClick();
		until(() -> "抢单失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An order that failed to load says so, and a tap on its grab button no longer crashes. */
	@Test
	public void anOrderThatFailedToLoadSurvivesATapOnGrab() throws Exception {
		backend.request(null).update("INSERT INTO qiang(idx, username, info, phone, address, money) VALUES ('fail2', 'xiaohong', '帮我买饭', '1', '三号楼', '2')");
		// The load itself fails here, so the grab is tapped on a screen with no order data.
		Runnable restore = failing("select_qiang_info");
		try {
			qiang_go go = loaded(qiang_go.class, new Intent().putExtra("idx", "fail2"));
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			go.findViewById(R.id.button6).performClick();
		} finally {
			restore.run();
		}
		// zt stays "0" after the tap on the unloaded order.
		assertEquals("0", backend.request(null).value("SELECT zt FROM qiang WHERE idx = 'fail2'"));
	}
}
