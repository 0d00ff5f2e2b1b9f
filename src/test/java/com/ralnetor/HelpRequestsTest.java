/*
 * Robolectric tests for the help-request screens: posting with a picture and a voice clip, taking
 * a request, finishing it with a message, rating both ways, and the refusals and failures along
 * the way. Each test seeds bang rows through request, switches users with login to act as poster
 * (xiaoming), helper or bystander, and confirms dialogs with confirm. It then waits with until for
 * the toast that ends each asynchronous step. Outcomes are checked on rows found by their
 * textView4 text with row or ratingRow, and on values read back with SQL. Tests that make an
 * operation fail restore it in finally.
 */
package com.ralnetor;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

/** Help requests (帮帮忙): post, take (接单), finish with a message and credit, rate each other; the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class HelpRequestsTest {
	private Backend backend;

	/**
	 * Runs before every test; xiaoming, the poster of every request that request seeds, is logged
	 * in.
	 */
	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** A request of xiaoming, in state zt with helper (or none). */
	private void request(String idx, String zt, String helper) throws Exception {
		// zt as the tests use it: 0 is open, 1 is taken by the named helper, 2 is ready for
		// rating. b_info is 帮忙 plus idx, which is why rows are later found as 【求帮助】帮忙idx.
		backend.request(null).update("INSERT INTO bang(idx, username, people, address, phone, sex, moneys, b_info, help_type, yuanxi, zt, helper)"
				+ " VALUES (?, 'xiaoming', '明', '三号楼', '13800000000', '不限制', '5', ?, '跑腿服务', '计算机学院', ?, ?)", idx, "帮忙" + idx, zt, helper);
	}

	/** The row of the list whose text (textView4) is text, null when none. */
	static View row(Activity a, String text) {
		ListView list = a.findViewById(R.id.listView1);
		// The adapter null check covers a list not yet filled: the loop then ends at once and null
		// is returned.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (text.equals(text(v, R.id.textView4))) {
				return v;
			}
		}
		return null;
	}

	/** Holds the record button of a voice screen 1.6 s, the recorder's file holding clip. */
	public static void record(bang_spk a, byte[] clip) throws Exception {
		// The record button is pressed only after the load view is GONE, when the screen is ready.
		until(() -> a.findViewById(R.id.load).getVisibility() == View.GONE);
		a.findViewById(R.id.Buttoncc).performLongClick();
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File out = new File(Environment.getExternalStorageDirectory(), a.name + ".3gp");
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), clip);
		// Keeps the button held for 1.6 s of wall-clock time before the release.
		Thread.sleep(1600);
		// The ACTION_UP release ends the recording; the upload follows and ends with the success
		// toast.
		a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void confirm() {
		// Idling the main looper runs whatever the OK click posted, so the next step sees its
		// effect.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void postWithPictureAndVoiceThenSeeThePictureFullScreen() throws Exception {
		add_bang add = Robolectric.buildActivity(add_bang.class).setup().get();
		add.findViewById(R.id.textView4).performClick();
		Intent toImg = shadowOf(add).getNextStartedActivityForResult().intent;
		bang_img img = Robolectric.buildActivity(bang_img.class, toImg).setup().get();
		img.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		// A real drawable's bytes are used so the picture decodes, which the full-screen check at
		// the end needs.
		byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/noimg.png"));
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(picture));
		// The picker result starts the upload; the toast marks its end.
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		add.findViewById(R.id.textView5).performClick();
		Intent toSpk = shadowOf(add).getNextStartedActivityForResult().intent;
		// Picture and voice screens get the same idx, so both attachments belong to the one
		// request being drafted.
		assertEquals(toImg.getStringExtra("idx"), toSpk.getStringExtra("idx"));
		record(Robolectric.buildActivity(bang_spk.class, toSpk).setup().get(), "#!AMR help".getBytes("UTF-8"));

		// Values pair with ids by index: name, address (with a space), phone, money.
		String[] fields = {"明", "三号楼 201", "13800000000", "5"};
		int[] ids = {R.id.EditText01, R.id.EditText02, R.id.EditText03, R.id.EditText04};
		for (int i = 0; i < ids.length; i++) {
			((EditText) add.findViewById(ids[i])).setText(fields[i]);
		}
		((EditText) add.findViewById(R.id.editText2)).setText("帮我 取个快递,谢谢");
		add.findViewById(R.id.RelativeLayout01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After publishing, the screen opens the poster's own list.
		assertEquals(my_bang.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

		my_bang mine = loaded(my_bang.class, null);
		// The posted 帮我 取个快递,谢谢 is listed with the space dropped and the ASCII comma made
		// full-width; the address also loses its space.
		View row = row(mine, "【求帮助】帮我取个快递，谢谢");
		assertEquals("地址：三号楼201", text(row, R.id.textView5));
		// A new, untaken request shows no state line but does show button2.
		assertEquals(View.GONE, row.findViewById(R.id.textView9).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.button2).getVisibility());
		row.findViewById(R.id.imageView4).performClick();
		Intent toBig = shadowOf(mine).getNextStartedActivityForResult().intent;
		// The full-screen view gets the same idx as the picture upload.
		assertEquals(toImg.getStringExtra("idx"), toBig.getStringExtra("idx"));
		img_big big = Robolectric.buildActivity(img_big.class, toBig).setup().get();
		// Passes only once the uploaded picture has loaded and decoded.
		until(() -> ((ImageView) big.findViewById(R.id.imageView1)).getDrawable() != null);
	}

	@Test
	public void anotherUserTakesAnOpenRequest() throws Exception {
		// An open request with no helper, which anyone but its poster may take.
		request("take1", "0", null);
		login("xiaohong", "外语学院");
		bang_maininfo info = loaded(bang_maininfo.class, new Intent().putExtra("idx", "take1"));
		info.findViewById(R.id.TextView01).performClick();
		confirm();
		until(() -> "任务接收成功...".equals(ShadowToast.getTextOfLatestToast()));
		// A successful take closes the details screen.
		assertTrue(info.isFinishing());

		// The taken request now appears in xiaohong's task list.
		assertNotNull(row(loaded(bang_renwu.class, null), "【求帮助】帮忙take1"));
		login("laowang", "计算机学院");
		// For a third user the take button is hidden once the request is taken.
		assertEquals(View.GONE, loaded(bang_maininfo.class, new Intent().putExtra("idx", "take1")).findViewById(R.id.TextView01).getVisibility());
		login("xiaoming", "计算机学院");
		// The poster sees the request as in progress.
		assertEquals("状态：进行中", text(row(loaded(my_bang.class, null), "【求帮助】帮忙take1"), R.id.textView9));
	}

	@Test
	public void aVoiceClipThatDoesNotLoadIsNotStarted() throws Exception {
		request("spk1", "0", null);
		backend.request(null).update("INSERT INTO spk(kind, idx, username, spk_url) VALUES ('bang', 'spk1', 'xiaoming', 'UpFile1/bang_spk/gone.amr')");
		login("xiaohong", "外语学院");
		bang_maininfo info = loaded(bang_maininfo.class, new Intent().putExtra("idx", "spk1"));
		// setDataSource on this clip's source now throws, as a missing file would.
		ShadowMediaPlayer.addException(DataSource.toDataSource(info.js.getString("spk_url")), new IOException("no such clip"));
		// A device's player throws IllegalStateException on start() before a successful prepare(); ASSERT fails such a call here.
		List<MediaPlayer> players = new ArrayList<>();
		// Applies ASSERT to each player created from here on and keeps it for the check below.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(player);
		});
		info.findViewById(R.id.button2).performClick();
		// The player created for the clip must not be playing after the failed load.
		assertFalse(players.get(0).isPlaying());
	}

	@Test
	public void helperFinishesLeavesAMessageAndEarnsCredit() throws Exception {
		// A task already taken by laowang, who acts next.
		request("fin1", "1", "laowang");
		login("laowang", "计算机学院");
		bang_maininfo_start task = loaded(bang_maininfo_start.class, new Intent().putExtra("idx", "fin1").putExtra("num", "1"));
		task.findViewById(R.id.TextView01).performClick();
		confirm();
		until(() -> "任务完成，信誉值+1".equals(ShadowToast.getTextOfLatestToast()));
		// Finishing opens the message screen with a plain startActivity.
		bang_ok_txt txt = Robolectric.buildActivity(bang_ok_txt.class, shadowOf(task).getNextStartedActivity()).setup().get();
		((EditText) txt.findViewById(R.id.editText1)).setText("已送到 宿舍");
		txt.findViewById(R.id.TextView01).performClick();
		until(() -> "发送成功！信誉值+1".equals(ShadowToast.getTextOfLatestToast()));
		Intent toList = shadowOf(txt).getNextStartedActivity();
		// The intent back to the task list carries num 2.
		assertEquals("2", toList.getStringExtra("num"));
		assertNotNull(row(loaded(bang_renwu.class, toList), "【求帮助】帮忙fin1"));

		my_xinyong credit = Robolectric.buildActivity(my_xinyong.class).setup().get();
		ListView list = credit.findViewById(R.id.listView1);
		// Waits for the list to show and for the score text to be filled, since both load in the
		// background.
		until(() -> list.getVisibility() == View.VISIBLE && ((TextView) credit.findViewById(R.id.textView3)).length() > 0);
		// Finishing and leaving a message each add 1, giving a score of 2 and two history rows.
		assertEquals("信用评分：2分", text(credit.getWindow().getDecorView(), R.id.textView3));
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the message event, the later of the two, so the newest comes first.
		assertEquals("完成任务后留言 信誉值+1", text(list.getAdapter().getView(0, null, list), R.id.textView1));

		login("xiaoming", "计算机学院");
		bang_maininfo_my mine = loaded(bang_maininfo_my.class, new Intent().putExtra("idx", "fin1"));
		mine.findViewById(R.id.textView20).performClick();
		bang_liuyan msg = loaded(bang_liuyan.class, shadowOf(mine).getNextStartedActivityForResult().intent);
		// The message shows under the helper's display name and with its space removed.
		assertEquals("老王留言：已送到宿舍", text(msg.getWindow().getDecorView(), R.id.textView3));
	}

	@Test
	public void bothSidesRateEachOtherOnceAndEachRatingsPageListsByType() throws Exception {
		// Xiaoming, still logged in, rates his helper xiaohong on a task ready for rating.
		request("rate1", "2", "xiaohong");
		bang_maininfo_my mine = loaded(bang_maininfo_my.class, new Intent().putExtra("idx", "rate1"));
		mine.findViewById(R.id.TextView01).performClick();
		confirm();
		Intent toRate = shadowOf(mine).getNextStartedActivity();
		bang_pingjia rate = Robolectric.buildActivity(bang_pingjia.class, toRate).setup().get();
		rate.findViewById(R.id.TextView01).performClick();
		// An empty rating is refused at once, with nothing sent.
		assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
		((EditText) rate.findViewById(R.id.editText1)).setText("很 靠谱");
		rate.findViewById(R.id.TextView01).performClick();
		until(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A second rating screen built from the same intent must be refused by the server.
		bang_pingjia again = Robolectric.buildActivity(bang_pingjia.class, toRate).setup().get();
		((EditText) again.findViewById(R.id.editText1)).setText("改成差评");
		again.findViewById(R.id.TextView01).performClick();
		until(() -> "评价后不能修改哦~".equals(ShadowToast.getTextOfLatestToast()));

		mine = loaded(bang_maininfo_my.class, new Intent().putExtra("idx", "rate1"));
		// Once rated, the rate button is hidden on the poster's details.
		assertEquals(View.GONE, mine.findViewById(R.id.TextView01).getVisibility());
		mine.findViewById(R.id.textView17).performClick();
		bang_pingjia_home1 helpers = Robolectric.buildActivity(bang_pingjia_home1.class, shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
		// Both the good-rating count label and the hidden loading view are awaited.
		until(() -> "好评  (1)".equals(((TextView) helpers.findViewById(R.id.button1)).getText().toString())
				&& helpers.findViewById(R.id.loading).getVisibility() == View.GONE);
		// No type was chosen, so the rating is listed as 好评, with the typed space removed.
		assertEquals("【好评】很靠谱", text(ratingRow(helpers), R.id.textView4));

		login("xiaohong", "外语学院");
		bang_maininfo_over over = loaded(bang_maininfo_over.class, new Intent().putExtra("idx", "rate1").putExtra("num", "2"));
		over.findViewById(R.id.TextView01).performClick();
		my_pingjia back = Robolectric.buildActivity(my_pingjia.class, shadowOf(over).getNextStartedActivityForResult().intent).setup().get();
		// radio3 chooses the bad rating that the pages below list under button3.
		back.findViewById(R.id.radio3).performClick();
		((EditText) back.findViewById(R.id.editText1)).setText("沟通 一般");
		back.findViewById(R.id.TextView01).performClick();
		until(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));

		over.findViewById(R.id.textView11).performClick();
		// Built while xiaohong is logged in, from the intent her finished-task screen starts.
		Activity[] pages = {Robolectric.buildActivity(bang_pingjia_home.class, shadowOf(over).getNextStartedActivityForResult().intent).setup().get(), null};
		login("xiaoming", "计算机学院");
		// Built after logging back in, so it loads as xiaoming.
		pages[1] = Robolectric.buildActivity(bang_pingjia_home_M.class).setup().get();
		for (Activity page : pages) {
			until(() -> "差评  (1)".equals(((TextView) page.findViewById(R.id.button3)).getText().toString())
					&& page.findViewById(R.id.loading).getVisibility() == View.GONE);
			// Nothing is listed before button3 is pressed, though its count already shows 1.
			assertNull(ratingRow(page));
			page.findViewById(R.id.button3).performClick();
			until(() -> ratingRow(page) != null);
			assertEquals("【差评】沟通一般", text(ratingRow(page), R.id.textView4));
		}
	}

	/** The first rating row shown, null when none. */
	private static View ratingRow(Activity a) {
		ListView list = a.findViewById(R.id.listView1);
		// Null both when no adapter is set and when it has no rows.
		return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
	}

	/** Refused with the screen's own words, nothing sent: one's own or a taken request, no real name, an empty message. */
	@Test
	public void formsAndTakingRefuse() throws Exception {
		request("own1", "0", null);
		bang_maininfo own = loaded(bang_maininfo.class, new Intent().putExtra("idx", "own1"));
		own.findViewById(R.id.TextView01).performClick();
		// Taking one's own request is refused at once.
		assertEquals("操作对象不能是自己！", ShadowToast.getTextOfLatestToast());

		login("xiaohong", "外语学院");
		bang_maininfo late = loaded(bang_maininfo.class, new Intent().putExtra("idx", "own1"));
		// Taken by laowang after xiaohong's screen loaded, so only the server can refuse her take.
		backend.request(null).update("UPDATE bang SET zt = '1', helper = 'laowang' WHERE idx = 'own1'");
		late.findViewById(R.id.TextView01).performClick();
		confirm();
		until(() -> "你来晚一步，此任务已经被其他人抢了".equals(ShadowToast.getTextOfLatestToast()));
		// The late take must not replace the helper.
		assertEquals("laowang", backend.request(null).value("SELECT helper FROM bang WHERE idx = 'own1'"));

		// Row count before the refused forms, compared after the wait below.
		String requests = backend.request(null).value("SELECT COUNT(*) FROM bang");
		add_bang add = Robolectric.buildActivity(add_bang.class).setup().get();
		((EditText) add.findViewById(R.id.editText2)).setText("帮帮我");
		add.findViewById(R.id.RelativeLayout01).performClick();
		// Publishing without a real name is refused before sending.
		assertEquals("输入你的真实姓名", ShadowToast.getTextOfLatestToast());
		bang_ok_txt txt = Robolectric.buildActivity(bang_ok_txt.class, new Intent().putExtra("idx", "own1")).setup().get();
		((EditText) txt.findViewById(R.id.editText1)).setText("  ");
		txt.findViewById(R.id.TextView01).performClick();
		// A message of spaces only counts as empty.
		assertEquals("请输入留言内容！", ShadowToast.getTextOfLatestToast());
		// Gives any request sent by mistake 300 ms to reach the backend before the counts are
		// compared.
		Thread.sleep(300);
		assertEquals(requests, backend.request(null).value("SELECT COUNT(*) FROM bang"));
		// No message was stored for the request.
		assertNull(backend.request(null).value("SELECT liuyan FROM bang WHERE idx = 'own1'"));
	}

	/** A take that came too late leaves the request's details in place: its poster still opens. */
	@Test
	public void aLateTakeStillOpensThePoster() throws Exception {
		request("late1", "0", null);
		login("xiaohong", "外语学院");
		bang_maininfo late = loaded(bang_maininfo.class, new Intent().putExtra("idx", "late1"));
		// The same race as above: the request is taken after the screen loaded.
		backend.request(null).update("UPDATE bang SET zt = '1', helper = 'laowang' WHERE idx = 'late1'");
		late.findViewById(R.id.TextView01).performClick();
		confirm();
		until(() -> "你来晚一步，此任务已经被其他人抢了".equals(ShadowToast.getTextOfLatestToast()));
		late.findViewById(R.id.imageView1).performClick();
		// The poster picture opens the profile for xiaoming's users.id, so the details stay usable
		// after the refusal.
		assertEquals(backend.request(null).value("SELECT id FROM users WHERE username = 'xiaoming'"),
				shadowOf(late).getNextStartedActivityForResult().intent.getStringExtra("idx"));
	}

	/** A rating the server did not take says it failed, and the typed text stays. */
	@Test
	public void aRatingTheServerDidNotTakeIsReportedAsFailed() throws Exception {
		// Ready for rating, with xiaohong as helper.
		request("rate2", "2", "xiaohong");
		bang_pingjia rate = Robolectric.buildActivity(bang_pingjia.class, new Intent().putExtra("idx", "rate2")).setup().get();
		((EditText) rate.findViewById(R.id.editText1)).setText("很好");
		// Restored in finally so later tests can rate again.
		Runnable restore = failing("add_bang_pingjia");
		try {
			rate.findViewById(R.id.TextView01).performClick();
			until(() -> "评价失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		// After the failure the screen stays open and the typed text is kept for a retry.
		assertFalse(rate.isFinishing());
		assertEquals("很好", ((EditText) rate.findViewById(R.id.editText1)).getText().toString());
	}
}
