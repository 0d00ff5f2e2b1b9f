/*
 * Part of the replacement backend (stubs/backend): the topic board (话题表决: topics, their picture,
 * votes and comments) and the question board (有问必答: questions of a school and their answers).
 */
package backend;

import java.util.Map;

class Topics {
	private static final String HUATI = "SELECT h.id, h.idx, h.infos,"
			+ " " + Notices.image("huati", "h") + ","
			+ " u.photo, u.myname, h.username, h.times, u.id AS userid, h.okk, h.noo,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'huati' AND p.idx = h.idx) AS pinglun_count, u.yuanxi"
			+ " FROM huati h JOIN users u ON u.username = h.username";
	private static final String QUE = "SELECT q.id, q.idx, q.infos, u.photo, u.myname, q.username, q.times, u.id AS userid,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'que' AND p.idx = q.idx) AS pinglun_count, q.yuanxi"
			+ " FROM que q JOIN users u ON u.username = q.username";
	/** The comments of one record of a kind, oldest first. */
	private static final String COMMENTS = "SELECT u.id AS userid, u.myname, u.photo, p.times, p.username, p.info, p.id, u.yuanxi"
			+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = ? AND p.idx = ? ORDER BY p.id";

	static void register(Map<String, Servlet> s) {
		s.put("select_huati_page", r -> r.list(HUATI + " ORDER BY h.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("select_huati_my", r -> r.list(HUATI + " WHERE h.username = ? ORDER BY h.id DESC", r.p("username")));
		s.put("add_huati", r -> {
			r.update("INSERT INTO huati(idx, username, infos) VALUES (?, ?, ?)", r.p("idx"), r.p("username"), r.p("infos"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_huati_okk", r -> {
			r.update("UPDATE huati SET okk = okk + 1 WHERE idx = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_huati_noo", r -> {
			r.update("UPDATE huati SET noo = noo + 1 WHERE idx = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_huati_pinglun", r -> r.list(COMMENTS, "huati", r.p("idx")));
		s.put("select_huati_pinglun_message", r -> r.list(COMMENTS, "huati", r.p("idx")));
		s.put("add_huati_pinglun", r -> comment(r, "huati", "SELECT username FROM huati WHERE idx = ?", "话题表决", "评论了你的话题："));
		s.put("del_huati", r -> {
			r.update("DELETE FROM huati WHERE idx = ?", r.p("id"));
			r.update("DELETE FROM img WHERE kind = 'huati' AND idx = ?", r.p("id"));
			r.update("DELETE FROM pinglun WHERE kind = 'huati' AND idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});

		s.put("select_que_page", r -> r.list(QUE + " WHERE q.yuanxi = ? ORDER BY q.id DESC LIMIT ? OFFSET ?", r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_que_my", r -> r.list(QUE + " WHERE q.username = ? ORDER BY q.id DESC", r.p("username")));
		s.put("add_que", r -> {
			r.update("INSERT INTO que(idx, username, infos, yuanxi) VALUES (?, ?, ?, ?)", r.p("idx"), r.p("username"), r.p("infos"), r.p("yuanxi"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_que_pinglun", r -> r.list(COMMENTS, "que", r.p("idx")));
		s.put("add_que_pinglun", r -> comment(r, "que", "SELECT username FROM que WHERE idx = ?", "有问必答", "回答了你的问题："));
		s.put("del_que", r -> {
			r.update("DELETE FROM que WHERE idx = ?", r.p("id"));
			r.update("DELETE FROM pinglun WHERE kind = 'que' AND idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
	}

	/** Stores a comment on record idx of a kind and alerts the record's owner unless he wrote it. */
	static String comment(Request r, String kind, String ownerSql, String alertType, String says) throws Exception {
		r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES (?, ?, ?, ?)", kind, r.p("idx"), r.p("username"), r.p("info"));
		String owner = r.value(ownerSql, r.p("idx"));
		if (owner != null && !owner.equals(r.p("username"))) {
			String name = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
			r.alert(owner, alertType, (name == null ? r.p("username") : name) + says + r.p("info"), r.p("idx"));
		}
		return "{\"ok\":\"1\"}";
	}
}
