/*
 * Part of the replacement backend (stubs/backend): the small post boards: 糗事趣事 posts (com.evrevex,
 * com.zalmevex.evrevex_main, com.telrivia.telrivia_main) with likes and comments, zenrevia posts
 * with 点赞/臭鸡蛋 votes and comments, the "love" comments (com.zenroro.pinglun) and the news
 * (com.gg.g_main).
 */
package backend;

import java.util.Map;

class Posts {
	private static final String TIMES = "FORMATDATETIME(%s.times, 'yyyy-MM-dd HH:mm') AS times";

	/** A 糗事趣事 post with its poster; its idx is its id. */
	private static final String EVREVEX = "SELECT e.zan, e.id, CAST(e.id AS VARCHAR) AS idx, e.evrevex_info, e.image_url,"
			+ " u.photo, u.myname, u.username, " + String.format(TIMES, "e") + ", u.id AS userid, u.yuanxi, e.look,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'evrevex' AND p.idx = CAST(e.id AS VARCHAR)) AS pinglun_count"
			+ " FROM evrevex e JOIN users u ON u.username = e.username";

	/** A zenrevia post with its poster and its comment count. */
	private static final String ZENREVIA = "SELECT u.photo, u.myname, u.id AS userid, u.yuanxi, z.id, z.title, z.info, z.image_url,"
			+ " " + String.format(TIMES, "z") + ", z.zan, z.dan,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'zenrevia' AND p.idx = CAST(z.id AS VARCHAR)) AS pinglun"
			+ " FROM zenrevia z JOIN users u ON u.username = z.username";

	/** The comments of one record of a kind, first first. */
	private static final String COMMENTS = "SELECT u.id AS userid, u.myname, u.photo, " + String.format(TIMES, "p") + ", u.username,"
			+ " p.info, p.id, u.yuanxi FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = ? AND p.idx = ? ORDER BY p.id";

	static void register(Map<String, Servlet> s) {
		// 糗事趣事
		s.put("select_evrevex_my", r -> r.list(EVREVEX + " WHERE e.username = ? ORDER BY e.id DESC", r.p("username")));
		s.put("evrevex_list", r -> r.list("SELECT id, REPLACE(evrevex_info, ',', '，') AS title FROM evrevex ORDER BY id DESC"));
		s.put("select_evrevex_info", r -> {
			r.update("UPDATE evrevex SET look = look + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			return r.one(EVREVEX + " WHERE CAST(e.id AS VARCHAR) = ?", r.p("idx")).toString();
		});
		s.put("add_evrevex_zan", r -> {
			r.update("UPDATE evrevex SET zan = zan + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("del_evrevex", r -> {
			r.update("DELETE FROM pinglun WHERE kind = 'evrevex' AND idx = ?", r.p("id"));
			r.update("DELETE FROM evrevex WHERE CAST(id AS VARCHAR) = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_evrevex_pinglun", r -> r.list(COMMENTS, "evrevex", r.p("idx")));
		s.put("add_evrevex_pinglun", r -> {
			String owner = r.value("SELECT username FROM evrevex WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			if (owner == null) {
				return "{\"ok\":\"0\"}";
			}
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('evrevex', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			if (!owner.equals(r.p("username"))) {
				String myname = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
				r.alert(owner, "糗事趣事", (myname == null ? r.p("username") : myname) + "回复了你：" + r.p("info"), r.p("idx"));
			}
			return "{\"ok\":\"1\"}";
		});

		// zenrevia
		s.put("select_zenrevia_page", r -> r.list(ZENREVIA + " ORDER BY z.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("select_zenrevia_info", r -> r.one(ZENREVIA + " WHERE CAST(z.id AS VARCHAR) = ?", r.p("id")).toString());
		s.put("add_zenrevia", r -> {
			r.update("INSERT INTO zenrevia(username, title, info) VALUES (?, ?, ?)", r.p("username"), r.p("title"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_zenrevia_zan", r -> {
			r.update("UPDATE zenrevia SET zan = zan + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_zenrevia_dan", r -> {
			r.update("UPDATE zenrevia SET dan = dan + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_zenrevia_pinglun", r -> r.list(COMMENTS, "zenrevia", r.p("idx")));
		s.put("add_zenrevia_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('zenrevia', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});

		// "love" comments
		s.put("select_love_pinglun", r -> r.list(COMMENTS, "love", r.p("idx")));
		s.put("add_love_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('love', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});

		// news
		s.put("news_list_page", r -> r.list("SELECT news_title, news_info, FORMATDATETIME(times, 'yyyy-MM-dd HH:mm') AS news_time"
				+ " FROM news ORDER BY id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
	}
}
