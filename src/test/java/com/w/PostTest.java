/*
 * Covers posting through fatie, both with a picture picked via fatie_img plus a voice clip and as
 * a plain post. It also covers how posts appear in school_main and com.zalmevex.school_main,
 * deleting one from the latter, and the form's refusals. publish fills the form, submits it and
 * waits for both the success toast and the move to school_main. It then clears toasts and returns
 * form.yanzhengma as the post's idx. ForumTest calls publish to create its posts, and this file
 * reuses ForumTest.record for the clip.
 */
package com.w;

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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting in the 贴吧 through fatie: with a picture and a voice clip, and a plain post; the 贴吧 list; refusals; the keyboard's action key. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	@Before
	public void setUp() throws Exception {
		// Only the side effect of backend() is needed here; the refusal test calls it again for
		// its count queries.
		backend();
		login("xiaoming", "计算机学院");
	}

	/** Fills fatie and publishes; returns the idx it posted under. */
	static String publish(fatie form, String title, String info) {
		((EditText) form.findViewById(R.id.editText1)).setText(title);
		((EditText) form.findViewById(R.id.editText2)).setText(info);
		// RelativeLayout01 is the submit control.
		form.findViewById(R.id.RelativeLayout01).performClick();
		until(() -> "发帖成功！".equals(ShadowToast.getTextOfLatestToast()));
		// peekNextStartedActivity leaves the intent in the queue, so publish does not consume the
		// start of school_main.
		until(() -> shadowOf(form).peekNextStartedActivity() != null
				&& school_main.class.getName().equals(shadowOf(form).peekNextStartedActivity().getComponent().getClassName()));
		// Cleared so the next wait on a toast in the caller cannot match this "发帖成功！".
		ShadowToast.reset();
		// The post's idx is read from the form's yanzhengma field after publishing.
		return form.yanzhengma;
	}

	@Test
	public void postsShowInTheForumAndInMyPostsUntilDeleted() throws Exception {
		school_main forum = loaded(school_main.class, null);
		// TextView01 in school_main starts fatie, and the form is built from that intent.
		forum.findViewById(R.id.TextView01).performClick();
		fatie form = Robolectric.buildActivity(fatie.class, shadowOf(forum).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.textView4).performClick();
		fatie_img img = Robolectric.buildActivity(fatie_img.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		img.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		// The picked image is served through the shadow content resolver as one byte, then
		// delivered to fatie_img as a RESULT_OK result for the pick intent.
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(new byte[] {8}));
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		form.findViewById(R.id.textView5).performClick();
		fatie_spk spk = Robolectric.buildActivity(fatie_spk.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		until(() -> spk.load.getVisibility() == View.GONE);
		ShadowToast.reset();
		ForumTest.record(spk, "#!AMR post".getBytes("UTF-8"), 1600);
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The title "图书馆 占座" is listed below as "图书馆占座", with the space removed.
		String withMedia = publish(form, "图书馆 占座", "图书馆三楼每天都有人占座，大家怎么看");
		String plain = publish(Robolectric.buildActivity(fatie.class).setup().get(), "求组队", "数学建模比赛求队友两名，会编程");

		forum = loaded(school_main.class, null);
		View row = row(forum, withMedia);
		assertEquals("图书馆占座", text(row, R.id.textView4));
		// imageView4 and button2 show on the row of the post that has a picture and a voice clip.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView4).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.button2).getVisibility());
		// The list shows 人气（0） because the post has not been opened yet.
		assertEquals("人气（0）", text(row, R.id.Button01));
		// A post without media hides relativeLayout3 on its row.
		assertEquals(View.GONE, row(forum, plain).findViewById(R.id.relativeLayout3).getVisibility());

		com.zalmevex.school_main mine = loaded(com.zalmevex.school_main.class, null);
		row(mine, plain).findViewById(R.id.relativeLayout2).performLongClick();
		// A long click on a row in com.zalmevex.school_main asks for confirmation, and the
		// positive button deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The deleted post must be gone from both lists after reloading them.
		assertNull(row(loaded(com.zalmevex.school_main.class, null), plain));
		assertNull(row(loaded(school_main.class, null), plain));
	}

	@Test
	public void postWithoutTitleOrWithShortContentIsRefused() throws Exception {
		String before = backend().request(null).value("SELECT COUNT(*) FROM fatie");
		fatie form = Robolectric.buildActivity(fatie.class).setup().get();
		// The keyboard's done action on an empty content field must not post anything; the count
		// check at the end covers this too.
		form.editText2.onEditorAction(EditorInfo.IME_ACTION_DONE);
		((EditText) form.findViewById(R.id.editText2)).setText("这里有十个字的内容了吧");
		form.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.editText1)).setText("标题");
		((EditText) form.findViewById(R.id.editText2)).setText("只有九个字的内容啊");
		form.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("发帖内容字数太少,请10字以上！！", ShadowToast.getTextOfLatestToast());
		// The fatie count is compared as a string before and after, so none of the refused
		// attempts added a row.
		assertEquals(before, backend().request(null).value("SELECT COUNT(*) FROM fatie"));
	}
}
