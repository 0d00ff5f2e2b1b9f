/*
 * Part of the replacement backend (stubs/backend): a user's guestbook (select_user_liuyan_page) and
 * the replies to a guestbook message, an impression, a signature and a mood (select_X / add_X),
 * kept in the generic pinglun table under the kinds liuyan, yinxiang, qianming and xinqing.
 */
package backend;

import java.util.Map;

class Guestbook {
	/** Screen suffix of each reply list, and the pinglun kind it keeps. */
	static final String[][] REPLIES = {
		{"liuyan_huifu", "liuyan"},
		{"yinxiang_huifu", "yinxiang"},
		{"qianming_pinglun", "qianming"},
		{"xinqing_pinglun", "xinqing"},
	};

	static void register(Map<String, Servlet> s) {
		s.put("select_user_liuyan_page", r -> r.list(
				"SELECT l.id, u.photo, u.myname, l.l_info, FORMATDATETIME(l.times, 'yyyy-MM-dd HH:mm') AS times, u.id AS userid,"
						+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = ? AND p.idx = CAST(l.id AS VARCHAR)) AS pl_count"
						+ " FROM liuyan l JOIN users u ON u.username = l.username"
						+ " WHERE l.l_user = ? ORDER BY l.id DESC LIMIT ? OFFSET ?",
				"liuyan", r.p("username"), Request.PAGE, r.offset()));
		for (final String[] reply : REPLIES) {
			final String kind = reply[1];
			s.put("select_" + reply[0], r -> r.list(
					"SELECT u.id AS userid, u.myname, u.photo, FORMATDATETIME(p.times, 'yyyy-MM-dd HH:mm') AS times,"
							+ " p.username, p.info, p.id"
							+ " FROM pinglun p JOIN users u ON u.username = p.username"
							+ " WHERE p.kind = ? AND p.idx = ? ORDER BY p.id",
					kind, r.p("idx")));
			s.put("add_" + reply[0], r -> {
				r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES (?, ?, ?, ?)", kind, r.p("idx"), r.p("username"), r.p("info"));
				return "{\"ok\":\"1\"}";
			});
		}
	}
}
