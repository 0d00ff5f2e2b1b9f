/*
 * Tests the topic board: posting a topic with a picture, agree and oppose votes, a comment from a
 * second account, deleting own topics from the my-topics list, refusals of short, empty and long
 * input, and failed sends that keep the typed text. The static helpers loaded, row and text are
 * shared with the market tests, which import them. loaded waits on a screen's loading view, and
 * row finds a list row by the idx held in its R.id.id view. Direct SQL through backend seeds rows,
 * counts rows and renames a table to make the server fail.
 */
package com.briveno;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The topic board (话题表决): post a topic with a picture, vote, comment; my topics; the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** Opens a list screen and waits until its worker has filled the list. */
	public static <T extends Activity> T loaded(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		// The wait relies on the screen setting R.id.loading to GONE once loaded; a screen that
		// only made it INVISIBLE would never satisfy it.
		until(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	/** The row of the list whose R.id.id (the record idx) is idx. */
	public static View row(Activity a, String idx) {
		ListView list = a.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through getView with no recycled view, so the returned View
			// is not a child of the list; clicks on it still run the listeners the adapter set.
			View v = list.getAdapter().getView(i, null, list);
			if (idx.equals(((TextView) v.findViewById(R.id.id)).getText().toString())) {
				return v;
			}
		}
		// null when no row matches, which lets tests assert that a record is absent.
		return null;
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void postTopicWithPictureVoteAndComment() throws Exception {
		huati_main board = loaded(huati_main.class, null);
		board.findViewById(R.id.TextView01).performClick();
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(huati_add.class.getName(), next.getComponent().getClassName());

		huati_add add = Robolectric.buildActivity(huati_add.class, next).setup().get();
		add.findViewById(R.id.textView4).performClick();
		// The picture screen is started for a result and receives the topic's idx before the topic
		// is posted; that idx ties the image to the topic and is used below to find its row.
		Intent toImg = shadowOf(add).getNextStartedActivityForResult().intent;
		String idx = toImg.getStringExtra("idx");
		huati_img img = Robolectric.buildActivity(huati_img.class, toImg).setup().get();
		img.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// These bytes are only compared byte for byte with the stored file, never decoded as an
		// image.
		byte[] picture = "\u0089PNG topic picture".getBytes("UTF-8");
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
		// The shadow content resolver serves these bytes for the chosen Uri, so the screen reads
		// them as if a gallery had returned them.
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(picture));
		// receiveResult delivers the pick's answer to the screen, which then uploads the picture.
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		String url = backend.request(null).value("SELECT image_url FROM img WHERE kind = 'huati' AND idx = ?", idx);
		// The stored file name is the last path segment of image_url.
		assertArrayEquals(picture, Files.readAllBytes(backend.file("huati_img", url.substring(url.lastIndexOf('/') + 1)).toPath()));

		((EditText) add.findViewById(R.id.editText2)).setText("食堂 该不该,通宵营业");
		add.findViewById(R.id.TextView01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(huati_main.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

		board = loaded(huati_main.class, null);
		View row = row(board, idx);
		assertEquals("食堂该不该，通宵营业", text(row, R.id.textView4));
		// The picture uploaded earlier makes the row's image visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView4).getVisibility());
		assertEquals("学校：计算机学院", text(row, R.id.textView7));
		row.findViewById(R.id.button1).performClick();
		until(() -> "同意+1".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.button2).performClick();
		until(() -> "反对+1".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.button3).performClick();
		// The comment screen is started for a result with the topic's idx.
		Intent toComments = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals(idx, toComments.getStringExtra("idx"));

		// Switching account here makes the comment's author the second user, shown by display name
		// in brackets.
		login("xiaohong", "外语学院");
		huati_pinglun comments = loaded(huati_pinglun.class, toComments);
		((EditText) comments.findViewById(R.id.editText1)).setText("支持 通宵");
		comments.findViewById(R.id.button1).performClick();
		until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) comments.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		ListView list = comments.findViewById(R.id.listView1);
		View comment = list.getAdapter().getView(0, null, list);
		// The row text has the inner space removed and two trailing spaces.
		assertEquals("支持通宵  ", text(comment, R.id.textView1));
		assertEquals("【小红】", text(comment, R.id.textView3));

		// A freshly loaded board reads the counts back: one agree, one oppose, one comment.
		row = row(loaded(huati_main.class, null), idx);
		assertEquals("同意（1）", ((Button) row.findViewById(R.id.button1)).getText().toString());
		assertEquals("反对（1）", ((Button) row.findViewById(R.id.button2)).getText().toString());
		assertEquals("评论（1）", ((Button) row.findViewById(R.id.button3)).getText().toString());
	}

	@Test
	public void aDeleteTheServerDidNotTakeIsReportedAsFailed() throws Exception {
		backend.request(null).update("INSERT INTO huati(idx, username, infos) VALUES (?, ?, ?)", "mine3", "xiaoming", "我的话题三");
		com.zalmevex.huati_main mine = loaded(com.zalmevex.huati_main.class, null);
		row(mine, "mine3").findViewById(R.id.relativeLayout2).performLongClick();
		// Installed after the long press but before the confirm, so only the delete call fails.
		Runnable restore = com.evnono.xq.Helpers.failing("del_huati");
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			until(() -> "删除失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore.run();
		}
		// The content is unchanged: the failed delete left the row in place.
		assertEquals("我的话题三", backend.request(null).value("SELECT infos FROM huati WHERE idx = ?", "mine3"));
	}

	@Test
	public void deleteOneOfMyTopics() throws Exception {
		backend.request(null).update("INSERT INTO huati(idx, username, infos) VALUES ('mine1', 'xiaoming', '我的话题一'),"
				+ " ('mine2', 'xiaoming', '我的话题二'), ('hers1', 'xiaohong', '她的话题')");
		com.zalmevex.huati_main mine = loaded(com.zalmevex.huati_main.class, null);
		// The list holds only the signed-in user's topics, so the other user's row is absent.
		assertNull(row(mine, "hers1"));
		View row = row(mine, "mine1");
		assertEquals("评论(0)", text(row, R.id.textView6));
		// The long press is consumed: its release does not also open the topic.
		assertTrue(row.findViewById(R.id.relativeLayout2).performLongClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a delete the list screen starts itself again, so a new instance is loaded below to
		// see the result.
		assertEquals(com.zalmevex.huati_main.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		// Here null means no row matched.
		assertNull(backend.request(null).value("SELECT id FROM huati WHERE idx = 'mine1'"));

		mine = loaded(com.zalmevex.huati_main.class, null);
		assertNull(row(mine, "mine1"));
		assertEquals("我的话题二", text(row(mine, "mine2"), R.id.textView4));
	}

	/** Each form refuses what it checks and sends nothing: topics, comments, questions, answers. */
	@Test
	public void shortEmptyOrLongFieldsAreRefused() throws Exception {
		// 101 identical characters, one over the 100 limit.
		String longText = new String(new char[101]).replace('\0', '长');
		String topics = backend.request(null).value("SELECT COUNT(*) FROM huati");
		String questions = backend.request(null).value("SELECT COUNT(*) FROM que");
		String comments = backend.request(null).value("SELECT COUNT(*) FROM pinglun");

		Activity[] forms = {Robolectric.buildActivity(huati_add.class).setup().get(),
				Robolectric.buildActivity(com.evtaria.que_add.class).setup().get()};
		for (Activity form : forms) {
			EditText field = form.findViewById(R.id.editText2);
			// Nine characters with spaces, seven after trimming, four without any space; the
			// refusal shows the check counts without spaces.
			field.setText(" 四 个 字 啊 ");
			form.findViewById(R.id.TextView01).performClick();
			assertEquals("内容字数太少,请5字以上！！", ShadowToast.getTextOfLatestToast());
			field.setText("");
			form.findViewById(R.id.TextView01).performClick();
			assertEquals("内容字数太少,请5字以上！！", ShadowToast.getTextOfLatestToast());
			field.setText(longText);
			form.findViewById(R.id.TextView01).performClick();
			assertEquals("内容在100字以内！", ShadowToast.getTextOfLatestToast());
		}

		// "none" names no topic; each check refuses before anything is sent, and the same intent
		// serves both comment screens.
		Intent topic = new Intent().putExtra("idx", "none");
		Activity[] boxes = {loaded(huati_pinglun.class, topic), loaded(com.evtaria.que_pinglun.class, topic)};
		for (Activity box : boxes) {
			EditText field = box.findViewById(R.id.editText1);
			field.setText("   ");
			box.findViewById(R.id.button1).performClick();
			assertEquals("请输入评论信息！", ShadowToast.getTextOfLatestToast());
			field.setText(longText);
			box.findViewById(R.id.button1).performClick();
			assertEquals("评论信息不能大于100字", ShadowToast.getTextOfLatestToast());
		}

		// All three counts unchanged: nothing refused was written.
		assertEquals(topics, backend.request(null).value("SELECT COUNT(*) FROM huati"));
		assertEquals(questions, backend.request(null).value("SELECT COUNT(*) FROM que"));
		assertEquals(comments, backend.request(null).value("SELECT COUNT(*) FROM pinglun"));
	}

	@Test
	public void topicAndCommentAreKeptWhenTheServerFails() throws Exception {
		huati_add add = Robolectric.buildActivity(huati_add.class).setup().get();
		((EditText) add.findViewById(R.id.editText2)).setText("图书馆该不该通宵开放");
		huati_pinglun comments = loaded(huati_pinglun.class, new Intent().putExtra("idx", "none"));
		((EditText) comments.findViewById(R.id.editText1)).setText("支持");
		// Only the topic table is renamed, yet the comment send on topic "none" fails too, as its
		// toast shows.
		backend.request(null).update("ALTER TABLE huati RENAME TO huati_down");
		try {
			add.findViewById(R.id.TextView01).performClick();
			until(() -> add.findViewById(R.id.loading).getVisibility() == View.GONE);
			assertEquals("发布失败，请检查网络！", ShadowToast.getTextOfLatestToast());
			comments.findViewById(R.id.button1).performClick();
			until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE);
			assertEquals("评论发送失败，请重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally so a failing assertion does not leave the table renamed for
			// later tests.
			backend.request(null).update("ALTER TABLE huati_down RENAME TO huati");
		}
		// No activity was started: the form stays open with its text, and the comment box keeps
		// its text too.
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals("图书馆该不该通宵开放", ((EditText) add.findViewById(R.id.editText2)).getText().toString());
		assertEquals("支持", ((EditText) comments.findViewById(R.id.editText1)).getText().toString());
	}
}
