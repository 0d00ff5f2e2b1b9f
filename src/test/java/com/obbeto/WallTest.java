/*
 * Robolectric tests of the school wall of 表白 and 祝福 posts. They cover writing a post with a
 * picture and a voice clip and seeing it only on the user's own school's wall, deleting one's own
 * post, refusing a short post, and the voice screen's handling of recordings. The static helpers
 * open, pick and attach drive the screens a post passes through. Each of those screens is started
 * by an intent that the previous screen records. The helper builds the next screen from that
 * intent, so a test follows the same chain the app would.
 */
package com.obbeto;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The 表白/祝福 wall: write one with a picture and a voice clip, see it on my school's wall, delete mine. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the backend that Helpers provides, with a user of 计算机学院 logged
		// in, so wall filtering by school has a known home school.
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** The screen the intent names, created. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		// The screen's class is loaded by name from the intent's component. This lets callers pass
		// whatever intent a screen recorded without knowing its type, and setup() takes the
		// activity through its full start lifecycle.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Picks a picture in a picture screen (the gallery is a device: it answers with a document) and waits for the screen's word. */
	public static void pick(Activity screen, String word) {
		screen.findViewById(R.id.TextView01).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		// nanoTime makes each picked document URI distinct, so a second pick in the same run never
		// reuses the stream registered for an earlier one.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[] {1, 2}));
		// The toast history is cleared before the result arrives, so an older toast with the same
		// word cannot satisfy the wait below.
		ShadowToast.reset();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		until(() -> word.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the form's picture link and the voice link, and attaches a picture and a recorded clip. */
	public static void attach(Activity form, int pictureLink, int voiceLink) throws Exception {
		form.findViewById(pictureLink).performClick();
		pick(open(shadowOf(form).getNextStartedActivityForResult().intent), "上传成功！");

		form.findViewById(voiceLink).performClick();
		Activity spk = open(shadowOf(form).getNextStartedActivityForResult().intent);
		// The recorder screen shows its load view until it is ready; a long click before then
		// would not be handled as the start of recording.
		until(() -> spk.findViewById(R.id.load).getVisibility() == View.GONE);
		spk.findViewById(R.id.Buttoncc).performLongClick();
		// The recorder names its file from its private field name, read by reflection so the bytes
		// below land at the exact path the screen later uploads.
		java.lang.reflect.Field name = spk.getClass().getDeclaredField("name");
		name.setAccessible(true);
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File clip = new File(Environment.getExternalStorageDirectory(), name.get(spk) + ".3gp");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] {3, 4});
		// Both the real clock and Robolectric's SystemClock are moved on by 1.6 s, so the release
		// below is not taken as a too-short recording, whichever clock the screen reads. The
		// short-tap test shows that an immediate release is refused.
		Thread.sleep(1600);
		SystemClock.sleep(1600);
		ShadowToast.reset();
		// An ACTION_UP touch event stands for lifting the finger after the long press, which ends
		// the recording and starts the upload.
		spk.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void biaobaiAndZhufuWithPictureAndVoiceReachMySchoolsWall() throws Exception {
		// A post from another school goes in first, so each pass of the loop can check it stays
		// off this user's wall.
		backend.request(null).update("INSERT INTO obbeto(idx, username, types, infos, yuanxi) VALUES ('elsewhere', 'xiaohong', '表白', '外院的表白', '外语学院')");
		int[] buttons = {R.id.button1, R.id.button2};
		String[] types = {"表白", "祝福"};
		// Pass 0 writes a 表白 through button1 and pass 1 writes a 祝福 through button2, with the type
		// names matching the buttons by index.
		for (int i = 0; i < 2; i++) {
			obbeto_main wall = loaded(obbeto_main.class, null);
			wall.findViewById(R.id.TextView01).performClick();
			obbeto_add add = (obbeto_add) open(shadowOf(wall).getNextStartedActivity());
			add.findViewById(buttons[i]).performClick();
			Intent toForm = shadowOf(add).getNextStartedActivityForResult().intent;
			obbeto form = (obbeto) open(toForm);
			assertEquals("我要" + types[i], text(form.findViewById(android.R.id.content), R.id.textView1));
			// textView4 is the form's picture link and textView5 its voice link.
			attach(form, R.id.textView4, R.id.textView5);
			((EditText) form.findViewById(R.id.editText2)).setText("小红 生日快乐,天天开心");
			form.findViewById(R.id.TextView01).performClick();
			until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
			// Result code 1 delivered to the type chooser is what makes it start the wall again,
			// which is read on the next line.
			shadowOf(add).receiveResult(toForm, 1, null);

			wall = loaded(obbeto_main.class, shadowOf(add).getNextStartedActivity());
			// The row is found by the form's yanzhengma, the key the published post is stored
			// under.
			View row = row(wall, form.yanzhengma);
			// The text typed was "小红 生日快乐,天天开心". The wall shows the type in brackets, drops the
			// space and turns the ASCII comma into a full-width one, giving "【表白】小红生日快乐，天天开心" on
			// pass 0.
			assertEquals("【" + types[i] + "】小红生日快乐，天天开心", text(row, R.id.textView4));
			assertEquals(View.VISIBLE, row.findViewById(R.id.imageView4).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.button2).getVisibility());
			assertNull(row(wall, "elsewhere"));
		}
	}

	@Test
	public void deletingMyPostRemovesItFromTheWall() throws Exception {
		// Both posts are in the logged-in user's school, so only ownership separates them on the
		// my-posts list.
		backend.request(null).update("INSERT INTO obbeto(idx, username, types, infos, yuanxi) VALUES ('mineW', 'xiaoming', '祝福', '考试顺利', '计算机学院'),"
				+ " ('hersW', 'xiaohong', '祝福', '一路顺风', '计算机学院')");
		com.zalmevex.obbeto_main mine = loaded(com.zalmevex.obbeto_main.class, null);
		// com.zalmevex.obbeto_main lists only the user's own posts, so another user's post is
		// absent even in the same school.
		assertNull(row(mine, "hersW"));
		// A long press on the row asks for confirmation, and only the dialog's positive button
		// deletes the post.
		row(mine, "mineW").findViewById(R.id.relativeLayout2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After deleting, the my-posts screen restarts itself to show the new list.
		assertEquals(com.zalmevex.obbeto_main.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		assertNull(row(loaded(com.zalmevex.obbeto_main.class, null), "mineW"));
		obbeto_main wall = loaded(obbeto_main.class, null);
		assertNull(row(wall, "mineW"));
		assertEquals("【祝福】一路顺风", text(row(wall, "hersW"), R.id.textView4));
	}

	@Test
	public void shortPostIsRefused() throws Exception {
		// The post count is taken first so the check below proves nothing was inserted, whatever
		// other tests left behind.
		String posts = backend.request(null).value("SELECT COUNT(*) FROM obbeto");
		obbeto form = (obbeto) open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), obbeto.class).putExtra("types", "表白"));
		((EditText) form.findViewById(R.id.editText2)).setText("我 喜欢你");
		form.findViewById(R.id.TextView01).performClick();
		assertEquals("内容字数太少,请5字以上！！", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, backend.request(null).value("SELECT COUNT(*) FROM obbeto"));
	}

	@Test
	public void aShortTapAfterARecordingUploadsNoClip() throws Exception {
		Activity spk = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), obbeto_spk.class).putExtra("idx", "shortTap"));
		until(() -> spk.findViewById(R.id.load).getVisibility() == View.GONE);
		spk.findViewById(R.id.Buttoncc).performLongClick();
		java.lang.reflect.Field name = spk.getClass().getDeclaredField("name");
		name.setAccessible(true);
		File clip = new File(Environment.getExternalStorageDirectory(), name.get(spk) + ".3gp");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] {3, 4});
		Thread.sleep(1600);
		SystemClock.sleep(1600);
		ShadowToast.reset();
		// The first release after a 1.6 s recording uploads one clip for idx shortTap.
		spk.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		// A second release comes with no long press and no time passing. It gets the too-short
		// toast, and the count below stays at 1, so no second clip row is added.
		spk.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
		assertEquals("1", backend.request(null).value("SELECT COUNT(*) FROM spk WHERE kind = 'obbeto' AND idx = 'shortTap'"));
	}

	@Test
	public void aSchoolNameWithASpaceGetsItsWallPost() throws Exception {
		// Logging in again replaces the school from setUp with one that contains a space; the post
		// must still appear on that school's wall.
		login("xiaoming", "计算机 学院");
		obbeto form = (obbeto) open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), obbeto.class).putExtra("types", "祝福"));
		((EditText) form.findViewById(R.id.editText2)).setText("祝大家考试顺利");
		form.findViewById(R.id.TextView01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("【祝福】祝大家考试顺利", text(row(loaded(obbeto_main.class, null), form.yanzhengma), R.id.textView4));
	}
}
