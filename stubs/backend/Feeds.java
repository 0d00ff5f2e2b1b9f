/*
 * Part of the replacement backend (stubs/backend): the 新鲜事 posts (com.lorribex xinxianshi,
 * n_main_txt, txt_info, img_info, pinglun, MessageService; com.velmerio.xinxianshi, the 朋友圈 of
 * my posts and my friends'; com.zalmevex.xinxianshi, my posts). Opening a post counts a look, a
 * like or a comment by another user tells the poster (新鲜事儿); comments are pinglun rows of
 * kind 'xinxianshi'.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Feeds {
	/** A post as the lists and the detail screens read it, with its poster. */
	private static final String POST = "SELECT x.id, x.info, x.image_url, x.types, x.look, x.love AS lovecount,"
			+ " FORMATDATETIME(x.times, 'yyyy-MM-dd HH:mm') AS times, u.myname, u.photo, u.jifen, u.id AS userid, u.id AS idx,"
			+ " u.sex, u.yuanxi, u.username,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'xinxianshi' AND p.idx = CAST(x.id AS VARCHAR)) AS plcount"
			+ " FROM xinxianshi x JOIN users u ON u.username = x.username";

	static void register(Map<String, Servlet> s) {
		s.put("xinxianshi_list_page", r -> r.list(POST + " ORDER BY x.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("pengyouquan_list_page", r -> r.list(POST + " WHERE x.username = ? OR x.username IN"
				+ " (SELECT CASE WHEN f.username = ? THEN f.myfriend ELSE f.username END FROM myfriend f"
				+ " WHERE f.zt = '1' AND (f.username = ? OR f.myfriend = ?)) ORDER BY x.id DESC LIMIT ? OFFSET ?",
				r.p("username"), r.p("username"), r.p("username"), r.p("username"), Request.PAGE, r.offset()));
		s.put("xinxianshi_list_my", r -> r.list(POST + " WHERE x.username = ? ORDER BY x.id DESC", r.p("username")));
		s.put("newsinfo", r -> {
			r.update("UPDATE xinxianshi SET look = look + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("id"));
			return r.one(POST + " WHERE CAST(x.id AS VARCHAR) = ?", r.p("id")).toString();
		});
		s.put("add_newinfo_txt", r -> {
			r.update("INSERT INTO xinxianshi(username, info) VALUES (?, ?)", r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});
		// A share (分享) of what username did; p names the kind (fenxiangqushi: a 新鲜事).
		s.put("add_class_old", r -> {
			r.update("INSERT INTO class_old(username, p, info) VALUES (?, ?, ?)", r.p("username"), r.p("p"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});
		s.put("del_xinxianshi", r -> {
			r.update("DELETE FROM xinxianshi WHERE CAST(id AS VARCHAR) = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_newinfo_love", r -> {
			r.update("UPDATE xinxianshi SET love = love + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			tell(r, "喜欢了你的新鲜事");
			return "{\"ok\":\"1\"}";
		});
		s.put("select_newinfo_pinglun", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, p.info,"
				+ " FORMATDATETIME(p.times, 'yyyy-MM-dd HH:mm') AS times FROM pinglun p JOIN users u ON u.username = p.username"
				+ " WHERE p.kind = 'xinxianshi' AND p.idx = ? ORDER BY p.id", r.p("idx")));
		s.put("add_newinfo_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('xinxianshi', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			tell(r, "评论：" + r.p("info"));
			return "{\"ok\":\"1\"}";
		});
		// alert_reads for 新鲜事儿, with the types (txt or img) of the post alert_id names.
		s.put("alert_reads_xinxianshi", r -> {
			JSONObject alert = new JSONObject(Backend.servlets.get("alert_reads").handle(r));
			String types = r.value("SELECT types FROM xinxianshi WHERE CAST(id AS VARCHAR) = ?", alert.getString("alert_id"));
			return alert.put("types", types == null ? "无" : types).toString();
		});
	}

	/** A 新鲜事儿 alert to the poster of post idx, unless the poster did it. */
	private static void tell(Request r, String what) throws Exception {
		String poster = r.value("SELECT username FROM xinxianshi WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
		if (poster != null && !poster.equals(r.p("username"))) {
			String name = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
			r.alert(poster, "新鲜事儿", (name == null ? r.p("username") : name) + what, r.p("idx"));
		}
	}
}
