/*
 * Opens the zenroro pinglun screen for record 42 as a logged-in user and adds one comment. The
 * comment is checked as the new last list row and as the newest matching pinglun row with kind
 * 'love'.
 */
package com.zenroro;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The "love" comments of a record (extra "id"). */
@RunWith(RobolectricTestRunner.class)
public class LoveCommentTest {
	@Test
	public void aCommentIsAddedAndListed() throws Exception {
		Backend backend = backend();
		login("laowang", "计算机学院");
		pinglun screen = Robolectric.buildActivity(pinglun.class, new Intent().putExtra("id", "42")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		until(() -> screen.loading.getVisibility() == View.GONE);
		// The count is taken after loading, so the new comment is expected at index before, the
		// end of the list.
		int before = list.getAdapter().getCount();
		((EditText) screen.findViewById(R.id.editText1)).setText("祝福你们");
		screen.findViewById(R.id.button1).performClick();
		until(() -> screen.loading.getVisibility() == View.GONE && list.getAdapter().getCount() == before + 1);
		View last = list.getAdapter().getView(before, null, list);
		// The new row shows the poster's display name in brackets, not the login name.
		assertEquals("【老王】", ((TextView) last.findViewById(R.id.textView3)).getText().toString());
		assertEquals("祝福你们", backend.request(null).value(
				"SELECT info FROM pinglun WHERE kind = 'love' AND idx = '42' AND username = 'laowang' ORDER BY id DESC LIMIT 1"));
	}
}
