/*
 * Robolectric tests for one-to-one chat between two users. setUp makes them friends with one
 * myfriend row, added only if it is missing. The first test opens the chat from the friend list
 * and sends a text line and a recorded voice clip. It checks the server rows, the stored file and
 * the sender's own list, then logs in as the friend and checks both messages there. The other
 * tests check that blank, over-long and too-short input is refused and that a failed send keeps
 * the text in the box.
 */
package com.alnetix;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;
import com.velmerio.friend_main1;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** One-to-one chat opened from the friends list: a text line and a voice clip reach the friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES"
				+ " ('xiaozhao', '小赵', '外语学院', '女生', 'UpFile1/photo/xiaozhao.png'),"
				+ " ('xiaoqian', '小钱', '计算机学院', '男生', 'UpFile1/photo/xiaoqian.png')");
		// The check keeps the friendship to a single row although setUp runs before every test.
		if (backend.request(null).value("SELECT id FROM myfriend WHERE username = 'xiaozhao' AND myfriend = 'xiaoqian'") == null) {
			backend.request(null).update("INSERT INTO myfriend(username, myfriend, zt) VALUES ('xiaozhao', 'xiaoqian', '1')");
		}
	}

	private spk_vs open(Intent intent) {
		spk_vs chat = Robolectric.buildActivity(spk_vs.class, intent).setup().get();
		// Waits for the chat's loading view to hide, which is the end of its first history load.
		until(() -> chat.loading.getVisibility() == View.GONE);
		return chat;
	}

	/**
	 * Counts the spk_vs rows sent by the first user, so tests can compare the count before and
	 * after sending.
	 */
	private long messages() {
		try {
			return Long.parseLong(backend.request(null).value("SELECT COUNT(*) FROM spk_vs WHERE username = 'xiaozhao'"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Holds the talk button for millis, the recorder's file holding clip; returns the clip's name. */
	private String record(spk_vs chat, byte[] clip, long millis) throws Exception {
		// A long click starts recording and shows textView4 as the recording hint.
		chat.findViewById(R.id.Buttoncc).performLongClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.textView4).getVisibility());
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File out = new File(Environment.getExternalStorageDirectory(), chat.name + ".3gp");
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), clip);
		// The sleep holds the button for millis. 1600 ms is accepted, while 100 ms is refused as
		// too short.
		Thread.sleep(millis);
		// An ACTION_UP touch releases the button, which ends recording and decides whether to
		// send.
		chat.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return chat.name;
	}

	@Test
	public void textAndVoiceReachTheFriend() throws Exception {
		login("xiaozhao", "外语学院");
		friend_main1 friends = Robolectric.buildActivity(friend_main1.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayout1).performClick();
		Intent intent = shadowOf(friends).getNextStartedActivity();
		assertEquals("xiaoqian", intent.getStringExtra("myfriend"));

		spk_vs chat = open(intent);
		long before = messages();
		((EditText) chat.findViewById(R.id.editText1)).setText("晚上 一起吃饭");
		chat.findViewById(R.id.button3).performClick();
		// Both conditions must hold: the row exists and the screen has finished its send, after
		// which the input is expected to be cleared.
		until(() -> messages() == before + 1 && chat.loading.getVisibility() == View.GONE);
		assertEquals("", ((EditText) chat.findViewById(R.id.editText1)).getText().toString());

		byte[] clip = "#!AMR spk_vs".getBytes("UTF-8");
		String name = record(chat, clip, 1600);
		until(() -> messages() == before + 2);
		File stored = backend.file("spk_vs", name + ".3gp");
		assertArrayEquals(clip, Files.readAllBytes(stored.toPath()));
		// list1 must hold both new messages. Item before+1, the voice clip, must have the sender's
		// message type, true.
		until(() -> chat.list1.getCount() == before + 2);
		ChatMsgEntity mine = (ChatMsgEntity) chat.list1.getAdapter().getItem((int) before + 1);
		assertTrue(mine.getMsgType());

		login("xiaoqian", "计算机学院");
		// idx 0 and the friend's account open the same conversation from the other side. Its last
		// two items are the text and then the voice clip.
		spk_vs other = open(new Intent().putExtra("idx", "0").putExtra("myfriend", "xiaozhao"));
		int n = other.list1.getAdapter().getCount();
		ChatMsgEntity text = (ChatMsgEntity) other.list1.getAdapter().getItem(n - 2);
		ChatMsgEntity voice = (ChatMsgEntity) other.list1.getAdapter().getItem(n - 1);
		assertEquals("晚上一起吃饭", text.getInfo());
		// mic "no" marks a text message. A voice message has mic "yes", and its info is the clip
		// URL ending in /UpFile1/spk_vs/ plus the name.
		assertEquals("no", text.getMic());
		assertEquals("小赵", text.getSpk_to());
		assertFalse(text.getMsgType());
		assertEquals("yes", voice.getMic());
		assertTrue(voice.getInfo().endsWith("/UpFile1/spk_vs/" + name + ".3gp"));
	}

	@Test
	public void emptyLongAndShortMessagesAreRefused() throws Exception {
		login("xiaozhao", "外语学院");
		spk_vs chat = open(new Intent().putExtra("idx", "0").putExtra("myfriend", "xiaoqian"));
		long before = messages();
		EditText text = (EditText) chat.findViewById(R.id.editText1);
		text.setText("   ");
		chat.findViewById(R.id.button3).performClick();
		assertEquals("请输入聊天内容！", ShadowToast.getTextOfLatestToast());
		// 101 copies of one character is one over the 100-character limit.
		text.setText(new String(new char[101]).replace('\0', '好'));
		chat.findViewById(R.id.button3).performClick();
		assertEquals("聊天内容不能大于100字", ShadowToast.getTextOfLatestToast());
		String name = record(chat, new byte[] {1}, 100);
		assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
		// A refused clip must leave no file on the server and add no row.
		assertFalse(backend.file("spk_vs", name + ".3gp").exists());
		assertEquals(before, messages());
	}

	@Test
	public void messageIsKeptWhenSendingFails() throws Exception {
		login("xiaozhao", "外语学院");
		spk_vs chat = open(new Intent().putExtra("idx", "0").putExtra("myfriend", "xiaoqian"));
		EditText text = (EditText) chat.findViewById(R.id.editText1);
		text.setText("明天见");
		// Renaming the table makes the server's insert fail. finally restores it for later tests.
		backend.request(null).update("ALTER TABLE spk_vs RENAME TO spk_vs_down");
		try {
			chat.findViewById(R.id.button3).performClick();
			until(() -> chat.loading.getVisibility() == View.GONE);
		} finally {
			backend.request(null).update("ALTER TABLE spk_vs_down RENAME TO spk_vs");
		}
		assertEquals("发送失败，请重试", ShadowToast.getTextOfLatestToast());
		// The text stays in the box, so the user can send it again.
		assertEquals("明天见", text.getText().toString());
	}
}
