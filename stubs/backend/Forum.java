/*
 * Part of the replacement backend (stubs/backend): the forum (贴吧, com.w): posts with their picture
 * and voice (img/spk rows of kind 'fatie'), 人气 (renqi, one per opening) and 赞 (look), replies with
 * their floors and 顶, replies to a reply; my posts (com.zalmevex.school_main) and the class board
 * (com.obveren.myclass_main*: the posts of a school). A reply tells the post's author (alert 微聊).
 */
package backend;

import java.util.Map;

class Forum {
	private static final String OK = "{\"ok\":\"1\"}";

	/** A post as the lists read it; zan is its number, look its 赞. */
	private static final String FATIE = "SELECT f.id AS zan, f.id, f.idx, f.fatie_title, f.fatie_info, " + Notices.image("fatie", "f") + ","
			+ " COALESCE((SELECT v.spk_url FROM spk v WHERE v.kind = 'fatie' AND v.idx = f.idx ORDER BY v.id DESC LIMIT 1), '无') AS spk_url,"
			+ " u.photo, u.myname, f.username, f.times, u.id AS userid, f.look, f.renqi, f.yuanxi,"
			+ " (SELECT COUNT(*) FROM fatie_pinglun p WHERE p.fatie_idx = f.idx) AS pinglun_count"
			+ " FROM fatie f JOIN users u ON u.username = f.username";

	static void register(Map<String, Servlet> s) {
		// A post carries its poster's school (the class board lists a school's posts).
		s.put("add_fatie", r -> {
			r.update("INSERT INTO fatie(idx, username, fatie_title, fatie_info, yuanxi)"
					+ " SELECT ?, username, ?, ?, yuanxi FROM users WHERE username = ?",
					r.p("idx"), r.p("fatie_title"), r.p("fatie_info"), r.p("username"));
			return OK;
		});
		s.put("select_fatie_page", r -> r.list(FATIE + " ORDER BY f.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("select_fatie_my", r -> r.list(FATIE + " WHERE f.username = ? ORDER BY f.id DESC", r.p("username")));
		s.put("select_fatie_class_page", r -> r.list(FATIE + " WHERE f.yuanxi = ? ORDER BY f.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_fatie_info", r -> {
			r.update("UPDATE fatie SET renqi = renqi + 1 WHERE idx = ?", r.p("idx"));
			return r.one(FATIE + " WHERE f.idx = ?", r.p("idx")).toString();
		});
		s.put("add_fatie_zan", r -> {
			r.update("UPDATE fatie SET look = look + 1 WHERE idx = ?", r.p("idx"));
			return OK;
		});
		s.put("del_fatie", r -> {
			r.update("DELETE FROM pinglun WHERE kind = 'fatie_huifu' AND idx IN"
					+ " (SELECT CAST(id AS VARCHAR) FROM fatie_pinglun WHERE fatie_idx = ?)", r.p("id"));
			r.update("DELETE FROM fatie_pinglun WHERE fatie_idx = ?", r.p("id"));
			r.update("DELETE FROM img WHERE kind = 'fatie' AND idx = ?", r.p("id"));
			r.update("DELETE FROM spk WHERE kind = 'fatie' AND idx = ?", r.p("id"));
			r.update("DELETE FROM fatie WHERE idx = ?", r.p("id"));
			return OK;
		});

		// Replies, oldest first: id is the floor, idx the reply, h_counts its own replies.
		s.put("select_fatie_pinglun", r -> r.list("SELECT ROW_NUMBER() OVER (ORDER BY p.id) AS id, CAST(p.id AS VARCHAR) AS idx,"
				+ " p.info, p.username, p.times, u.id AS userid, u.myname, u.yuanxi, u.photo, p.iptype, p.counts,"
				+ " (SELECT COUNT(*) FROM pinglun h WHERE h.kind = 'fatie_huifu' AND h.idx = CAST(p.id AS VARCHAR)) AS h_counts"
				+ " FROM fatie_pinglun p JOIN users u ON u.username = p.username WHERE p.fatie_idx = ? ORDER BY p.id", r.p("idx")));
		s.put("add_fatie_pinglun", r -> {
			r.update("INSERT INTO fatie_pinglun(fatie_idx, username, info) VALUES (?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			String author = r.value("SELECT username FROM fatie WHERE idx = ?", r.p("idx"));
			if (author != null && !author.equals(r.p("username"))) {
				String myname = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
				r.alert(author, "微聊", (myname == null ? r.p("username") : myname) + "回复了你：" + r.p("info"), r.p("idx"));
			}
			return OK;
		});
		s.put("add_fatie_ding", r -> {
			r.update("UPDATE fatie_pinglun SET counts = counts + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("id"));
			return OK;
		});
		s.put("select_fatie_huifu", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, p.times, p.username, p.info, p.id"
				+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = 'fatie_huifu' AND p.idx = ? ORDER BY p.id", r.p("idx")));
		s.put("add_fatie_huifu", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('fatie_huifu', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return OK;
		});
	}
}
