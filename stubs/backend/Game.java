/*
 * Part of the replacement backend (stubs/backend): game calls (约战, kind 'game') and teams (战队,
 * kind 'game_dui') of com.game: their lists, details, members and comments (pinglun kind 'game';
 * a call's or team's idx names its members and comments alike).
 */
package backend;

import java.util.Map;

class Game {
	private static final String GAME = "SELECT g.idx, g.game_name, g.game_kouhao, g.game_title, g.game_qq, g.game_yy, g.game_info, g.times,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'game' AND p.idx = g.idx) AS pinglun_count,"
			+ " (SELECT COUNT(*) FROM game_user m WHERE m.idx = g.idx) AS game_count FROM game g";

	static void register(Map<String, Servlet> s) {
		s.put("select_game_list", r -> r.list(GAME + " WHERE g.kind = 'game' ORDER BY g.id DESC"));
		s.put("select_game_dui_list", r -> r.list(GAME + " WHERE g.kind = 'game_dui' ORDER BY g.id DESC"));
		s.put("select_game_info", r -> r.one(GAME + " WHERE g.idx = ?", r.p("idx")).toString());
		s.put("select_game_user_page", r -> r.list("SELECT u.photo, u.myname, u.iphone, u.sex, m.times, u.id, u.qianming, u.jifen,"
				+ " u.dou, " + Gifts.SIGNED_IN + ", u.yuanxi AS xueyuan FROM game_user m JOIN users u ON u.username = m.username"
				+ " WHERE m.idx = ? ORDER BY m.id LIMIT ? OFFSET ?", r.p("idx"), Request.PAGE, r.offset()));
		s.put("select_game_pinglun", r -> r.list(Comments.SQL, "game", r.p("idx")));
		s.put("add_game_pinglun", r -> Comments.add(r, "game"));
	}
}
