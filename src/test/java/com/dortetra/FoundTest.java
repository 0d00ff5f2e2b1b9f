/*
 * Runs the dortetra lost-and-found screens against the local backend as xiaoming of 计算机学院. It
 * covers publishing through dortetra_add, finding and opening the item on the board, deleting it
 * from the com.zalmevex list, and the refusals and failures along the way. Each screen is built
 * from the intent the one before started, and until runs the main looper while worker threads
 * answer. Failure tests take a servlet out with failing and put it back in finally, because the
 * servlet map outlives the test.
 */
package com.dortetra;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evnono.xq.R;
import com.obbeto.WallTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** The lost-and-found board (招领): post an item with a picture and a voice clip, open it, delete mine. */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// Runs before each test, so the user switch in the publish test does not carry over.
		login("xiaoming", "计算机学院");
	}

	/**
	 * Fills every field and taps TextView04 to publish; a blank title is refused within the click
	 * itself, since the refusal test reads its toast with no wait.
	 */
	private static void fill(dortetra_add form, String title) {
		((EditText) form.findViewById(R.id.editText1)).setText(title);
		((EditText) form.findViewById(R.id.EditText02)).setText("小明");
		((EditText) form.findViewById(R.id.EditText03)).setText("13800138000");
		((EditText) form.findViewById(R.id.editText2)).setText("在图书馆 捡到一张饭卡,请失主联系");
		form.findViewById(R.id.TextView04).performClick();
	}

	@Test
	public void foundItemWithPictureAndVoiceIsOnMySchoolsBoardAndOpens() throws Exception {
		dortetra_main board = loaded(dortetra_main.class, null);
		board.findViewById(R.id.textView3).performClick();
		dortetra_add form = Robolectric.buildActivity(dortetra_add.class, shadowOf(board).getNextStartedActivity()).setup().get();
		// The picture and clip that the board row later shows are expected from attaching through
		// textView4 and textView5.
		WallTest.attach(form, R.id.textView4, R.id.textView5);
		fill(form, "捡到饭卡");
		// The publish answers on a worker thread, so its toast has to be waited for.
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The board the form started after publishing is loaded afresh, so it lists the new item.
		board = loaded(dortetra_main.class, shadowOf(form).getNextStartedActivity());
		// row finds the item by the form's yanzhengma; null means it is not listed.
		View row = row(board, form.yanzhengma);
		assertEquals("捡到饭卡", text(row, R.id.textView4));
		assertEquals("13800138000", text(row, R.id.textView3));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView4).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.button2).getVisibility());
		// A user of another school gets a board without the item, while the older row view still
		// serves the tap below.
		login("xiaohong", "外语学院");
		assertNull(row(loaded(dortetra_main.class, null), form.yanzhengma));

		row.findViewById(R.id.relativeLayout2).performClick();
		// The board opens the item for a result, so its intent sits in the for-result queue.
		Intent toInfo = shadowOf(board).getNextStartedActivityForResult().intent;
		dortetra_info info = Robolectric.buildActivity(dortetra_info.class, toInfo).setup().get();
		// ScrollView1 shows once loading ends, whether it worked or failed; the failure test
		// relies on the same signal.
		until(() -> info.findViewById(R.id.ScrollView1).getVisibility() == View.VISIBLE);
		View page = info.findViewById(android.R.id.content);
		assertEquals("捡到饭卡", text(page, R.id.textView1));
		// Worked example: the typed 在图书馆 捡到一张饭卡,请失主联系 is shown with a leading space, the inner
		// space gone and the comma full-width.
		assertEquals(" 在图书馆捡到一张饭卡，请失主联系", text(page, R.id.textView2));
		assertEquals("联系人：小明", text(page, R.id.textView5));
		assertEquals("联系电话：13800138000", text(page, R.id.textView6));
		assertEquals(View.VISIBLE, info.findViewById(R.id.relativeLayout2).getVisibility());
	}

	@Test
	public void deletingMyItemRemovesItFromTheBoard() throws Exception {
		// Seeded straight into the table as xiaoming's, so deleting does not depend on publishing.
		backend.request(null).update("INSERT INTO dortetra(idx, username, dortetra_title, dortetra_info, people, phone, yuanxi)"
				+ " VALUES ('mineF', 'xiaoming', '丢了钥匙', '一串钥匙', '小明', '13800138000', '计算机学院')");
		com.zalmevex.dortetra_main mine = loaded(com.zalmevex.dortetra_main.class, null);
		row(mine, "mineF").findViewById(R.id.relativeLayout2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After deleting, the personal list starts itself again.
		assertEquals(com.zalmevex.dortetra_main.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertNull(row(loaded(com.zalmevex.dortetra_main.class, null), "mineF"));
		assertNull(row(loaded(dortetra_main.class, null), "mineF"));
	}

	/** When the server fails to store it, the form says so and keeps what was typed. */
	@Test
	public void aFailedPublishKeepsTheForm() throws Exception {
		Runnable restore = com.evnono.xq.Helpers.failing("add_dortetra");
		try {
			dortetra_add form = Robolectric.buildActivity(dortetra_add.class).setup().get();
			fill(form, "捡到饭卡");
			until(() -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(form.isFinishing());
			assertEquals("捡到饭卡", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
		} finally {
			restore.run();
		}
	}

	@Test
	public void itemWithoutTitleIsRefused() throws Exception {
		// The count comes back as a string; an equal value before and after means nothing was
		// written.
		String items = backend.request(null).value("SELECT COUNT(*) FROM dortetra");
		// A title of one space counts as empty.
		fill(Robolectric.buildActivity(dortetra_add.class).setup().get(), " ");
		assertEquals("请输入招领标题", ShadowToast.getTextOfLatestToast());
		assertEquals(items, backend.request(null).value("SELECT COUNT(*) FROM dortetra"));
	}

	/** A found item that fails to load says so, and a tap on its poster, clip or call button does not crash the screen. */
	@Test
	public void anItemThatFailedToLoadSurvivesATap() throws Exception {
		Runnable restore = com.evnono.xq.Helpers.failing("select_dortetra_info");
		try {
			// With select_dortetra_info gone, loading mineF fails whatever rows exist.
			dortetra_info info = Robolectric.buildActivity(dortetra_info.class, new Intent().putExtra("idx", "mineF")).setup().get();
			until(() -> info.findViewById(R.id.ScrollView1).getVisibility() == View.VISIBLE);
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			info.findViewById(R.id.RelativeLayout01).performClick();
			info.findViewById(R.id.relativeLayout2).performClick();
			info.findViewById(R.id.button4).performClick();
			assertNull(shadowOf(info).getNextStartedActivity());
		} finally {
			restore.run();
		}
	}

	/** A voice clip the server did not take is reported as failed, not as uploaded. */
	@Test
	public void aClipTheServerDidNotTakeIsNotReportedAsUploaded() throws Exception {
		Runnable restore = com.evnono.xq.Helpers.failing("add_dortetra_spk");
		try {
			dortetra_spk spk = Robolectric.buildActivity(dortetra_spk.class, new Intent().putExtra("idx", "clipF")).setup().get();
			until(() -> spk.findViewById(R.id.load).getVisibility() == View.GONE);
			// The clip is read on release from spk.name plus .3gp in external storage, so a
			// two-byte file is put there.
			spk.findViewById(R.id.Buttoncc).performLongClick();
			File clip = new File(Environment.getExternalStorageDirectory(), spk.name + ".3gp");
			clip.getParentFile().mkdirs();
			Files.write(clip.toPath(), new byte[] {3, 4});
			// Both the real clock and Robolectric's SystemClock move on 1600 ms, so the press
			// lasts that long by either clock.
			Thread.sleep(1600);
			SystemClock.sleep(1600);
			// Clearing toasts makes the wait below end only on a toast this upload raises.
			ShadowToast.reset();
			spk.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			until(() -> spk.findViewById(R.id.loading).getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
			assertEquals("上传失败，请重试！", ShadowToast.getTextOfLatestToast());
		} finally {
			restore.run();
		}
	}
}
