/*
 * Covers interest groups (xiaozu) with two seeded users of the same department. A group is created
 * through the qun_add form and its type picker, and the creator can open it from qun_main. In a
 * group's chat screen (spk_to), lines and voice clips go to xiaozu_spk, and writing in a group
 * adds the writer to xiaozu_user. The chat's member screen (fangwen) lists those members. group
 * seeds a group and its owner's membership straight into the database. open finds a list row by
 * group name and taps it. chat waits for the chat's load. record stands in for the microphone by
 * writing the clip to the file name the chat chose.
 */
package com.velnedor;

import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetix.ChatMsgEntity;
import com.alnetix.LoaderAdapter1;
import com.evnono.xq.R;
import com.zalmevex.qun_main;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Interest groups: creating one, its chat with lines and voice clips, and its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// MERGE keyed on username keeps setUp repeatable across tests that run against the same
		// backend.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username) VALUES"
				+ " ('dawei', '大伟', '化学学院', '男生', 'UpFile1/photo/dawei.png'),"
				+ " ('lina', '丽娜', '化学学院', '女生', 'UpFile1/photo/lina.png')");
	}

	/**
	 * Checked exceptions become AssertionError so queries can run inside until conditions.
	 */
	private String value(String sql, Object... args) {
		try {
			return backend.request(null).value(sql, args);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A group of dawei's made in the database; returns its id. */
	private String group(String name) throws Exception {
		// The group is created with the fixed type 音乐达人, and its owner is added as its first
		// member. Later member counts start from 1 because of that row.
		backend.request(null).update("INSERT INTO xiaozu(username, zu_name, zu_type) VALUES ('dawei', ?, '音乐达人')", name);
		// MAX(id) picks the newest group of that name, so a name left from an earlier run does not
		// resolve to an old group.
		String id = value("SELECT MAX(id) FROM xiaozu WHERE zu_name = ?", name);
		backend.request(null).update("INSERT INTO xiaozu_user(zu_id, username) VALUES (?, 'dawei')", id);
		return id;
	}

	/** The row of the list showing the group named name, tapped; returns the screen it starts. */
	private Intent open(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		until(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are matched on the zu_name text, and the row view is built through the adapter
			// instead of from the visible children, so rows off screen are found too.
			if (name.equals(((TextView) row.findViewById(R.id.zu_name)).getText().toString())) {
				list.performItemClick(row, i, i);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no group " + name);
	}

	private spk_to chat(Intent intent) {
		spk_to chat = Robolectric.buildActivity(spk_to.class, intent).setup().get();
		// The wait needs both the hidden indicator and an adapter on list1, since either alone can
		// come before the messages are in place.
		until(() -> chat.loading.getVisibility() == View.GONE && chat.list1.getAdapter() != null);
		return chat;
	}

	private void say(spk_to chat, String line) {
		((EditText) chat.findViewById(R.id.editText1)).setText(line);
		// button3 is the send control for the typed line.
		chat.findViewById(R.id.button3).performClick();
	}

	/** Holds the talk button for millis, the recorder's file holding clip; returns the clip's name. */
	private String record(spk_to chat, byte[] clip, long millis) throws Exception {
		// The long click is what sets chat.name, so the clip file is written only after it.
		chat.findViewById(R.id.Buttoncc).performLongClick();
		// The microphone is a device: the clip's bytes go where the recorder writes.
		File out = new File(Environment.getExternalStorageDirectory(), chat.name + ".3gp");
		out.getParentFile().mkdirs();
		Files.write(out.toPath(), clip);
		Thread.sleep(millis);
		// The touch-up ends the hold. If millis is long enough the clip is uploaded and a voice
		// message is added.
		chat.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return chat.name;
	}

	@Test
	public void groupNeedsNameAndTypeThenIsAmongMyGroups() throws Exception {
		login("dawei", "化学学院");
		friend_main hub = Robolectric.buildActivity(friend_main.class).setup().get();
		hub.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		qun_add add = Robolectric.buildActivity(qun_add.class, next).setup().get();
		EditText name = (EditText) add.findViewById(R.id.editText1);
		// The checks run in order: empty name, then length, then type. The 16-character name is
		// over the 15 limit. "化学 吉他社" passes with its space removed, so the type is the first
		// thing missing.
		add.findViewById(R.id.onck).performClick();
		assertEquals("请输入创建的小组名称！", ShadowToast.getTextOfLatestToast());
		name.setText("一二三四五六七八九十一二三四五六");
		add.findViewById(R.id.onck).performClick();
		assertEquals("创建的小组名称15字以内!", ShadowToast.getTextOfLatestToast());
		name.setText("化学 吉他社");
		add.findViewById(R.id.onck).performClick();
		assertEquals("请选择组群类型！", ShadowToast.getTextOfLatestToast());
		// None of the refusals wrote a group row.
		assertEquals(null, value("SELECT id FROM xiaozu WHERE username = 'dawei' AND zu_name = '化学吉他社'"));

		add.findViewById(R.id.relativeLayout3).performClick();
		qun_fenzu types = Robolectric.buildActivity(qun_fenzu.class, shadowOf(add).getNextStartedActivity()).setup().get();
		ListView list = (ListView) types.findViewById(R.id.listView1);
		// Item 3 of the type list is 音乐达人. The picker returns it in fenzu_type to a new qun_add,
		// which still has the name.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		next = shadowOf(types).getNextStartedActivity();
		assertEquals("音乐达人", next.getStringExtra("fenzu_type"));
		qun_add back = Robolectric.buildActivity(qun_add.class, next).setup().get();
		assertEquals("化学吉他社", ((EditText) back.findViewById(R.id.editText1)).getText().toString());
		back.findViewById(R.id.onck).performClick();
		// Creation confirms with the bracketed group name and moves on to qun_main, where the
		// creator's new group is listed.
		until(() -> "[化学吉他社]小组创建成功！".equals(ShadowToast.getTextOfLatestToast()));
		next = shadowOf(back).getNextStartedActivity();
		assertEquals(qun_main.class.getName(), next.getComponent().getClassName());

		qun_main mine = Robolectric.buildActivity(qun_main.class, next).setup().get();
		spk_to chat = chat(open(mine, "化学吉他社"));
		// The chat header shows the owner's display name, and zu_type holds the chosen type.
		assertEquals("群主：大伟", ((TextView) chat.findViewById(R.id.textView4)).getText().toString());
		assertEquals("音乐达人", chat.zu_type);
	}

	@Test
	public void lineAndVoiceReachTheOtherMember() throws Exception {
		String idx = group("周末读书会");
		login("dawei", "化学学院");
		spk_to chat = chat(open(Robolectric.buildActivity(qun_main.class).setup().get(), "周末读书会"));
		say(chat, "周六 图书馆见");
		// The stored count is polled because sending is asynchronous. The line becomes row 1 and
		// the clip becomes row 2.
		until(() -> "1".equals(value("SELECT COUNT(*) FROM xiaozu_spk WHERE zu_id = ?", idx)));
		byte[] clip = "#!AMR spk_to".getBytes("UTF-8");
		String name = record(chat, clip, 1600);
		until(() -> "2".equals(value("SELECT COUNT(*) FROM xiaozu_spk WHERE zu_id = ?", idx)));
		// The clip lands under the spk_to directory with the bytes that were written.
		assertArrayEquals(clip, Files.readAllBytes(backend.file("spk_to", name + ".3gp").toPath()));

		login("lina", "化学学院");
		// The other member finds the group through xingqu_main, not qun_main.
		spk_to other = chat(open(Robolectric.buildActivity(xingqu_main.class).setup().get(), "周末读书会"));
		assertEquals(2, other.list1.getAdapter().getCount());
		ChatMsgEntity text = (ChatMsgEntity) other.list1.getAdapter().getItem(0);
		ChatMsgEntity voice = (ChatMsgEntity) other.list1.getAdapter().getItem(1);
		// The stored line has its space removed. A text message has mic "no", the sender's display
		// name and a false message type, while a voice message has mic "yes" and its info is a
		// link ending in the stored clip's path.
		assertEquals("周六图书馆见", text.getInfo());
		assertEquals("no", text.getMic());
		assertEquals("大伟", text.getSpk_to());
		assertFalse(text.getMsgType());
		assertEquals("yes", voice.getMic());
		assertTrue(voice.getInfo().endsWith("/UpFile1/spk_to/" + name + ".3gp"));
		// The count is 1 because only the owner is a member. Reading the chat does not add the
		// other user.
		assertEquals("群人数：1人", ((TextView) other.findViewById(R.id.textView6)).getText().toString());
	}

	@Test
	public void writerBecomesMemberInTheList() throws Exception {
		String idx = group("羽毛球");
		login("lina", "化学学院");
		spk_to chat = chat(open(Robolectric.buildActivity(xingqu_main.class).setup().get(), "羽毛球"));
		say(chat, "算我一个");
		// Writing a line adds the writer to xiaozu_user, which is why the membership count goes
		// from 1 to 2.
		until(() -> "2".equals(value("SELECT COUNT(*) FROM xiaozu_user WHERE zu_id = ?", idx)));
		chat.findViewById(R.id.button5).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		// button5 opens fangwen with the group's id as idx.
		assertEquals(idx, next.getStringExtra("idx"));
		fangwen members = Robolectric.buildActivity(fangwen.class, next).setup().get();
		until(() -> members.loading.getVisibility() == View.GONE);
		LoaderAdapter1 rows = (LoaderAdapter1) ((ListView) members.findViewById(R.id.listView1)).getAdapter();
		assertEquals(2, rows.getCount());
		// Members are listed with the owner first, then the new writer.
		assertEquals("大伟", rows.myname[0]);
		assertEquals("丽娜", rows.myname[1]);
	}

	@Test
	public void emptyLongAndShortMessagesAreRefused() throws Exception {
		String idx = group("排球");
		login("dawei", "化学学院");
		spk_to chat = chat(open(Robolectric.buildActivity(qun_main.class).setup().get(), "排球"));
		say(chat, "  ");
		assertEquals("请输入聊天内容！", ShadowToast.getTextOfLatestToast());
		// A string of 101 identical characters is one over the 100-character limit.
		say(chat, new String(new char[101]).replace('\0', '好'));
		assertEquals("聊天内容不能大于100字", ShadowToast.getTextOfLatestToast());
		// 100 ms is too short. No clip reaches the server and no message row is written, the same
		// as for the two refused lines.
		String name = record(chat, new byte[] {1}, 100);
		assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
		assertFalse(backend.file("spk_to", name + ".3gp").exists());
		assertEquals("0", value("SELECT COUNT(*) FROM xiaozu_spk WHERE zu_id = ?", idx));
	}

	@Test
	public void aShortTapAfterAVoiceMessageSendsNoClipAgain() throws Exception {
		String idx = group("合唱团");
		login("dawei", "化学学院");
		spk_to chat = chat(open(Robolectric.buildActivity(qun_main.class).setup().get(), "合唱团"));
		record(chat, "#!AMR once".getBytes("UTF-8"), 1600);
		until(() -> "1".equals(value("SELECT COUNT(*) FROM xiaozu_spk WHERE zu_id = ?", idx)) && chat.loading.getVisibility() == View.GONE);
		// A release with no new long click after a sent clip must be refused as too short. The
		// loading indicator stays hidden and no second message is stored.
		chat.findViewById(R.id.Buttoncc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短！请重新说", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, chat.loading.getVisibility());
		assertEquals("1", value("SELECT COUNT(*) FROM xiaozu_spk WHERE zu_id = ?", idx));
	}
}
