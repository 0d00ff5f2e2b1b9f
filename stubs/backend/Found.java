/*
 * Part of the replacement backend (stubs/backend): the lost-and-found board of a school (招领,
 * com.dortetra), one item, and a user's own items (com.zalmevex.dortetra_main); an item's picture and
 * voice clip are those its dortetra_img and dortetra_spk screens registered for its idx.
 */
package backend;

import java.util.Map;

class Found {
	private static final String DORTETRA = "SELECT d.id, d.idx, d.dortetra_title, d.dortetra_info, " + Notices.image("dortetra", "d") + ", "
			+ Notices.voice("dortetra", "d") + ", u.photo, u.myname, d.username, d.times, u.id AS userid, d.people, d.phone, d.yuanxi"
			+ " FROM dortetra d JOIN users u ON u.username = d.username";

	static void register(Map<String, Servlet> s) {
		s.put("add_dortetra", r -> {
			r.update("INSERT INTO dortetra(idx, username, dortetra_title, dortetra_info, people, phone, yuanxi) VALUES (?, ?, ?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("dortetra_title"), r.p("dortetra_info"), r.p("people"), r.p("phone"), r.p("yuanxi"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_dortetra_page", r -> r.list(DORTETRA + " WHERE d.yuanxi = ? ORDER BY d.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_dortetra_info", r -> r.one(DORTETRA + " WHERE d.idx = ?", r.p("idx")).toString());
		s.put("select_dortetra_my", r -> r.list(DORTETRA + " WHERE d.username = ? ORDER BY d.id DESC", r.p("username")));
		s.put("del_dortetra", r -> {
			r.update("DELETE FROM dortetra WHERE idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
	}
}
