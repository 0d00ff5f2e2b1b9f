/*
 * Part of the replacement backend (stubs/backend): the 表白/祝福 wall of a school (com.obbeto) and a
 * user's own posts (com.zalmevex.obbeto_main); a post's picture and voice clip are those its
 * obbeto_img and obbeto_spk screens registered for its idx (tables img and spk, kind 'obbeto').
 */
package backend;

import java.util.Map;

class Wall {
	private static final String OBBETO = "SELECT o.id, o.idx, o.infos, " + Notices.image("obbeto", "o") + ", " + Notices.voice("obbeto", "o")
			+ ", u.photo, u.myname, o.username, o.times, u.id AS userid, o.yuanxi, o.types FROM obbeto o JOIN users u ON u.username = o.username";

	static void register(Map<String, Servlet> s) {
		s.put("add_obbeto", r -> {
			r.update("INSERT INTO obbeto(idx, username, types, infos, yuanxi) VALUES (?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("types"), r.p("infos"), r.p("yuanxi"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_obbeto_page", r -> r.list(OBBETO + " WHERE o.yuanxi = ? ORDER BY o.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_obbeto_my", r -> r.list(OBBETO + " WHERE o.username = ? ORDER BY o.id DESC", r.p("username")));
		s.put("del_obbeto", r -> {
			r.update("DELETE FROM obbeto WHERE idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
	}
}
