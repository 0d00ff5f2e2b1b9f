/*
 * Drives the game-call (约战) and team (战队) screens end to end under Robolectric, against a backend
 * seeded with SQL rows. Each case opens the first list row and checks the detail screen's slogan
 * and member count. It then posts two comments, checks their floor labels, opens the member list
 * and counts its rows. One table of cases runs the same steps for calls and for teams. A second
 * test checks that a login name containing a space still sees a game's members.
 */
package com.game;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnono.xq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Game calls (约战) and teams (战队): the list, the detail, comments by floor and the members. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Builds the row view for position 0 straight from the adapter, so the test can read and click
	 * the first entry without the list being laid out.
	 */
	private static View first(Activity a) {
		ListView list = a.findViewById(R.id.listView1);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void callsAndTeamsShowDetailsCommentsByFloorAndMembers() throws Exception {
		Backend backend = backend();
		login("xiaoming", "计算机学院");
		// Seeds one row of each kind, 'game' with idx g1 and 'game_dui' with idx d1, so the call
		// list and the team list each have a first row whose texts the cases check.
		backend.request(null).update("INSERT INTO game(kind, idx, username, game_title, game_name, game_kouhao, game_info) VALUES"
				+ " ('game', 'g1', 'xiaoming', '周末开黑', '英雄联盟', '来战', '晚八点'), ('game_dui', 'd1', 'xiaohong', '校队', '王者荣耀', '必胜', '招人')");
		// g1 gets two members and d1 gets one; these give the expected 约战人数：2 and 战队人数：1 and the
		// member-list sizes in the last column of the cases.
		backend.request(null).update("INSERT INTO game_user(idx, username) VALUES ('g1', 'xiaoming'), ('g1', 'xiaohong'), ('d1', 'laowang')");
		// Each case holds, in order: list screen, detail screen, comments screen, members screen,
		// expected slogan, expected member-count button text, expected member-list size. The loop
		// reads them by position, so a new case must keep this order.
		Object[][] cases = {{game_main.class, game_info.class, game_pinglun.class, fangwen.class, "约战口号：来战", "约战人数：2", 2},
				{game_dui.class, game_dui_info.class, game_dui_pinglun.class, fangwen_dui.class, "战队口号：必胜", "战队人数：1", 1}};
		for (Object[] c : cases) {
			Activity list = loaded((Class<? extends Activity>) c[0], null);
			first(list).findViewById(R.id.relativeLayout2).performClick();
			// The detail screen is built from the intent the list actually started, so it loads
			// the idx the clicked row sent.
			Activity info = loaded((Class<? extends Activity>) c[1], shadowOf(list).getNextStartedActivityForResult().intent);
			View content = info.findViewById(android.R.id.content);
			assertEquals(c[4], text(content, R.id.textView4));
			assertEquals(c[5], text(content, R.id.button1));

			info.findViewById(R.id.button3).performClick();
			Intent toComments = shadowOf(info).getNextStartedActivityForResult().intent;
			// The comment button's target is checked by class name before the screen is built, so
			// a button wired to the wrong screen fails here.
			assertEquals(((Class<?>) c[2]).getName(), toComments.getComponent().getClassName());
			Activity comments = loaded((Class<? extends Activity>) c[2], toComments);
			// Each send waits until loading is gone and the send button is visible again before
			// the next one, so the two comments are stored in posting order.
			for (String words : new String[] {"第一", "第二"}) {
				((EditText) comments.findViewById(R.id.editText1)).setText(words);
				comments.findViewById(R.id.button1).performClick();
				until(() -> comments.findViewById(R.id.loading).getVisibility() == View.GONE
						&& comments.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
			}
			ListView floors = comments.findViewById(R.id.listView1);
			// Floors follow posting order: 第一 becomes #1 楼 and 第二 becomes #2 楼.
			assertEquals("#1 楼", text(floors.getAdapter().getView(0, null, floors), R.id.numberid));
			assertEquals("#2 楼", text(floors.getAdapter().getView(1, null, floors), R.id.numberid));

			info.findViewById(R.id.button1).performClick();
			Intent toMembers = shadowOf(info).getNextStartedActivityForResult().intent;
			assertEquals(((Class<?>) c[3]).getName(), toMembers.getComponent().getClassName());
			Activity members = loaded((Class<? extends Activity>) c[3], toMembers);
			assertEquals(c[6], ((ListView) members.findViewById(R.id.listView1)).getAdapter().getCount());
		}
	}

	@Test
	public void anAccountWithASpaceSeesAGamesMembers() throws Exception {
		// The member row for gSpace is bound through parameters, and the member screen is opened
		// directly with that idx, so only the member lookup under a login with a space is tested.
		backend().request(null).update("INSERT INTO game_user(idx, username) VALUES (?, ?)", "gSpace", "xiaohong");
		login("xiao ming", "计算机学院");
		fangwen members = loaded(fangwen.class, new Intent().putExtra("idx", "gSpace"));
		assertEquals(1, ((ListView) members.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
