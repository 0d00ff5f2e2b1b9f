/*
 * Covers the fm screens against the test backend while logged in as xiaoming of 计算机学院. The tests
 * reach a podcaster's page in ta_fm, the fm_main home with its channel, podcaster and programme
 * pages, the comment box, the about-me form, and the record-then-publish flow. Small helpers find
 * a list beside its loading view, build one row through the adapter, match the latest toast and
 * confirm the latest dialog. Each test seeds rows with sql, drives the screens with clicks, waits
 * with until for loads to end, and checks screen text and tables. Failures are forced with
 * Helpers.failing or Helpers.unstored and undone in finally blocks.
 */
package com.fm;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.unstored;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.Helpers;
import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

/** The radio (电台): a podcaster's page, the home's channels and programmes, comments, recording and publishing. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
	}

	/**
	 * Runs a write statement and passes any exception on to the test.
	 */
	private void sql(String sql) throws Exception {
		backend.request(null).update(sql);
	}

	/**
	 * Reads one value and wraps any exception in AssertionError, so callers such as the until
	 * lambdas below need not handle exceptions.
	 */
	private String value(String sql) {
		try {
			return backend.request(null).value(sql);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The list beside a loading view, and its row i. */
	static ListView list(View loading) {
		// Looks up listView1 in the loading view's parent, so each of a page's lists is reached
		// through its own loading view, such as loading_q or loading_m.
		return ((View) loading.getParent()).findViewById(R.id.listView1);
	}

	static View at(ListView list, int i) {
		// Builds row i straight from the adapter, without layout.
		return list.getAdapter().getView(i, null, list);
	}

	private static boolean toast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text does not
		// count.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Answers the latest dialog with its positive button. */
	public static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper after the click so work posted by the button's handler runs before
		// the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the page of the given account. It waits until loading_q and loading_f are gone, the
	 * nickname field has text and the list beside loading_m is visible, so every part of the page
	 * has loaded.
	 */
	private static ta_fm page(String username) {
		ta_fm page = Robolectric.buildActivity(ta_fm.class, new Intent().putExtra("username", username)).setup().get();
		until(() -> page.loading_q.getVisibility() == View.GONE && page.loading_f.getVisibility() == View.GONE
				&& page.textView2.getText().length() > 0 && list(page.loading_m).getVisibility() == View.VISIBLE);
		return page;
	}

	@Test
	public void podcasterPageCountsVisitsTakesMessagesAndFans() throws Exception {
		sql("INSERT INTO fm(idx, username, title, infos, mic_url) VALUES ('hw1', 'xiaohong', '晚安电台', '睡前故事', 'UpFile1/fm/hw1.amr')");
		ta_fm page = page("xiaohong");
		// Opening the page raises renqi in fm_boke; the test polls the table until it reads 1.
		until(() -> "1".equals(value("SELECT renqi FROM fm_boke WHERE username = 'xiaohong'")));
		assertEquals("作品：晚安电台", text(at(list(page.loading_q), 0), R.id.textView3));
		assertEquals("昵称：小红", page.textView2.getText().toString());
		// 作品数【1】 counts the one fm row seeded for xiaohong.
		assertEquals("作品数【1】", page.textView6.getText().toString());

		// A message of spaces only is refused; the toast is checked at once, without until.
		page.editText1.setText("   ");
		page.button1.performClick();
		assertTrue(toast("请输入留言信息！"));
		// new char[101] holds 101 NUL characters, each replaced by 长, giving 101 characters, one
		// over the 100 the toast names.
		page.editText1.setText(new String(new char[101]).replace('\0', '长'));
		page.button1.performClick();
		assertTrue(toast("留言信息不能大于100字"));
		// The space is dropped when the message is stored, so the row shows 节目很好听 with two
		// trailing spaces.
		page.editText1.setText("节目 很好听");
		page.button1.performClick();
		// Waits for the toast and for the reloaded message list to be visible with its one row.
		until(() -> toast("留言成功！") && list(page.loading_m).getVisibility() == View.VISIBLE
				&& list(page.loading_m).getAdapter().getCount() == 1);
		assertEquals("小明说：", text(at(list(page.loading_m), 0), R.id.textView3));
		assertEquals("节目很好听  ", text(at(list(page.loading_m), 0), R.id.textView1));

		// The first click follows xiaohong; the second is refused as a repeat.
		page.fensi.performClick();
		until(() -> toast("加入成功！"));
		page.fensi.performClick();
		until(() -> toast("当前你已经是ta的粉丝，不能重复操作"));
		// page("xiaoming") opens the logged-in user's own page, where following is refused.
		page("xiaoming").fensi.performClick();
		until(() -> toast("操作对象不能是自己！"));
		// No fm_fensi row names xiaoming as the followed account, so the refused follow of oneself
		// stored nothing.
		assertEquals("0", value("SELECT COUNT(*) FROM fm_fensi WHERE username = 'xiaoming'"));

		// As xiaohong, fm_fensi lists her fans, and that list holds xiaoming shown as 小明.
		login("xiaohong", "外语学院");
		fm_fensi fans = loaded(fm_fensi.class, null);
		assertEquals(1, ((ListView) fans.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("小明", text(at(fans.findViewById(R.id.listView1), 0), R.id.textView4));
	}

	@Test
	public void aPodcasterWithASpaceInTheAccountIsVisitedMessagedAndFollowed() throws Exception {
		// MERGE with KEY(username) inserts or replaces the user li lei, whose account name holds a
		// space.
		sql("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES ('li lei', '李雷', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png')");
		sql("INSERT INTO fm(idx, username, title, mic_url) VALUES ('ll1', 'li lei', '英语角', 'UpFile1/fm/ll1.amr')");
		// The visit count, message and follow below land on li lei only if the spaced account name
		// passes through the page's requests intact.
		ta_fm page = page("li lei");
		until(() -> "1".equals(value("SELECT renqi FROM fm_boke WHERE username = 'li lei'")));
		assertEquals("作品：英语角", text(at(list(page.loading_q), 0), R.id.textView3));
		assertEquals("昵称：李雷", page.textView2.getText().toString());
		page.editText1.setText("很好听");
		page.button1.performClick();
		until(() -> toast("留言成功！") && list(page.loading_m).getVisibility() == View.VISIBLE
				&& list(page.loading_m).getAdapter().getCount() == 1);
		page.fensi.performClick();
		until(() -> toast("加入成功！"));

		// As li lei, the fans list, the work count and the about-me save all run under the spaced
		// account.
		login("li lei", "计算机学院");
		assertEquals(1, ((ListView) loaded(fm_fensi.class, null).findViewById(R.id.listView1)).getAdapter().getCount());
		my_boke_main mine = Robolectric.buildActivity(my_boke_main.class).setup().get();
		// my_boke_main is ready once its list is visible and textView6 holds text.
		until(() -> ((ListView) mine.findViewById(R.id.listView1)).getVisibility() == View.VISIBLE && mine.textView6.getText().length() > 0);
		assertEquals("作品数【1】", mine.textView6.getText().toString());
		fm_but_me about = loaded(fm_but_me.class, null);
		((EditText) about.findViewById(R.id.editText1)).setText("爱说英语");
		about.findViewById(R.id.button1).performClick();
		until(() -> toast("保存成功！"));
		// The saved about-me text lands in fm_boke.xinfo for li lei.
		assertEquals("爱说英语", value("SELECT xinfo FROM fm_boke WHERE username = 'li lei'"));
	}

	@Test
	public void homeOpensChannelsByTypeAndAProgrammeEpisodePlays() throws Exception {
		// Three channels of different types. The loop expects row i to be channel c(i+1) and to
		// open the i-th screen, e.g. row 1 opens fm_list_type with idx c2.
		sql("INSERT INTO fm_channel(idx, title, types, renqi, liner) VALUES ('c1', '今日推荐', '推荐', 5, 3),"
				+ " ('c2', '笑一笑', '笑话大全', 2, 1), ('c3', '听书', '评书', 1, 1)");
		sql("INSERT INTO fm_mmlist(idx, title, types) VALUES ('m1', '三国演义', '评书')");
		sql("INSERT INTO fm(idx, username, channel, title, mic_url) VALUES ('e1', 'laowang', 'm1', '第一回', 'UpFile1/fm/e1.amr')");
		fm_main home = Robolectric.buildActivity(fm_main.class).setup().get();
		// Waits until both the liner and boke fields of the activity are non-null.
		until(() -> home.liner != null && home.boke != null);
		ListView channels = home.pageViews.get(0).findViewById(R.id.listView1);
		assertEquals(3, channels.getAdapter().getCount());
		String[] screens = {fm_list.class.getName(), fm_list_type.class.getName(), fm_list_main.class.getName()};
		for (int i = 0; i < 3; i++) {
			at(channels, i).findViewById(R.id.relativeLayout1).performClick();
			// Each channel click is recorded as a for-result start carrying the channel's idx.
			Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
			assertEquals(screens[i], next.getComponent().getClassName());
			assertEquals("c" + (i + 1), next.getStringExtra("idx"));
		}
		// Page 1 lists podcasters; the loop only asks that 【播音】老王 appears somewhere, whatever its
		// position.
		ListView podcasters = home.pageViews.get(1).findViewById(R.id.listView1);
		boolean listed = false;
		for (int i = 0; i < podcasters.getAdapter().getCount(); i++) {
			listed |= "【播音】老王".equals(text(at(podcasters, i), R.id.textView4));
		}
		assertTrue(listed);

		// fm_txt9 on page 2 opens the programme list fm_MMlist.
		home.pageViews.get(2).findViewById(R.id.fm_txt9).performClick();
		fm_MMlist programmes = loaded(fm_MMlist.class, shadowOf(home).getNextStartedActivityForResult().intent);
		View programme = at(programmes.findViewById(R.id.listView1), 0);
		// 更新【1】篇 counts the one fm row whose channel is m1.
		assertEquals("更新【1】篇", text(programme, R.id.textView3));
		programme.findViewById(R.id.relativeLayout2).performClick();
		fm_list_main episodes = loaded(fm_list_main.class, shadowOf(programmes).getNextStartedActivityForResult().intent);
		// The episode screen's header shows the programme's types, 评书.
		assertEquals("评书", text(episodes.findViewById(android.R.id.content), R.id.textView1));
		row(episodes, "e1").findViewById(R.id.relativeLayout2).performClick();
		fm_info info = loaded(fm_info.class, shadowOf(episodes).getNextStartedActivityForResult().intent);
		assertEquals("作品：第一回", text(info.findViewById(android.R.id.content), R.id.textView3));
		DataSource sound = DataSource.toDataSource(info.mic_url);
		// Registers media info for the episode's URL with ShadowMediaPlayer (1000 ms duration, no
		// preparation delay), so the shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
		info.findViewById(R.id.button1).performClick();
		// Idles the main looper so callbacks the player queued run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// mic_url is the stored relative path with a prefix in front of /UpFile1/fm/e1.amr.
		assertTrue(info.mic_url.endsWith("/UpFile1/fm/e1.amr"));
		assertEquals(sound, shadowOf(info.mediaPlayer).getDataSource());
		assertTrue(info.mediaPlayer.isPlaying());
	}

	@Test
	public void aFailedSaveOfAboutMeIsReported() throws Exception {
		fm_but_me about = loaded(fm_but_me.class, null);
		EditText field = about.findViewById(R.id.editText1);
		field.setText("爱读书");
		// failing on add_fm_xinfo makes the save fail; finally undoes it.
		Runnable restore = Helpers.failing("add_fm_xinfo");
		try {
			about.findViewById(R.id.button1).performClick();
			until(() -> about.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			restore.run();
		}
		assertTrue(toast("保存失败，请重试！"));
		// The typed text stays in the field after the failed save.
		assertEquals("爱读书", field.getText().toString());
	}

	@Test
	public void aCommentIsCountedOnTheWork() throws Exception {
		sql("INSERT INTO fm(idx, username, title, mic_url) VALUES ('hw2', 'xiaohong', '早安电台', 'UpFile1/fm/hw2.amr')");
		fm_pinglun box = loaded(fm_pinglun.class, new Intent().putExtra("idx", "hw2"));
		EditText field = box.findViewById(R.id.editText1);
		// A blank comment is refused, and the toast is checked at once.
		field.setText("  ");
		box.findViewById(R.id.button1).performClick();
		assertTrue(toast("请输入评论信息！"));
		// Stored as 声音好听 with the space removed, and shown with two trailing spaces.
		field.setText("声音 好听");
		box.findViewById(R.id.button1).performClick();
		until(() -> box.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) box.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		assertEquals("声音好听  ", text(at(box.findViewById(R.id.listView1), 0), R.id.textView1));
		// xiaohong's page now shows 评论(1) on the hw2 row, counting this comment.
		assertEquals("评论(1)", text(at(list(page("xiaohong").loading_q), 0), R.id.textView6));
	}

	@Test
	public void aRecordedPieceIsPublishedToMyWorksAndMyCardShowsAboutMe() throws Exception {
		// Makes the shadow environment report external storage as mounted before the recorder
		// screens start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		fm_add_main add = Robolectric.buildActivity(fm_add_main.class).setup().get();
		// With no name, the click only shows a toast.
		add.findViewById(R.id.button1).performClick();
		assertTrue(toast("请输入作品名称"));
		((EditText) add.findViewById(R.id.editText1)).setText("晨读");
		add.findViewById(R.id.button1).performClick();
		// yes confirms the dialog raised by the named click, which starts the recorder with
		// mic_name 晨读.
		yes();
		Intent record = shadowOf(add).getNextStartedActivity();
		assertEquals("晨读", record.getStringExtra("mic_name"));

		fm_add_in recorder = Robolectric.buildActivity(fm_add_in.class, record).setup().get();
		// textView2 on the recorder raises a dialog; confirming it starts fm_add_main2, the list
		// of recordings.
		recorder.textView2.performClick();
		yes();
		fm_add_main2 recordings = Robolectric.buildActivity(fm_add_main2.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
		ListView files = recordings.findViewById(R.id.listView1);
		assertEquals(1, files.getAdapter().getCount());
		String name = (String) files.getAdapter().getItem(0);
		assertTrue(name.startsWith("作品：【晨读】"));
		// The parent of backend.file("fm", "x") is the folder holding fm files; unstored on it
		// makes the first publish fail and returns the restore step.
		Runnable restore = unstored(backend.file("fm", "x").getParentFile());
		try {
			shadowOf(files).performItemClick(0);
			yes();
			until(() -> toast("作品发布失败，请重试！"));
		} finally {
			restore.run();
		}
		// The failed publish left no fm row for xiaoming.
		assertEquals("0", backend.request(null).value("SELECT COUNT(*) FROM fm WHERE username = ?", "xiaoming"));
		// With storage restored, the same item publishes, and the file is stored as the item text
		// plus .amr.
		shadowOf(files).performItemClick(0);
		yes();
		until(() -> toast("作品发布成功！"));
		assertTrue(backend.file("fm", name + ".amr").isFile());

		my_boke_main mine = Robolectric.buildActivity(my_boke_main.class).setup().get();
		until(() -> ((ListView) mine.findViewById(R.id.listView1)).getVisibility() == View.VISIBLE && mine.textView6.getText().length() > 0);
		// My works lists 晨读, and the count reads 1.
		assertEquals("作品：晨读", text(at(mine.findViewById(R.id.listView1), 0), R.id.textView3));
		assertEquals("作品数【1】", mine.textView6.getText().toString());

		fm_but_me about = loaded(fm_but_me.class, null);
		((EditText) about.findViewById(R.id.editText1)).setText("爱 读书");
		about.findViewById(R.id.button1).performClick();
		until(() -> toast("保存成功！"));
		// This row makes xiaoming a fan of laowang, so laowang's fans list shows xiaoming's card.
		sql("INSERT INTO fm_fensi(username, fensi) VALUES ('laowang', 'xiaoming')");
		login("laowang", "计算机学院");
		View card = at(loaded(fm_fensi.class, null).findViewById(R.id.listView1), 0);
		// The card shows the saved about-me with its space removed, 爱读书 from 爱 读书, and xiaoming's
		// work count of 1.
		assertEquals("【关于ta】爱读书", text(card, R.id.textView5));
		assertEquals("作品数：1 部", text(card, R.id.textView1));
	}
}
