/*
 * Part of the replacement backend (stubs/backend): finding people to add as friends (com.alnetix
 * add_class_class, add_myfirend_suiji/fujin, add_myfriend_select), the inbox of private messages
 * and its count (spk_read, MessageService), and interest groups with their chat and members
 * (com.velnedor friend_main, qun_add, xingqu_main, spk_to, fangwen; com.zalmevex.qun_main).
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Groups {
	/** The user columns the people lists read (com.obveren.LoaderAdapter, com.alnetix.LoaderAdapter1). */
	private static final String PEOPLE = "SELECT u.username, u.photo, u.myname, u.iphone, u.sex,"
			+ " FORMATDATETIME(u.times, 'yyyy-MM-dd HH:mm:ss') AS times, u.id, u.qianming, u.jifen, u.dou, " + Gifts.SIGNED_IN + " FROM users u";

	/** A group row: idx (and id) the group, userid and myname its creator, count_spk its members, count_hot its messages. */
	private static final String GROUPS = "SELECT z.id AS idx, z.id, z.zu_type, z.zu_name, u.myname, u.id AS userid,"
			+ " FORMATDATETIME(z.times, 'yyyy-MM-dd HH:mm:ss') AS times,"
			+ " (SELECT COUNT(*) FROM xiaozu_user m WHERE m.zu_id = z.id) AS count_spk,"
			+ " (SELECT COUNT(*) FROM xiaozu_spk s WHERE s.zu_id = z.id) AS count_hot"
			+ " FROM xiaozu z JOIN users u ON u.username = z.username";

	static void register(Map<String, Servlet> s) {
		// Users of a school (yuanxi), or of the school of username when no yuanxi is given.
		s.put("student_list_page", r -> r.list(PEOPLE
				+ " WHERE u.yuanxi = COALESCE(NULLIF(?, ''), (SELECT yuanxi FROM users WHERE username = ?)) ORDER BY u.id LIMIT ? OFFSET ?",
				r.p("yuanxi"), r.p("username"), Request.PAGE, r.offset()));
		// People to add (附近的人, 随机添加): every user, the newest first.
		s.put("select_myfriend_fujin_page", r -> r.list(PEOPLE + " ORDER BY u.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		// A user by account ({} when there is none).
		s.put("select_userinfo", r -> r.one("SELECT id, username, myname, photo, sex, yuanxi, qianming FROM users WHERE username = ?",
				r.p("username")).toString());

		// Private messages (spk_vs) received by username: the inbox shows them all and reads them.
		s.put("select_spk_read", r -> {
			String rows = r.list("SELECT u.photo, u.myname, s.info AS readinfo, s.username,"
					+ " FORMATDATETIME(s.times, 'yyyy-MM-dd HH:mm:ss') AS times, s.id, s.mic"
					+ " FROM spk_vs s JOIN users u ON u.username = s.username WHERE s.myfriend = ? ORDER BY s.id DESC",
					r.p("username"));
			r.update("MERGE INTO spk_vs_read(username, last_id) KEY(username)"
					+ " VALUES (?, COALESCE((SELECT MAX(id) FROM spk_vs WHERE myfriend = ?), 0))", r.p("username"), r.p("username"));
			return rows;
		});
		// The number of private messages username has not seen in the inbox yet.
		s.put("xiaoxi", r -> new JSONObject().put("news", r.value("SELECT COUNT(*) FROM spk_vs WHERE myfriend = ?"
				+ " AND id > COALESCE((SELECT last_id FROM spk_vs_read WHERE username = ?), 0)", r.p("username"), r.p("username"))).toString());

		// Groups created by the friends of username (小组 tab), by username (my groups), and all of them, the liveliest first (星圈).
		s.put("select_xiaozu_friend", r -> r.list(GROUPS + " WHERE z.username IN (SELECT CASE WHEN f.username = ? THEN f.myfriend ELSE f.username END"
				+ " FROM myfriend f WHERE f.zt = '1' AND (f.username = ? OR f.myfriend = ?)) ORDER BY z.id DESC",
				r.p("username"), r.p("username"), r.p("username")));
		s.put("select_xiaozu_my", r -> r.list(GROUPS + " WHERE z.username = ? ORDER BY z.id DESC", r.p("username")));
		s.put("select_xiaozu_xingqu", r -> r.list(GROUPS + " ORDER BY count_hot DESC, z.id DESC"));
		s.put("add_xiaozu", r -> {
			r.update("INSERT INTO xiaozu(username, zu_name, zu_type) VALUES (?, ?, ?)", r.p("username"), r.p("zu_name"), r.p("zu_type"));
			String id = r.value("SELECT MAX(id) FROM xiaozu WHERE username = ?", r.p("username"));
			r.update("INSERT INTO xiaozu_user(zu_id, username) VALUES (?, ?)", id, r.p("username"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_xiaozu_1", r -> {
			join(r, r.p("id"), r.p("username"));
			return "{\"ok\":\"1\"}";
		});
		s.put("del_xiaozu", r -> {
			r.update("DELETE FROM xiaozu_spk WHERE zu_id = ?", r.p("id"));
			r.update("DELETE FROM xiaozu_user WHERE zu_id = ?", r.p("id"));
			r.update("DELETE FROM xiaozu WHERE id = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_xiaozu_user", r -> r.list("SELECT u.photo, u.myname, u.iphone, u.sex, FORMATDATETIME(m.times, 'yyyy-MM-dd HH:mm:ss') AS times,"
				+ " u.id, u.qianming, u.jifen, u.dou, " + Gifts.SIGNED_IN + " FROM xiaozu_user m JOIN users u ON u.username = m.username"
				+ " WHERE m.zu_id = ? ORDER BY m.id", r.p("idx")));

		// The chat of group idx, oldest first; spk_to is the sender, files "yes" a voice URL in info.
		s.put("select_spk_to", r -> r.list("SELECT s.info, s.username AS spk_to, s.files, FORMATDATETIME(s.times, 'yyyy-MM-dd HH:mm:ss') AS times,"
				+ " u.myname, u.photo AS image_url, u.id AS userid, (SELECT COUNT(*) FROM xiaozu_user m WHERE m.zu_id = s.zu_id) AS count_spk"
				+ " FROM xiaozu_spk s JOIN users u ON u.username = s.username WHERE s.zu_id = ? ORDER BY s.id", r.p("idx")));
		// A line or a voice clip in group idx; whoever writes there is a member.
		s.put("add_zu_spk", r -> {
			if (r.value("SELECT id FROM xiaozu WHERE id = ?", r.p("idx")) != null) {
				r.update("INSERT INTO xiaozu_spk(zu_id, username, info, files) VALUES (?, ?, ?, ?)",
						r.p("idx"), r.p("username"), r.p("info"), "yes".equals(r.p("files")) ? "yes" : "no");
				join(r, r.p("idx"), r.p("username"));
			}
			return "{\"ok\":\"1\"}";
		});
	}

	/** Makes username a member of the group id, once. */
	private static void join(Request r, String id, String username) throws Exception {
		r.update("INSERT INTO xiaozu_user(zu_id, username) SELECT z.id, ? FROM xiaozu z WHERE z.id = ?"
				+ " AND NOT EXISTS (SELECT 1 FROM xiaozu_user m WHERE m.zu_id = z.id AND m.username = ?)", username, id, username);
	}
}
