/*
 * Robolectric tests for the three picture screens. pick answers the screen's gallery request with
 * a content URI whose stream yields the given bytes, then reads back the uploaded file name. One
 * test runs this on ad_img, sysario_img and beltetia_img and checks the stored file bytes and the
 * img row for each. Two others check that a file the server did not store gets no row and that a
 * cancelled pick uploads nothing.
 */
package com.AD;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.unstored;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The picture screens (*_img): pick a picture, it is uploaded and registered for the record idx. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** Taps "pick", answers the gallery with a picture of these bytes; returns the upload's file name. */
	static String pick(Activity screen, byte[] picture) throws Exception {
		// TextView01 is the pick button, and it must start an ACTION_PICK intent.
		screen.findViewById(R.id.TextView01).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery is a device: it answers with a document whose bytes the content resolver serves.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
		// Returning RESULT_OK with the URI as data calls the screen's onActivityResult, which
		// starts the upload.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		// The name is read by reflection from a public field called name, so each picture screen
		// must expose one.
		return (String) screen.getClass().getField("name").get(screen);
	}

	@Test
	public void pickedPictureIsUploadedAndRegistered() throws Exception {
		Object[][] screens = {{ad_img.class, "ad"}, {com.sysario.sysario_img.class, "sysario"}, {com.beltetia.beltetia_img.class, "beltetia"}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
			String kind = (String) s[1];
			// idx differs per kind, for example picad, so each row lookup finds only that screen's
			// upload.
			String idx = "pic" + kind;
			Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("idx", idx)).setup().get();
			ShadowToast.reset();
			byte[] picture = ("JFIF " + kind).getBytes("UTF-8");
			String name = pick(a, picture);
			until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
			// The stored file must equal the picked bytes exactly.
			assertArrayEquals(picture, Files.readAllBytes(backend.file(kind + "_img", name).toPath()));
			assertEquals(backend.request(null).base + "/UpFile1/" + kind + "_img/" + name,
					backend.request(null).value("SELECT image_url FROM img WHERE kind = ? AND idx = ?", kind, idx));
		}
	}

	@Test
	public void aPictureTheServerDidNotStoreIsNotRegistered() throws Exception {
		Activity a = Robolectric.buildActivity(ad_img.class, new Intent().putExtra("idx", "lost1")).setup().get();
		ShadowToast.reset();
		// The directory passed to unstored is the ad_img upload folder, found as the parent of a
		// sample file path. The screen must then toast 上传失败！ and register no URL.
		Runnable restore = unstored(backend.file("ad_img", "x").getParentFile());
		try {
			pick(a, "JFIF lost".getBytes("UTF-8"));
			until(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		assertNull(backend.request(null).value("SELECT image_url FROM img WHERE idx = ?", "lost1"));
	}

	@Test
	public void cancelledPickUploadsNothing() throws Exception {
		Activity a = Robolectric.buildActivity(ad_img.class, new Intent().putExtra("idx", "cancel1")).setup().get();
		a.findViewById(R.id.TextView01).performClick();
		// A cancelled result with null data must leave loading hidden and write no img row.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertNull(backend.request(null).value("SELECT image_url FROM img WHERE idx = ?", "cancel1"));
	}
}
