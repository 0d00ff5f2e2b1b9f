/*
 * Exercises the que screens of evtaria and the user's own question list in com.zalmevex. Every
 * test runs as xiaoming of 计算机学院. Screens are opened with TopicsTest.loaded, and rows are looked
 * up by idx with TopicsTest.row. Results are checked on screen and in the que table. One test
 * follows a question from que_add through que_main to an answer in que_pinglun. One makes the
 * store fail by renaming the table, and one deletes a question by long press.
 */
package com.evtaria;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.row;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The question board (有问必答) of the user's school: ask, answer, my questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = backend();
		// The logged-in user's school decides which rows que_main shows.
		login("xiaoming", "计算机学院");
	}

	@Test
	public void askAndAnswerAQuestion() throws Exception {
		// A question from another school, used to show the board leaves out rows whose yuanxi
		// differs.
		backend.request(null).update("INSERT INTO que(idx, username, infos, yuanxi) VALUES ('other1', 'xiaohong', '外语学院的问题', '外语学院')");
		que_main board = loaded(que_main.class, null);
		board.findViewById(R.id.TextView01).performClick();
		// The add screen is built from the intent that TextView01 on the board started.
		que_add add = Robolectric.buildActivity(que_add.class, shadowOf(board).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.editText2)).setText("图书馆 几点,关门？");
		add.findViewById(R.id.TextView01).performClick();
		until(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful post the add screen starts que_main.
		assertEquals(que_main.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		String idx = backend.request(null).value("SELECT idx FROM que WHERE infos = ?", "图书馆几点，关门？");

		board = loaded(que_main.class, null);
		// other1 belongs to 外语学院, so it is absent from xiaoming's board and row returns null.
		assertNull(row(board, "other1"));
		View row = row(board, idx);
		assertEquals("图书馆几点，关门？", text(row, R.id.textView4));
		// A new question shows 帮助（0）, with no answers yet.
		assertEquals("帮助（0）", text(row, R.id.textView6));
		row.findViewById(R.id.relativeLayout2).performClick();
		// The row opens its answers with a for-result start, so the intent is taken from that
		// queue.
		Intent toAnswers = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals(que_pinglun.class.getName(), toAnswers.getComponent().getClassName());

		// laowang is in the same school but is not the asker, so the answer comes from another
		// user.
		login("laowang", "计算机学院");
		que_pinglun answers = loaded(que_pinglun.class, toAnswers);
		((EditText) answers.findViewById(R.id.editText1)).setText("晚上 十点");
		answers.findViewById(R.id.button1).performClick();
		until(() -> answers.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((ListView) answers.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		ListView list = answers.findViewById(R.id.listView1);
		View answer = list.getAdapter().getView(0, null, list);
		assertEquals("晚上十点  ", text(answer, R.id.textView1));
		assertEquals("【老王】", text(answer, R.id.textView3));

		// A freshly loaded board shows 帮助（1） for the same question after one answer.
		assertEquals("帮助（1）", text(row(loaded(que_main.class, null), idx), R.id.textView6));
	}

	@Test
	public void aQuestionTheServerFailsToStoreStaysInTheForm() throws Exception {
		que_add add = Robolectric.buildActivity(que_add.class).setup().get();
		EditText field = add.findViewById(R.id.editText2);
		field.setText("食堂几点开门？");
		// The table is renamed after the form is filled, so only the store step fails; finally
		// restores it.
		backend.request(null).update("ALTER TABLE que RENAME TO que_away");
		try {
			add.findViewById(R.id.TextView01).performClick();
			until(() -> add.findViewById(R.id.loading).getVisibility() == View.GONE);
		} finally {
			backend.request(null).update("ALTER TABLE que_away RENAME TO que");
		}
		assertEquals("发布失败，请重试！", ShadowToast.getTextOfLatestToast());
		// On failure the typed text stays, no screen is started and the activity is not finishing.
		assertEquals("食堂几点开门？", field.getText().toString());
		assertNull(shadowOf(add).getNextStartedActivity());
		assertFalse(add.isFinishing());
	}

	@Test
	public void deleteOneOfMyQuestions() throws Exception {
		// Two questions by xiaoming and one by xiaohong from another school.
		backend.request(null).update("INSERT INTO que(idx, username, infos, yuanxi) VALUES ('myq1', 'xiaoming', '我的问题一', '计算机学院'),"
				+ " ('myq2', 'xiaoming', '我的问题二', '计算机学院'), ('herq1', 'xiaohong', '她的问题', '外语学院')");
		com.zalmevex.que_main mine = loaded(com.zalmevex.que_main.class, null);
		// The my-questions list leaves out other users' rows.
		assertNull(row(mine, "herq1"));
		// A long press opens a confirm dialog, and its positive button deletes the question.
		row(mine, "myq1").findViewById(R.id.relativeLayout2).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After deleting, the list screen starts itself again.
		assertEquals(com.zalmevex.que_main.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		mine = loaded(com.zalmevex.que_main.class, null);
		assertNull(row(mine, "myq1"));
		assertEquals("我的问题二", text(row(mine, "myq2"), R.id.textView4));
		// value gives null when no row matches, showing the question is gone from the table.
		assertNull(backend.request(null).value("SELECT id FROM que WHERE idx = 'myq1'"));
	}
}
