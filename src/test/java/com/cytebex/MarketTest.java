/*
 * Covers the second-hand market: a sale item posted with an uploaded picture and a recorded voice
 * clip, exchange and wanted posts, replies from a second account, deleting own items, refusals and
 * failed sends. The hubs are ViewPagers whose pages hold lists, so page reaches the hub's
 * pageViews field by reflection and waits for that page to load, and row then finds an item by
 * idx. fill, publish and reply carry the shared steps; reply switches to another account and back,
 * so the tests otherwise act as the same signed-in user.
 */
package com.cytebex;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The second-hand market: items with picture and voice, exchanges and wanted posts, replies, my items; the forms' refusals. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/** Page n of a hub (a ViewPager of lists), once its list has loaded. */
	@SuppressWarnings("unchecked")
	public static View page(Activity hub, int n) throws Exception {
		// Walks up from the hub's own class until one declares pageViews; there is no other exit,
		// so the field must exist somewhere in the hub's class chain.
		for (Class<?> c = hub.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField("pageViews");
				f.setAccessible(true);
				View p = ((List<View>) f.get(hub)).get(n);
				// Only the requested page's loading view is waited on.
				until(() -> p.findViewById(R.id.loading).getVisibility() == View.GONE);
				return p;
			} catch (NoSuchFieldException e) {
				// declared by the hub this one extends
			}
		}
	}

	/** The row of a list whose R.id.id is id, null when there is none. */
	public static View row(View screen, String id) {
		// Takes a root View rather than an Activity so it serves ViewPager pages too; for
		// activities the callers pass the decor view.
		ListView list = screen.findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (id.equals(text(v, R.id.id))) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Fills the fields the forms share with a fixed price, contact, phone and description; only
	 * the title varies between tests.
	 */
	private static void fill(Activity form, String title) {
		((EditText) form.findViewById(R.id.editText1)).setText(title);
		((EditText) form.findViewById(R.id.EditText01)).setText("500");
		((EditText) form.findViewById(R.id.EditText02)).setText("小明");
		((EditText) form.findViewById(R.id.EditText03)).setText("13800000000");
		((EditText) form.findViewById(R.id.editText2)).setText("九成新,没有划痕");
	}

	/** Sends the form and returns the hub it opens. */
	private static Intent publish(Activity form) {
		// Cleared first so the wait cannot match a success toast left by an earlier publish.
		ShadowToast.reset();
		form.findViewById(R.id.RelativeLayout01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The started activity is the hub the form moves to after a successful post.
		return shadowOf(form).getNextStartedActivity();
	}

	/** Writes a reply as the given user in a reply screen. */
	private static void reply(Intent toReplies, String username, String text) throws Exception {
		// Every replier signs in with the same college; the owner is signed back in before
		// returning.
		login(username, "外语学院");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(toReplies.getComponent().getClassName());
		Activity box = loaded(screen, toReplies);
		// The row count before sending lets the wait end only once the new reply is listed.
		int before = ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount();
		((EditText) box.findViewById(R.id.editText1)).setText(text);
		box.findViewById(R.id.button1).performClick();
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount() == before + 1);
		login("xiaoming", "计算机学院");
	}

	@Test
	public void postItemWithPictureAndVoiceThenReply() throws Exception {
		cytebex_add add = Robolectric.buildActivity(cytebex_add.class).setup().get();
		add.findViewById(R.id.textView4).performClick();
		// The picture and voice screens are started for a result with the item's idx, which ties
		// both uploads to it.
		Intent toImg = shadowOf(add).getNextStartedActivityForResult().intent;
		String idx = toImg.getStringExtra("idx");
		cytebex_img img = Robolectric.buildActivity(cytebex_img.class, toImg).setup().get();
		android.view.ViewGroup bar = (android.view.ViewGroup) img.findViewById(R.id.textView2).getParent();
		// The screen's title is the second child of the bar that holds textView2.
		assertEquals("二手配图", ((android.widget.TextView) bar.getChildAt(1)).getText().toString());
		img.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		byte[] picture = "\u0089PNG phone".getBytes("UTF-8");
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A15");
		shadowOf(img.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(picture));
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		add.findViewById(R.id.textView5).performClick();
		Intent toSpk = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(idx, toSpk.getStringExtra("idx"));
		cytebex_spk spk = Robolectric.buildActivity(cytebex_spk.class, toSpk).setup().get();
		until(() -> spk.findViewById(R.id.load).getVisibility() == View.GONE);
		// Reset so the upload wait below matches only the voice clip's toast, not the picture's.
		ShadowToast.reset();
		spk.findViewById(R.id.Buttoncc).performLongClick();
		// The long press starts recording; the clip's name is read from the name field declared in
		// com.cytetor.shop_spk, which this screen therefore extends.
		java.lang.reflect.Field name = com.cytetor.shop_spk.class.getDeclaredField("name");
		name.setAccessible(true);
		// The test writes the clip itself at external storage, under the recorded name plus .3gp,
		// the path the screen uploads from.
		File clip = new File(Environment.getExternalStorageDirectory(), name.get(spk) + ".3gp");
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), "#!AMR phone".getBytes("UTF-8"));
		// Both clocks advance about 1.6 s, real time through Thread.sleep and Robolectric's clock
		// through SystemClock.sleep, so the held press lasts that long by either clock.
		Thread.sleep(1600);
		SystemClock.sleep(1600);
		// Releasing the button ends the press and leads to the upload, as the toast wait shows.
		spk.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		fill(add, "九成新 的手机");
		((Spinner) add.findViewById(R.id.spinner1)).setSelection(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		Intent hub = publish(add);
		assertEquals(cytebex_index.class.getName(), hub.getComponent().getClassName());
		String url = backend.request(null).value("SELECT image_url FROM img WHERE kind = 'cytebex' AND idx = ?", idx);
		assertArrayEquals(picture, Files.readAllBytes(backend.file("cytebex_img", url.substring(url.lastIndexOf('/') + 1)).toPath()));

		// Page 2 of the hub holds sale items; the title is shown with its space removed.
		View item = row(page(Robolectric.buildActivity(cytebex_index.class, hub).setup().get(), 2), idx);
		assertEquals("九成新的手机", text(item, R.id.textView4));
		// The marker shows the item has both a picture and a voice clip.
		assertEquals("[图、语音]", text(item, R.id.textView6));
		assertEquals("回复(0)", text(item, R.id.textView3));
		// The type list filters by its "types" extra: the item is in the phone list and absent
		// from the computer list.
		cytebex_type phones = loaded(cytebex_type.class, new Intent().putExtra("types", "手机"));
		assertEquals("[图、语音]", text(row(phones.getWindow().getDecorView(), idx), R.id.textView6));
		assertNull(row(loaded(cytebex_type.class, new Intent().putExtra("types", "电脑")).getWindow().getDecorView(), idx));

		Activity index = Robolectric.buildActivity(cytebex_index.class).setup().get();
		// Clicking the reply count opens the reply screen for a result.
		row(page(index, 2), idx).findViewById(R.id.textView3).performClick();
		reply(shadowOf(index).getNextStartedActivityForResult().intent, "xiaohong", "能便宜点吗");
		item = row(page(Robolectric.buildActivity(cytebex_index.class).setup().get(), 2), idx);
		assertEquals("回复(1)", text(item, R.id.textView3));
		item.findViewById(R.id.relativeLayout2).performClick();
		Intent toInfo = shadowOf(index).getNextStartedActivityForResult().intent;
		com.message.cytebex_info info = loaded(com.message.cytebex_info.class, toInfo);
		assertEquals("【二手】 九成新的手机", text(info.getWindow().getDecorView(), R.id.textView1));
		assertEquals("回复 1", info.button3.getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.relativeLayout2).getVisibility());
		// Opening the detail screen once raised the stored look count to 1.
		assertEquals("1", backend.request(null).value("SELECT look FROM cytebex WHERE idx = ?", idx));
	}

	@Test
	public void exchangeAndWantedPostsOpenAndTakeReplies() throws Exception {
		jiaohuan_add swap = Robolectric.buildActivity(jiaohuan_add.class).setup().get();
		fill(swap, "旧吉他换自行车");
		assertEquals(cytebex_index0.class.getName(), publish(swap).getComponent().getClassName());
		qiugou_add want = Robolectric.buildActivity(qiugou_add.class).setup().get();
		fill(want, "求购 高数 教材");
		Intent hub = publish(want);
		assertEquals(cytebex_index1.class.getName(), hub.getComponent().getClassName());

		Activity index = Robolectric.buildActivity(cytebex_index1.class, hub).setup().get();
		// Each entry holds the hub page, the form's yanzhengma used as the item's idx, the
		// expected heading, the detail screen and the reply screen.
		String[][] kinds = {{"0", swap.yanzhengma, "【交换】 旧吉他换自行车", jiaohuan_info.class.getName(), jiaohuan_huifu.class.getName()},
				{"1", want.yanzhengma, "【求购】 求购高数教材", qiugou_info.class.getName(), qiugou_huifu.class.getName()}};
		for (String[] k : kinds) {
			View p = page(index, Integer.parseInt(k[0]));
			// Neither post appears on page 2, the sale page.
			assertNull(row(page(index, 2), k[1]));
			row(p, k[1]).findViewById(R.id.relativeLayout2).performClick();
			Intent toInfo = shadowOf(index).getNextStartedActivityForResult().intent;
			assertEquals(k[3], toInfo.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity info = loaded((Class<? extends Activity>) Class.forName(k[3]), toInfo);
			assertEquals(k[2], text(info.getWindow().getDecorView(), R.id.textView1));
			// These posts have no picture, so the image stays hidden.
			assertEquals(View.GONE, info.findViewById(R.id.imageView1).getVisibility());
			info.findViewById(R.id.button3).performClick();
			Intent toReplies = shadowOf(info).getNextStartedActivityForResult().intent;
			assertEquals(k[4], toReplies.getComponent().getClassName());
			reply(toReplies, "xiaohong", "我有兴趣");
		}
		// A fresh hub reads the reply counts back from the server.
		index = Robolectric.buildActivity(cytebex_index.class).setup().get();
		assertEquals("回复(1)", text(row(page(index, 0), swap.yanzhengma), R.id.textView3));
		assertEquals("回复(1)", text(row(page(index, 1), want.yanzhengma), R.id.textView3));
	}

	@Test
	public void deleteOneOfMyItems() throws Exception {
		backend.request(null).update("INSERT INTO cytebex(idx, kind, username, cytebex_title, cytebex_money, cytebex_people, cytebex_phone,"
				+ " cytebex_info, cytebex_type, yuanxi) VALUES ('myA', 'ershou', 'xiaoming', '我的台灯', '20', '小明', '1', '好用', '电器', '计算机学院'),"
				+ " ('myB', 'ershou', 'xiaoming', '我的书架', '30', '小明', '1', '结实', '其他', '计算机学院'),"
				+ " ('herA', 'ershou', 'xiaohong', '她的雨伞', '10', '小红', '1', '新的', '衣物伞帽', '外语学院')");
		com.zalmevex.cytebex_list mine = loaded(com.zalmevex.cytebex_list.class, null);
		// Only the signed-in user's items are listed, so the other user's item is absent.
		assertNull(row(mine.getWindow().getDecorView(), "herA"));
		row(mine.getWindow().getDecorView(), "myA").findViewById(R.id.relativeLayout2).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete the screen starts itself again, so a new instance is loaded below.
		assertEquals(com.zalmevex.cytebex_list.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertNull(backend.request(null).value("SELECT id FROM cytebex WHERE idx = 'myA'"));
		mine = loaded(com.zalmevex.cytebex_list.class, null);
		assertNull(row(mine.getWindow().getDecorView(), "myA"));
		assertEquals("我的书架", text(row(mine.getWindow().getDecorView(), "myB"), R.id.textView4));
	}

	/** The keyboard's action key (an editor action without a key event) leaves the forms and the reply box open. */
	@Test
	public void keyboardActionKeyKeepsTheFormsOpen() throws Exception {
		// The test has no assertion: it passes when no editor action throws.
		for (Class<? extends Activity> c : java.util.Arrays.asList(cytebex_add.class, jiaohuan_add.class, qiugou_add.class)) {
			Activity form = Robolectric.buildActivity(c).setup().get();
			for (int id : new int[] {R.id.editText1, R.id.EditText01, R.id.EditText02, R.id.EditText03, R.id.editText2}) {
				((EditText) form.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			}
		}
		Activity box = loaded(cytebex_huifu.class, new Intent().putExtra("idx", "none"));
		((EditText) box.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** When the server fails to store them, the forms and the reply box say so and keep what was typed. */
	@Test
	public void aFailedSendKeepsTheInput() throws Exception {
		Activity box = loaded(cytebex_huifu.class, new Intent().putExtra("idx", "none"));
		// All four send operations fail until restore runs in finally.
		Runnable restore = failing("add_cytebex_new", "add_cytebex_jiaohuan", "add_cytebex_qiugou", "add_cytebex_huifu");
		try {
			Object[][] forms = {{cytebex_add.class, "发布失败，请重试"}, {jiaohuan_add.class, "发布失败，请检查网络后重试"},
					{qiugou_add.class, "发布失败，请检查网络后重试"}};
			for (Object[] f : forms) {
				@SuppressWarnings("unchecked")
				Activity form = Robolectric.buildActivity((Class<? extends Activity>) f[0]).setup().get();
				fill(form, "九成新的台灯一盏");
				// Only the sale form has the category spinner; idle applies the selection before
				// sending.
				if (form instanceof cytebex_add) {
					((Spinner) form.findViewById(R.id.spinner1)).setSelection(2, false);
					shadowOf(Looper.getMainLooper()).idle();
				}
				ShadowToast.reset();
				form.findViewById(R.id.RelativeLayout01).performClick();
				// f[1] is each form's own failure toast.
				until(() -> f[1].equals(ShadowToast.getTextOfLatestToast()));
				// A failed send leaves the form open with the typed title.
				assertFalse(form.isFinishing());
				assertEquals("九成新的台灯一盏", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
			}
			((EditText) box.findViewById(R.id.editText1)).setText("还在吗");
			box.findViewById(R.id.button1).performClick();
			until(() -> "回复失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("还在吗", ((EditText) box.findViewById(R.id.editText1)).getText().toString());
		} finally {
			restore.run();
		}
	}

	/** Each form refuses what it checks and sends nothing. */
	@Test
	public void shortTitlesAndLongRepliesAreRefused() throws Exception {
		String items = backend.request(null).value("SELECT COUNT(*) FROM cytebex");
		String replies = backend.request(null).value("SELECT COUNT(*) FROM pinglun");
		// Titles under six characters are refused: the first and third are five characters, and
		// the second is a single space.
		Object[][] forms = {{cytebex_add.class, "五个字而已", "商品标题！至少6个字"}, {jiaohuan_add.class, " ", "交换物品的标题！至少6个字"},
				{qiugou_add.class, "五个字而已", "求购标题！至少6个字"}};
		for (Object[] f : forms) {
			@SuppressWarnings("unchecked")
			Activity form = Robolectric.buildActivity((Class<? extends Activity>) f[0]).setup().get();
			fill(form, (String) f[1]);
			form.findViewById(R.id.RelativeLayout01).performClick();
			assertEquals(f[2], ShadowToast.getTextOfLatestToast());
		}
		Activity box = loaded(cytebex_huifu.class, new Intent().putExtra("idx", "none"));
		((EditText) box.findViewById(R.id.editText1)).setText(new String(new char[101]).replace('\0', '长'));
		box.findViewById(R.id.button1).performClick();
		assertEquals("回复信息不能大于100字", ShadowToast.getTextOfLatestToast());
		// Both counts unchanged: nothing refused was stored.
		assertEquals(items, backend.request(null).value("SELECT COUNT(*) FROM cytebex"));
		assertEquals(replies, backend.request(null).value("SELECT COUNT(*) FROM pinglun"));
	}
}
