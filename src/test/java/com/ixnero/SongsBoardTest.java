/*
 * Covers the song board (歌声) under the QuickPolls runner with MessageService instrumented. It
 * likes and comments a seeded song and checks the alert the singer's poller raises. It records a
 * cappella or over an accompaniment into files under mymic on external storage, publishes a
 * recording and finds it in the song list. It also deletes recordings by long press. Each test
 * starts as xiaoming with storage mounted, and sing writes bytes into the single file a recording
 * screen leaves in mymic.
 */
package com.ixnero;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 歌声: songs liked and commented with the singer's alert; singing a cappella or over an accompaniment, publishing, deleting. */
@RunWith(QuickPolls.class)
@Config(instrumentedPackages = "com.ixnero.MessageService")
public class SongsBoardTest {
	/**
	 * Backend set up before each test, used to seed rows and to read back uploaded files.
	 */
	private Backend backend;
	/**
	 * Folder the recording screens write into; sing expects exactly one file there after a
	 * recording screen starts.
	 */
	private File mymic;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		login("xiaoming", "计算机学院");
		// Storage is marked mounted before any screen is built, so screens that check it can write
		// recordings.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mymic = new File(Environment.getExternalStorageDirectory(), "mymic");
	}

	/**
	 * Presses the latest dialog's positive button, then runs the main looper until idle, so
	 * whatever the confirmation posts has run before the next assertion.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sings the song in a recording screen; the recorder's file gets the bytes; 唱完了 goes back to 我的歌声. */
	private File sing(ixnero_q screen, byte[] voice) throws Exception {
		// Exactly one file must be there, the one the screen just created; a leftover or missing
		// file fails the test here.
		File[] made = mymic.listFiles();
		assertEquals(1, made.length);
		// Writes the given bytes into that file so later steps can compare the uploaded copy with
		// them.
		Files.write(made[0].toPath(), voice);
		// TextView03 finishes singing; once confirmed, the screen must start ixnero_main.
		screen.findViewById(R.id.TextView03).performClick();
		confirm();
		assertEquals(ixnero_main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		return made[0];
	}

	@Test
	public void aSongIsLikedAndCommentedAndTheSingerIsTold() throws Exception {
		backend.request(null).update("INSERT INTO ixnero(idx, username, title, mic_url) VALUES ('wang1', 'laowang', '童年', 'a/1.amr')");
		login("laowang", "计算机学院");
		// The service is created while laowang, the song's owner, is logged in; the login then
		// switches to xiaoming, who likes and comments, so the alert checked below is the owner's.
		ServiceController<MessageService> poller = Robolectric.buildService(MessageService.class).create();
		login("xiaoming", "计算机学院");

		ixnero board = loaded(ixnero.class, null);
		ListView list = board.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("歌曲：童年", text(row, R.id.textView3));
		row.findViewById(R.id.relativeLayout2).performClick();
		ixnero_info song = loaded(ixnero_info.class, shadowOf(board).getNextStartedActivityForResult().intent);
		song.findViewById(R.id.textView6).performClick();
		// The like is sent in the background; the test waits for its 喜欢+1 toast before moving on.
		until(() -> "喜欢+1".equals(ShadowToast.getTextOfLatestToast()));
		song.findViewById(R.id.textView7).performClick();
		ixnero_pinglun comments = loaded(ixnero_pinglun.class, shadowOf(song).getNextStartedActivityForResult().intent);
		((EditText) comments.findViewById(R.id.editText1)).setText("唱得真好");
		comments.findViewById(R.id.button1).performClick();

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(manager);
		// Waits for notification id 258, which appears once the poller sees the like and comment.
		until(() -> notes.getNotification(258) != null);
		Notification told = notes.getNotification(258);
		// A poll that fails does not tell the last alert again.
		manager.cancel(258);
		// alert_reads fails for about 200 ms while the poller runs; the notification was cancelled
		// just before, so an alert posted again by a failed poll would show up in the assertNull
		// below.
		Runnable down = failing("alert_reads");
		Thread.sleep(200);
		down.run();
		// Destroying the poller before the check stops any later poll from posting after the
		// failure window.
		poller.destroy();
		assertNull(notes.getNotification(258));
		// The alert's PendingIntent targets com.message.ixnero_pinglun with idx wang1, the seeded
		// song.
		Intent target = shadowOf(told.contentIntent).getSavedIntent();
		assertEquals(com.message.ixnero_pinglun.class.getName(), target.getComponent().getClassName());
		assertEquals("wang1", target.getStringExtra("idx"));
		// Reloading the board shows the counters raised by this test's one like and one comment.
		board = loaded(ixnero.class, null);
		list = board.findViewById(R.id.listView1);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("喜欢（1）", text(row, R.id.button2));
		assertEquals("评论（1）", text(row, R.id.button3));
	}

	@Test
	public void aCappellaIsRecordedPublishedAndListedInMySongs() throws Exception {
		ixnero_main mine = Robolectric.buildActivity(ixnero_main.class).setup().get();
		// Both the a cappella button and the accompaniment button refuse an empty song name with
		// the same toast.
		mine.button1.performClick();
		assertEquals("请输入歌曲名称", ShadowToast.getTextOfLatestToast());
		mine.banzou.performClick();
		assertEquals("请输入歌曲名称", ShadowToast.getTextOfLatestToast());
		mine.editText1.setText("晴天");
		mine.button1.performClick();
		confirm();
		Intent sing = shadowOf(mine).getNextStartedActivity();
		// The song name travels to the recording screen as the mic_name extra.
		assertEquals("晴天", sing.getStringExtra("mic_name"));
		byte[] voice = "#!AMR a cappella".getBytes("UTF-8");
		File recording = sing(Robolectric.buildActivity(ixnero_q.class, sing).setup().get(), voice);

		mine = Robolectric.buildActivity(ixnero_main.class).setup().get();
		ListView recordings = mine.music_list;
		// mymic holds only the file just recorded, so row 0 is it; tapping it opens mic_info with
		// that file's path as MUSIC_PATH.
		recordings.performItemClick(recordings.getAdapter().getView(0, null, recordings), 0, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(recording.getPath(), open.getStringExtra("MUSIC_PATH"));
		mic_info info = Robolectric.buildActivity(mic_info.class, open).setup().get();
		info.findViewById(R.id.button2).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1)).setText("第一次唱");
		confirm();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded file under ixnero_spk keeps the recording's file name and exact bytes.
		assertArrayEquals(voice, Files.readAllBytes(backend.file("ixnero_spk", recording.getName()).toPath()));

		// com.zalmevex.ixnero is a separate list screen from com.ixnero.ixnero; its first row must
		// be the song just published, with its name in 【】.
		com.zalmevex.ixnero songs = Robolectric.buildActivity(com.zalmevex.ixnero.class).setup().get();
		until(() -> songs.loading.getVisibility() == View.GONE);
		ListView list = songs.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("【晴天】", text(row, R.id.textView3));
		assertEquals("第一次唱", text(row, R.id.textView4));
	}

	@Test
	public void aSongIsSungOverAnAccompanimentAndARecordingDeleted() throws Exception {
		// The accompaniment picker lists files under music on external storage; one three-byte mp3
		// gives it one row.
		File music = new File(Environment.getExternalStorageDirectory(), "music/bansong.mp3");
		music.getParentFile().mkdirs();
		Files.write(music.toPath(), new byte[] {1, 2, 3});
		ixnero_main mine = Robolectric.buildActivity(ixnero_main.class).setup().get();
		// With a name in banzou_name the accompaniment button opens the picker; picking a file
		// passes the name as title and the file path as music to ixnero_spk.
		mine.banzou_name.setText("稻香");
		mine.banzou.performClick();
		ixnero_list pick = Robolectric.buildActivity(ixnero_list.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView files = pick.findViewById(R.id.listView1);
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		confirm();
		Intent spk = shadowOf(pick).getNextStartedActivity();
		assertEquals(music.getPath(), spk.getStringExtra("music"));
		assertEquals("稻香", spk.getStringExtra("title"));
		// ixnero_spk also writes into mymic, so the same sing helper works for it.
		File recording = sing(Robolectric.buildActivity(ixnero_spk.class, spk).setup().get(), new byte[] {4, 5});

		mine = Robolectric.buildActivity(ixnero_main.class).setup().get();
		ListView recordings = mine.music_list;
		View row = recordings.getAdapter().getView(0, null, recordings);
		// Calls the long-click listener directly for position 0 and confirms; the file must be
		// gone and the rebuilt list empty.
		recordings.getOnItemLongClickListener().onItemLongClick(recordings, row, 0, 0);
		confirm();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, recording.exists());
		assertEquals(0, mine.music_list.getAdapter().getCount());
	}

	@Test
	public void aRecordingInAFolderOfMyRecordingsIsDeletedByALongPress() throws Exception {
		// The recording sits one folder below mymic; the list must still show it, and the long
		// press must delete that nested file.
		File recording = new File(mymic, "旧歌/晴天.amr");
		recording.getParentFile().mkdirs();
		Files.write(recording.toPath(), new byte[] {4, 5});
		ixnero_main mine = Robolectric.buildActivity(ixnero_main.class).setup().get();
		ListView recordings = mine.music_list;
		View row = recordings.getAdapter().getView(0, null, recordings);
		// The listener returns true, which consumes the long press in Android, so no item click
		// follows it.
		assertEquals(true, recordings.getOnItemLongClickListener().onItemLongClick(recordings, row, 0, 0));
		confirm();
		assertEquals(false, recording.exists());
		assertEquals(0, mine.music_list.getAdapter().getCount());
	}

	@Test
	public void anAccountWithASpaceCommentsOnASong() throws Exception {
		backend.request(null).update("INSERT INTO ixnero(idx, username, title, mic_url) VALUES ('lei1', 'li lei', '蜗牛', 'a/2.amr')");
		// MERGE with KEY(username) inserts or replaces the profile of li lei, so the comment
		// screen finds a user row for a name with a space.
		backend.request(null).update("MERGE INTO users(username, myname, yuanxi, sex, photo) KEY(username)"
				+ " VALUES ('li lei', '李雷', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png')");
		login("li lei", "计算机学院");
		ixnero_pinglun comments = loaded(ixnero_pinglun.class, new Intent().putExtra("idx", "lei1"));
		((EditText) comments.findViewById(R.id.editText1)).setText("再唱一首");
		comments.findViewById(R.id.button1).performClick();
		ListView list = comments.findViewById(R.id.listView1);
		// Passes once loading has finished and the list holds exactly the one comment just sent.
		until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}
}
