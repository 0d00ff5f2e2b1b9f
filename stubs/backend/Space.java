/* Part of the replacement backend (stubs/backend): a user's space (profile, visitors, friends, guestbook, impressions, moods, signatures). */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Space {
	/** The visitors of a user, latest visit first, one row each. */
	private static final String VISITORS = "SELECT u.photo, u.myname, u.sex, u.id, u.qianming, u.yuanxi, u.iphone, u.jifen, u.dou, " + Gifts.SIGNED_IN + ", MAX(f.times) AS times"
			+ " FROM fangwen f JOIN users u ON u.username = f.visitor WHERE f.username = ?"
			+ " GROUP BY u.photo, u.myname, u.sex, u.id, u.qianming, u.yuanxi, u.iphone, u.jifen, u.dou, u.username ORDER BY MAX(f.times) DESC, u.id";

	static void register(Map<String, Servlet> s) {
		s.put("select_userinfo_id", r -> {
			JSONObject user = r.one("SELECT username, myname, xinfo, sex, yuanxi, qianming, spk_url, photo, zt FROM users WHERE id = ?", r.p("id"));
			if (user.has("username") && !r.p("username").isEmpty() && !r.p("username").equals(user.getString("username"))) {
				r.update("INSERT INTO fangwen(username, visitor) VALUES (?, ?)", user.getString("username"), r.p("username"));
			}
			return user.toString();
		});
		s.put("select_user_fangwen_page", r -> {
			String people = r.value("SELECT COUNT(DISTINCT visitor) FROM fangwen WHERE username = ?", r.p("username"));
			org.json.JSONArray rows = new org.json.JSONArray(r.list(VISITORS + " LIMIT ? OFFSET ?", r.p("username"), Request.PAGE, r.offset()));
			for (int i = 0; i < rows.length(); i++) {
				rows.getJSONObject(i).put("count_people", people);
			}
			return rows.toString();
		});
		s.put("select_user_fangwen", r -> r.list(VISITORS, r.p("username")));
		s.put("add_myfriend", r -> {
			String asked = r.value("SELECT zt FROM myfriend WHERE (username = ? AND myfriend = ?) OR (username = ? AND myfriend = ?)",
					r.p("username"), r.p("myfriend"), r.p("myfriend"), r.p("username"));
			if (asked == null) {
				r.update("INSERT INTO myfriend(username, myfriend) VALUES (?, ?)", r.p("username"), r.p("myfriend"));
			}
			return new JSONObject().put("zt", asked == null ? "0" : "1").toString();
		});
		s.put("zt_1", r -> {
			r.update("UPDATE users SET zt = ? WHERE username = ?", r.p("zt"), r.p("username"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_user_liuyan", r -> {
			r.update("INSERT INTO liuyan(l_user, username, l_info) VALUES (?, ?, ?)", r.p("l_user"), r.p("username"), r.p("l_info"));
			r.alert(r.p("l_user"), "留言信息", r.p("l_info"), "0");
			return "{\"ok\":\"1\"}";
		});
		s.put("add_my_yinxiang", r -> {
			r.update("INSERT INTO yinxiang(uname, username, y_info) VALUES (?, ?, ?)", r.p("uname"), r.p("username"), r.p("y_info"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_user_yinxiang_page", r -> r.list("SELECT y.id, u.photo, u.myname, y.y_info, y.times, u.id AS userid,"
				+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'yinxiang' AND p.idx = CAST(y.id AS VARCHAR)) AS pl_count"
				+ " FROM yinxiang y JOIN users u ON u.username = y.username WHERE y.uname = ? ORDER BY y.id DESC LIMIT ? OFFSET ?",
				r.p("username"), Request.PAGE, r.offset()));
		s.put("select_xinqing_list_page", r -> r.list("SELECT u.id AS idx, u.photo, x.xinfo, x.times, x.id AS idd,"
				+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'xinqing' AND p.idx = CAST(x.id AS VARCHAR)) AS pinglun"
				+ " FROM xinqing x JOIN users u ON u.username = x.username WHERE x.username = ? ORDER BY x.id DESC LIMIT ? OFFSET ?",
				r.p("username"), Request.PAGE, r.offset()));
		s.put("select_qianming_user_page", r -> r.list("SELECT u.id, u.photo, q.b_info, q.times, q.id AS idd,"
				+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'qianming' AND p.idx = CAST(q.id AS VARCHAR)) AS pinglun"
				+ " FROM qianming q JOIN users u ON u.username = q.username WHERE q.username = ? ORDER BY q.id DESC LIMIT ? OFFSET ?",
				r.p("username"), Request.PAGE, r.offset()));
		s.put("alert_reads", r -> {
			JSONObject last = r.one("SELECT info AS alert_title, alert_id FROM alerts WHERE username = ? AND alert_type = ? AND NOT is_read ORDER BY id DESC LIMIT 1",
					r.p("username"), r.p("alert_types"));
			String reads = r.value("SELECT COUNT(*) FROM alerts WHERE username = ? AND alert_type = ? AND NOT is_read", r.p("username"), r.p("alert_types"));
			r.update("UPDATE alerts SET is_read = TRUE WHERE username = ? AND alert_type = ?", r.p("username"), r.p("alert_types"));
			if (!last.has("alert_id")) {
				last.put("alert_title", "无").put("alert_id", "0");
			}
			return last.put("reads", reads).toString();
		});
	}
}
