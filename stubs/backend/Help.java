/*
 * Part of the replacement backend (stubs/backend): help requests (帮帮忙, com.ralnetor). One posts a
 * request, another student takes it (接单) and finishes it and leaves a message, both sides rate each
 * other; finishing and the message each add a point to the helper's credit (信誉值) with a history
 * line. A request's picture and voice are the latest img and spk rows of kind 'bang' (Notices, Voice).
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Help {
	private static final String OK = "{\"ok\":\"1\"}";

	/** The credit score of the user the SQL expression names: the sum of his history, within 0..600. */
	private static String score(String user) {
		return "LEAST(600, GREATEST(0, COALESCE((SELECT SUM(x.points) FROM bang_xinyu x WHERE x.username = " + user + "), 0)))";
	}

	/** How many ratings the user the SQL expression names received: of one type, or all when types is null. */
	private static String ratings(String user, String types) {
		return "(SELECT COUNT(*) FROM bang_pingjia p WHERE p.users = " + user + (types == null ? "" : " AND p.types = '" + types + "'") + ")";
	}

	/** A request as the lists show it (rows bang_list). */
	private static final String ROW = "SELECT b.idx, b.people, b.address, b.phone, " + Notices.image("bang", "b") + ", "
			+ Notices.voice("bang", "b") + ", b.sex, b.moneys, b.b_info, b.help_type, b.times, b.zt, u.myname, u.photo, b.yuanxi, u.id AS userid";
	private static final String FROM = " FROM bang b JOIN users u ON u.username = b.username";
	/** One request with its poster's credit and the ratings he received. */
	private static final String INFO = ROW + ", b.username, " + score("b.username") + " AS xinyu, " + ratings("b.username", "好评")
			+ " AS haoping, " + ratings("b.username", "中评") + " AS zhongping, " + ratings("b.username", "差评") + " AS chaping";
	/** The ratings of one type that one user received, newest first: the value of the last ? names him. */
	private static final String RATINGS = "SELECT p.idx, p.types, p.b_info, p.times, u.myname, u.photo, u.yuanxi, u.id AS userid"
			+ " FROM bang_pingjia p JOIN users u ON u.username = p.username WHERE p.types = ? AND p.users = ";

	static void register(Map<String, Servlet> s) {
		s.put("add_bang", r -> {
			r.update("INSERT INTO bang(idx, username, people, address, phone, sex, moneys, b_info, help_type, yuanxi) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("people"), r.p("address"), r.p("phone"), r.p("sex"), r.p("moneys"), r.p("b_info"),
					r.p("help_type"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_bang_list", r -> r.list(ROW + FROM + " WHERE b.username = ? ORDER BY b.id DESC", r.p("username")));
		s.put("select_bang_list_page", r -> r.list(ROW + FROM + " WHERE b.yuanxi = ? ORDER BY b.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), Request.PAGE, r.offset()));
		// 任务列表: num 2 the tasks username finished, 3 the requests he posted, else the tasks he has taken.
		s.put("select_bang_renwu", r -> r.list(ROW + FROM + " WHERE " + ("3".equals(r.p("num")) ? "b.username = ?"
				: "b.helper = ? AND b.zt = '" + ("2".equals(r.p("num")) ? "2" : "1") + "'") + " ORDER BY b.id DESC", r.p("username")));
		s.put("select_bang_info", r -> r.one(INFO + FROM + " WHERE b.idx = ?", r.p("idx")).toString());
		// The poster's view: the helper (ex '1' once there is one), his credit and ratings, whether he left
		// a message (liuyan) and whether the poster rated him (pl). Nothing files complaints (tousu).
		s.put("select_bang_info_my", r -> {
			JSONObject o = r.one(INFO + ", b.phone AS iphone, CASE WHEN b.helper IS NULL THEN '0' ELSE '1' END AS ex, h.myname AS my_myname,"
					+ " h.yuanxi AS my_yuanxi, " + score("b.helper") + " AS my_xinyu, b.j_times, " + ratings("b.helper", null) + " AS my_pinglun,"
					+ " '0' AS tousu, h.photo AS my_photo, h.id AS my_userid, b.helper AS username_p,"
					+ " CASE WHEN b.liuyan IS NULL THEN '0' ELSE '1' END AS liuyan,"
					+ " CASE WHEN EXISTS (SELECT 1 FROM bang_pingjia p WHERE p.idx = b.idx AND p.username = b.username) THEN '1' ELSE '0' END AS pl"
					+ FROM + " LEFT JOIN users h ON h.username = b.helper WHERE b.idx = ?", r.p("idx"));
			String photo = o.optString("my_photo");
			if (photo.contains("/") && !photo.startsWith("http")) {
				o.put("my_photo", r.base + "/" + photo);
			}
			return o.toString();
		});
		// 接单: only an open request, never one's own; ex '1' when it can't be taken.
		s.put("add_bang_my", r -> new JSONObject().put("ex", r.update("UPDATE bang SET zt = '1', helper = ?, j_times = CURRENT_TIMESTAMP"
				+ " WHERE idx = ? AND zt = '0' AND username <> ?", r.p("username"), r.p("idx"), r.p("username")) == 1 ? "0" : "1").toString());
		// The helper finishes his own task, and later leaves one message: each adds a point.
		s.put("update_bang_zt", r -> {
			if (r.update("UPDATE bang SET zt = '2' WHERE idx = ? AND helper = ? AND zt = '1'", r.p("idx"), r.p("username")) == 1) {
				credit(r, "完成帮助任务 信誉值+1");
			}
			return OK;
		});
		s.put("add_bang_ok_txt", r -> {
			if (r.update("UPDATE bang SET liuyan = ?, l_times = CURRENT_TIMESTAMP WHERE idx = ? AND helper = ? AND zt = '2' AND liuyan IS NULL",
					r.p("infos"), r.p("idx"), r.p("username")) == 1) {
				credit(r, "完成任务后留言 信誉值+1");
			}
			return OK;
		});
		s.put("select_bang_ok_txt", r -> r.one("SELECT b.liuyan AS infos, b.l_times AS times, h.myname FROM bang b"
				+ " JOIN users h ON h.username = b.helper WHERE b.idx = ? AND b.liuyan IS NOT NULL", r.p("idx")).toString());

		// Ratings: one per side per request, the poster rating the helper and the helper the poster (ex '1' otherwise).
		s.put("add_bang_pingjia", r -> {
			String me = r.p("username");
			String poster = r.value("SELECT username FROM bang WHERE idx = ?", r.p("idx"));
			String helper = r.value("SELECT helper FROM bang WHERE idx = ?", r.p("idx"));
			String other = me.equals(poster) ? helper : me.equals(helper) ? poster : null;
			if (other == null || r.value("SELECT id FROM bang_pingjia WHERE idx = ? AND username = ?", r.p("idx"), me) != null) {
				return new JSONObject().put("ex", "1").toString();
			}
			r.update("INSERT INTO bang_pingjia(idx, username, users, types, b_info) VALUES (?, ?, ?, ?, ?)",
					r.p("idx"), me, other, r.p("types"), r.p("b_info"));
			return new JSONObject().put("ex", "0").toString();
		});
		s.put("select_bang_type", r -> r.one("SELECT " + ratings("?", "好评") + " AS good_1, " + ratings("?", "中评") + " AS good_2, "
				+ ratings("?", "差评") + " AS good_3", r.p("username"), r.p("username"), r.p("username")).toString());
		s.put("select_bang_pingjia_home", r -> r.list(RATINGS + "? ORDER BY p.id DESC", r.p("types"), r.p("username")));
		// The ratings the helper of request idx received.
		s.put("select_bang_pingjia_home1", r -> r.list(RATINGS + "(SELECT helper FROM bang WHERE idx = ?) ORDER BY p.id DESC",
				r.p("types"), r.p("idx")));

		s.put("select_bang_xinyu", r -> r.one("SELECT " + score("?") + " AS numbers", r.p("username")).toString());
		s.put("select_bang_xinyu_jilu", r -> r.list("SELECT infos, times FROM bang_xinyu WHERE username = ? ORDER BY id DESC LIMIT ? OFFSET ?",
				r.p("username"), Request.PAGE, r.offset()));
	}

	/** A point of credit for the user of the request, with its history line. */
	private static void credit(Request r, String infos) throws Exception {
		r.update("INSERT INTO bang_xinyu(username, infos, points) VALUES (?, ?, 1)", r.p("username"), infos);
	}
}
