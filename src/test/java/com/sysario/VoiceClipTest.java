/*
 * Exercises the hold-to-record voice screens of several modules, each opened with an idx extra and
 * waited on until its load indicator is gone. record stands in for the microphone. It starts the
 * recording with a long click, writes the given bytes to the file name the screen chose, waits,
 * then releases with a touch-up. The tests check the upload to a backend directory named after the
 * screen class, the play panel (relativeLayout2) that appears afterwards, a server that keeps no
 * file, and clips that are too short.
 */
package com.sysario;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.unstored;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evnono.xq.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The voice clip screens (*_spk): hold to record, release to upload, then the record offers play. */
@RunWith(RobolectricTestRunner.class)
public class VoiceClipTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaohong", "外语学院");
	}

	/**
	 * The screen reads idx from its intent, so each test can give it a fresh record key.
	 */
	private Activity open(Class<? extends Activity> screen, String idx) {
		Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("idx", idx)).setup().get();
		until(() -> a.findViewById(R.id.load).getVisibility() == View.GONE);
		return a;
	}

	/** Holds the button for the given time, the recorder's file holding clip; returns the clip's name. */
	private String record(Activity a, byte[] clip, long millis) throws Exception {
		// A long click on Buttoncc starts recording and sets the screen's name field, so name is
		// only read after this call.
		a.findViewById(R.id.Buttoncc).performLongClick();
		Class<?> k = a.getClass();
		// The screens may be subclasses, so the loop climbs to the class directly below Activity,
		// where the private name field is declared.
		while (k.getSuperclass() != Activity.class) {
			k = k.getSuperclass();
		}
		java.lang.reflect.Field f = k.getDeclaredField("name");
		f.setAccessible(true);
		String name = (String) f.get(a);
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File out = new File(Environment.getExternalStorageDirectory(), name + ".3gp");
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), clip);
		// Sleeping on both the real clock and Robolectric's SystemClock makes the hold last millis
		// by either clock the screen may measure. 1600 passes the length check and 100 is refused.
		Thread.sleep(millis);
		SystemClock.sleep(millis);
		// A bare ACTION_UP at (0,0) is the release that ends the recording and starts the length
		// check and the upload.
		a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return name;
	}

	@Test
	public void recordedClipIsUploadedAndOffered() throws Exception {
		// The eight screens all share the same ids (load, Buttoncc, relativeLayout2), so one loop
		// covers each of them with its own idx.
		Class<?>[] screens = {sysario_spk.class, com.quavemex.quavemex_spk.class, com.dortetra.dortetra_spk.class,
				com.obbeto.obbeto_spk.class, com.cytetor.piao_spk.class, com.cytetor.shop_spk.class,
				com.cytetor.dashui_spk.class, com.cytetor.qita_spk.class};
		for (Class<?> c : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) c;
			String idx = "rec" + c.getSimpleName();
			Activity a = open(screen, idx);
			// Before any clip exists for this idx, the play panel is hidden.
			assertEquals(View.GONE, a.findViewById(R.id.relativeLayout2).getVisibility());
			ShadowToast.reset();
			// The content carries idx, so each screen's stored file can be told apart when it is
			// compared byte for byte.
			byte[] clip = ("#!AMR " + idx).getBytes("UTF-8");
			String name = record(a, clip, 1600);
			until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
			// The backend keeps each screen's clips in a directory named after the screen's simple
			// class name. The wait covers the gap between the toast and the file landing.
			File stored = backend.file(c.getSimpleName(), name + ".3gp");
			until(stored::isFile);
			assertArrayEquals(clip, Files.readAllBytes(stored.toPath()));
			// A freshly opened screen with the same idx now finds the record and shows the play
			// panel. The class name labels the failure.
			assertEquals(c.getSimpleName(), View.VISIBLE, open(screen, idx).findViewById(R.id.relativeLayout2).getVisibility());
		}
	}

	@Test
	public void aClipTheServerDidNotStoreIsNotOffered() throws Exception {
		Class<?>[] screens = {sysario_spk.class, com.quavemex.quavemex_spk.class, com.dortetra.dortetra_spk.class,
				com.obbeto.obbeto_spk.class, com.cytetor.piao_spk.class, com.cytetor.shop_spk.class};
		for (Class<?> c : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) c;
			String idx = "lost" + c.getSimpleName();
			Activity a = open(screen, idx);
			ShadowToast.reset();
			// unstored takes the screen's upload directory, found as the parent of any file in it,
			// and returns a Runnable that undoes the change. The finally block runs that Runnable
			// before the next screen.
			Runnable restore = unstored(backend.file(c.getSimpleName(), "x").getParentFile());
			try {
				record(a, ("#!AMR " + idx).getBytes("UTF-8"), 1600);
				// String.valueOf turns a null latest toast into the text "null", so the wait just
				// keeps polling instead of throwing before the first toast.
				until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
			} finally {
				restore.run();
			}
			// A failed upload must leave no spk row for this idx.
			assertEquals(c.getSimpleName(), "0", backend.request(null).value("SELECT COUNT(*) FROM spk WHERE idx = ?", idx));
		}
	}

	@Test
	public void shortClipIsRefused() throws Exception {
		Activity a = open(sysario_spk.class, "short1");
		// 100 ms is under the length threshold. The refusal is asserted without waiting, and
		// neither a stored file nor an spk_url appears.
		String name = record(a, new byte[] {1}, 100);
		assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
		assertFalse(backend.file("sysario_spk", name + ".3gp").exists());
		assertEquals(null, backend.request(null).value("SELECT spk_url FROM spk WHERE idx = ?", "short1"));
	}

	@Test
	public void aShortTapAfterARecordingUploadsNoClip() throws Exception {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(sysario_spk.class, com.quavemex.quavemex_spk.class)) {
			Activity a = open(screen, "short" + screen.getSimpleName());
			record(a, "#!AMR short2".getBytes("UTF-8"), 1600);
			until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
			// A second release with no long click before it must be treated as too short, not as a
			// resend of the earlier clip, so the count stays at 1.
			a.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
			assertEquals("1", backend.request(null).value("SELECT COUNT(*) FROM spk WHERE idx = ?", "short" + screen.getSimpleName()));
		}
	}
}
