/*
 * Inserts two ixnero rows for one user and opens the ixnero screen. It long-presses the first row,
 * confirms the dialog, and checks which title is left in the table.
 */
package com.zalmevex;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** "My songs": a long press deletes one of them. */
@RunWith(RobolectricTestRunner.class)
public class MySongsTest {
	@Test
	public void aSongOfMineIsDeleted() throws Exception {
		Backend backend = backend();
		backend.request(null).update("INSERT INTO ixnero(idx, username, title, mic_url) VALUES ('mine1', 'laowang', '童年', 'a/1.3gp'), ('mine2', 'laowang', '晴天', 'a/2.3gp')");
		login("laowang", "计算机学院");
		ixnero screen = Robolectric.buildActivity(ixnero.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		until(() -> screen.loading.getVisibility() == View.GONE);
		// Exactly 2 rows are expected, so this user must have no seed rows in ixnero.
		assertEquals(2, rows.getAdapter().getCount());

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.relativeLayout2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// '童年' remaining as the single title means row 0 showed '晴天', the second insert.
		assertEquals("童年", backend.request(null).value("SELECT title FROM ixnero WHERE username = 'laowang'"));
	}
}
