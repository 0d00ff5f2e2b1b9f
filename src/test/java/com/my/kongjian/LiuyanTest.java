/*
 * Checks the guestbook from two sides: a visitor and its owner. A visitor opens the posting screen
 * from the guestbook, sends a message and waits for that screen to finish. The visitor then
 * reloads the guestbook and reads the first row's author, text and reply counter. On the owner's
 * own guestbook, the same control only shows a toast and starts nothing.
 */
package com.my.kongjian;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;
import com.selvomex.liuyan_huifu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user's guestbook: a message left from it shows at its top; one's own guestbook takes none. */
@RunWith(RobolectricTestRunner.class)
public class LiuyanTest {

	@Before
	public void setUp() throws Exception {
		backend();
		login("xiaoming", "计算机学院");
	}

	@Test
	public void messageLeftFromTheGuestbookIsListed() {
		liuyan book = Robolectric.buildActivity(liuyan.class, new Intent().putExtra("user", "laowang")).setup().get();
		View loading = book.findViewById(R.id.loading);
		// The list is loaded before anything is clicked, so the later reload starts from a settled
		// screen.
		until(() -> loading.getVisibility() == View.GONE);

		// TextView02 is the leave-a-message control. The intent it starts carries the target user
		// to the posting screen.
		book.findViewById(R.id.TextView02).performClick();
		Intent leave = shadowOf(book).getNextStartedActivity();
		assertEquals(liuyan_huifu.class.getName(), leave.getComponent().getClassName());
		liuyan_huifu post = Robolectric.buildActivity(liuyan_huifu.class, leave).setup().get();
		((EditText) post.findViewById(R.id.editText1)).setText("明天见");
		post.findViewById(R.id.TextView02).performClick();
		// The posting screen finishing marks the send as done, so the guestbook reloads only after
		// the message is stored.
		until(post::isFinishing);

		// textView3 reloads the list, and the loading wait after it holds off reading rows until
		// the reload ends.
		book.findViewById(R.id.textView3).performClick();
		until(() -> loading.getVisibility() == View.GONE);
		ListView rows = (ListView) book.findViewById(R.id.listView1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("小明 的留言", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
		// The message text is shown with a leading space.
		assertEquals(" 明天见", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		// A message nobody has replied to shows a counter of 0.
		assertEquals("回复【0】", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
	}

	@Test
	public void ownGuestbookTakesNoMessage() {
		// The guestbook is opened on the signed-in user's own name.
		liuyan book = Robolectric.buildActivity(liuyan.class, new Intent().putExtra("user", "xiaoming")).setup().get();
		book.findViewById(R.id.TextView02).performClick();
		assertEquals("不能给自己留言！", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the refusal happens before any navigation.
		assertNull(shadowOf(book).getNextStartedActivity());
	}
}
