/*
 * Part of the replacement backend (stubs/backend): a 创业 item (com.message.chuangye_info) and the
 * members of an activity with the request to join it (com.message.fangwen).
 */
package backend;

import java.util.Map;

class Activities {
	static void register(Map<String, Servlet> s) {
		s.put("select_chuangye_info_message", r -> r.one("SELECT c.id, c.name, c.phone, c.info, c.times, u.photo, u.myname, u.yuanxi,"
				+ " u.id AS userid FROM chuangye c JOIN users u ON u.username = c.username WHERE c.id = ?", r.p("idx")).toString());
		s.put("select_huodong_user_message", r -> r.list("SELECT u.photo, u.myname, u.iphone, u.sex, h.times, u.id, u.qianming, u.jifen,"
				+ " u.dou, " + Gifts.SIGNED_IN + " FROM huodong_user h JOIN users u ON u.username = h.username WHERE h.idx = ? ORDER BY h.id", r.p("idx")));
		// One membership a user and activity.
		s.put("add_huodong_user", r -> {
			r.update("INSERT INTO huodong_user(idx, username) SELECT ?, ? WHERE NOT EXISTS"
					+ " (SELECT 1 FROM huodong_user WHERE idx = ? AND username = ?)", r.p("idx"), r.p("username"), r.p("idx"), r.p("username"));
			return "{\"ok\":\"1\"}";
		});
	}
}
