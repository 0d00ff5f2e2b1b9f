/*
 * Robolectric tests of the class hub's pager pages: the directory (page 0), notices (1), class
 * (2), board posts (3) and photos (4), checked across four hub activity classes that each open on
 * a different page. Each test builds hubs directly and reads their pages through the private
 * pageViews list, after waiting for each page's loading view to hide. Posting from a page's form
 * returns to the copy of the hub that opens on that page, whose first row then holds the new item.
 * The class list's page buttons are also checked while a load is held.
 */
package com.obveren;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.field;
import static com.evnono.xq.Helpers.holding;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The class hub's pages (通讯录, 公告, 班级, 帖子, 风采) in each copy, what they post, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class ClassPagesTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
		// The class year 2013 is written to the softinfo preferences before any hub is built, so
		// screens reading cometo find it from their first load.
		RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putString("cometo", "2013").commit();
	}

	/** Page i of a hub once its list has loaded. */
	@SuppressWarnings("unchecked")
	private static View page(Activity hub, int i) throws Exception {
		// pageViews is read through Helpers.field and indexed by page number, and the wait makes
		// the list's adapter usable by row and rows.
		View page = ((List<View>) field(hub, "pageViews")).get(i);
		until(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
		return page;
	}

	private static View row(View page, int position) {
		ListView list = page.findViewById(R.id.listView1);
		// A row view is built straight from the adapter, with no recycled view, so it works even
		// for rows the list has not laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(View page) {
		return ((ListView) page.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void eachCopyOpensOnItsPageAndListsMyClass() throws Exception {
		Class<?>[] copies = {myclass_main.class, myclass_main_t.class, myclass_main_f.class, myclass_main_tie.class};
		// The open page for each class in copies at the same index: myclass_main on 2, _t on 1, _f
		// on 4 and _tie on 3.
		int[] opens = {2, 1, 4, 3};
		for (int c = 0; c < copies.length; c++) {
			@SuppressWarnings("unchecked")
			Activity hub = Robolectric.buildActivity((Class<? extends Activity>) copies[c]).setup().get();
			assertEquals(copies[c].getName(), opens[c], ((ViewPager) field(hub, "viewPager")).getCurrentItem());
			// 计算机学院 has xiaoming and laowang (seed.sql), and maybe users other tests add.
			assertTrue(rows(page(hub, 2)) >= 2);
			// Page 0, the directory, also lists the school's users, so both lists hold at least
			// the two seeded classmates.
			assertTrue(rows(page(hub, 0)) >= 2);
		}
	}

	@Test
	public void noticePhonePhotoAndBoardPostShowOnTheirPages() throws Exception {
		myclass_main hub = Robolectric.buildActivity(myclass_main.class).setup().get();
		page(hub, 1).findViewById(R.id.textView2).performClick();
		add_tongzhi notice = Robolectric.buildActivity(add_tongzhi.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		notice.findViewById(R.id.TextView02).performClick();
		assertEquals("请输入公告内容！", ShadowToast.getTextOfLatestToast());
		((EditText) notice.findViewById(R.id.editText1)).setText("周五班会");
		notice.findViewById(R.id.TextView02).performClick();
		until(() -> "公告发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent toNotices = shadowOf(notice).getNextStartedActivity();
		assertEquals(myclass_main_t.class.getName(), toNotices.getComponent().getClassName());
		// The notice hub loads newest first, so the notice just posted is row 0 on its page 1.
		assertEquals("周五班会", text(row(page(Robolectric.buildActivity(myclass_main_t.class, toNotices).setup().get(), 1), 0), R.id.textView1));

		hub = Robolectric.buildActivity(myclass_main.class).setup().get();
		page(hub, 0).findViewById(R.id.textView2).performClick();
		com.obdevia.myclass_phone phone = Robolectric.buildActivity(com.obdevia.myclass_phone.class,
				shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
		((EditText) phone.findViewById(R.id.editText1)).setText("13700137000");
		phone.findViewById(R.id.TextView02).performClick();
		// The directory's phone screen finishes itself once the number is saved, and only then is
		// the hub rebuilt to read the new number.
		until(phone::isFinishing);
		hub = Robolectric.buildActivity(myclass_main.class).setup().get();
		View directory = page(hub, 0);
		View me = null;
		// The directory is scanned for the row whose phone line shows the new number, since the
		// user's position among classmates is not fixed.
		for (int i = 0; i < rows(directory); i++) {
			if ("手机号码：13700137000".equals(text(row(directory, i), R.id.textView3))) {
				me = row(directory, i);
			}
		}
		me.findViewById(R.id.relativeLayout1).performClick();
		Intent call = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Tapping a directory row starts ACTION_CALL with a tel: URI built from the shown number.
		assertEquals("tel:13700137000", call.getDataString());

		page(hub, 4).findViewById(R.id.imageView2).performClick();
		image_txt post = Robolectric.buildActivity(image_txt.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		((EditText) post.findViewById(R.id.editText1)).setText("毕业照");
		post.findViewById(R.id.TextView01).performClick();
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A3");
		// The picked document is given a one-byte stream, so the photo form has an image to send.
		shadowOf(post.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(new byte[] {3}));
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		post.findViewById(R.id.TextView02).performClick();
		until(() -> "发表成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent toPhotos = shadowOf(post).getNextStartedActivity();
		assertEquals(myclass_main_f.class.getName(), toPhotos.getComponent().getClassName());
		assertEquals("毕业照", text(row(page(Robolectric.buildActivity(myclass_main_f.class, toPhotos).setup().get(), 4), 0), R.id.textView1));

		page(hub, 3).findViewById(R.id.fatie).performClick();
		com.dravalix.fatie board = Robolectric.buildActivity(com.dravalix.fatie.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		((EditText) board.findViewById(R.id.editText2)).setText("下周的实验报告什么时候交");
		// RelativeLayout01 is the board form's send control. With only the body filled in it
		// refuses for the missing title.
		board.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		((EditText) board.findViewById(R.id.editText1)).setText("实验报告");
		board.findViewById(R.id.RelativeLayout01).performClick();
		until(() -> "发帖成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent toBoard = shadowOf(board).getNextStartedActivity();
		assertEquals(myclass_main_tie.class.getName(), toBoard.getComponent().getClassName());
		assertEquals("实验报告", text(row(page(Robolectric.buildActivity(myclass_main_tie.class, toBoard).setup().get(), 3), 0), R.id.textView4));
		// Built with no intent, the board form's textView2 still leads back to the board hub.
		board = Robolectric.buildActivity(com.dravalix.fatie.class).setup().get();
		board.findViewById(R.id.textView2).performClick();
		assertEquals(myclass_main_tie.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aClassPostsCommentButtonOpensItsReplies() throws Exception {
		backend.request(null).update("INSERT INTO fatie(idx, username, fatie_title, fatie_info, yuanxi)"
				+ " VALUES ('class-reply', 'laowang', '期中复习', '复习提纲在群里', '计算机学院')");
		myclass_main hub = Robolectric.buildActivity(myclass_main.class).setup().get();
		View post = row(page(hub, 3), 0);
		// The inserted post is expected as row 0 of page 3, with its comment count shown on
		// button3.
		assertEquals("评论（0）", text(post, R.id.button3));
		post.findViewById(R.id.button3).performClick();
		Intent toReplies = shadowOf(hub).getNextStartedActivityForResult().intent;
		// The comment button opens the reply list for result, naming the post by its idx.
		assertEquals("class-reply", toReplies.getStringExtra("idx"));
		com.dravalix.huifu_list replies = Robolectric.buildActivity(com.dravalix.huifu_list.class, toReplies).setup().get();
		((EditText) replies.findViewById(R.id.editText1)).setText("收到");
		replies.findViewById(R.id.button1).performClick();
		ListView list = replies.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && replies.loading.getVisibility() == View.GONE);
		View reply = list.getAdapter().getView(0, null, list);
		assertEquals("#1 楼", text(reply, R.id.numberid));
		// The first reply gets floor number 1, and its text is shown with two trailing spaces.
		assertEquals("收到  ", text(reply, R.id.textView1));
		// A freshly built hub reloads the post and shows the count raised by the reply.
		assertEquals("评论（1）", text(row(page(Robolectric.buildActivity(myclass_main.class).setup().get(), 3), 0), R.id.button3));
	}

	@Test
	public void theHubOpensMyClassesLoveAndItsComments() throws Exception {
		// A class-love entry from another school is added so the list can be shown to leave it
		// out.
		backend.request(null).update("INSERT INTO classlove(username, f_info) VALUES ('xiaohong', '外语学院的表白')");
		myclass_main hub = Robolectric.buildActivity(myclass_main.class).setup().get();
		page(hub, 2).findViewById(R.id.TextView01).performClick();
		com.lorribex.class_love love = loaded(com.lorribex.class_love.class, shadowOf(hub).getNextStartedActivityForResult().intent);
		ListView list = love.findViewById(R.id.listView1);
		// Only this school's one seeded entry is listed, the other school's insert is not.
		assertEquals(1, list.getAdapter().getCount());
		View entry = list.getAdapter().getView(0, null, list);
		assertEquals("老王", text(entry, R.id.textView4));
		assertEquals("喜欢坐在第三排的那个女生", text(entry, R.id.textView5));
		entry.findViewById(R.id.textView2).performClick();
		Intent toComments = shadowOf(love).getNextStartedActivityForResult().intent;
		assertEquals(pinglun.class.getName(), toComments.getComponent().getClassName());
		// The comments screen gets the entry's id from the row's hidden id view.
		assertEquals(text(entry, R.id.id), toComments.getStringExtra("idx"));
	}

	@Test
	public void theHubOpensMyClassesShares() throws Exception {
		backend.request(null).update("INSERT INTO class_old(username, p, info) VALUES ('xiaohong', 'fenxiangqushi', '外语角今晚七点')");
		// Two shares go in, one from this school and one from another; the same-school one is
		// expected first, and the other school's text must appear in no row.
		backend.request(null).update("INSERT INTO class_old(username, p, info) VALUES ('laowang', 'fenxiangqushi', '图书馆三楼有空位')");
		myclass_main hub = Robolectric.buildActivity(myclass_main.class).setup().get();
		page(hub, 2).findViewById(R.id.textView2).performClick();
		com.lorribex.class_dongtai shares = loaded(com.lorribex.class_dongtai.class, shadowOf(hub).getNextStartedActivityForResult().intent);
		ListView list = shares.findViewById(R.id.listView1);
		View share = list.getAdapter().getView(0, null, list);
		assertEquals("老王", text(share, R.id.textView4));
		assertEquals("图书馆三楼有空位", text(share, R.id.textView5));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(!"外语角今晚七点".equals(text(list.getAdapter().getView(i, null, list), R.id.textView5)));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPageTapWhileTheClassListLoadsIsIgnored() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// student_list_page is held, so the class page keeps loading while its page buttons are
		// tapped.
		Runnable restore = holding("student_list_page", release);
		myclass_main_f hub;
		try {
			hub = Robolectric.buildActivity(myclass_main_f.class).setup().get();
			View classList = ((List<View>) field(hub, "pageViews")).get(2);
			// Two taps on the next-page button arrive during the held load.
			classList.findViewById(R.id.xia).performClick();
			classList.findViewById(R.id.xia).performClick();
		} finally {
			release.countDown();
			restore.run();
		}
		// Once the load ends, going back one page finds no earlier page. This shows that the
		// next-page taps made during loading did not move the page.
		page(hub, 2).findViewById(R.id.shang).performClick();
		assertEquals("没有上一页了", ShadowToast.getTextOfLatestToast());
	}
}
