/*
 * Part of the replacement backend (stubs/backend): what the start and the home ask: the login
 * (select_login, the account and its password), today's topic (select_date_huati, select_huati_info).
 */
package backend;

import java.util.Map;

class Start {
	static void register(Map<String, Servlet> s) {
		// The user of an account and password, {} when they don't match.
		s.put("select_login", r -> r.one("SELECT id, username, myname, yuanxi FROM users WHERE username = ? AND pass = ?",
				r.p("username"), r.p("pass")).toString());
		// The newest topic: its idx and text.
		s.put("select_date_huati", r -> r.one("SELECT idx, infos AS title FROM huati ORDER BY id DESC LIMIT 1").toString());
		s.put("select_huati_info", r -> r.one("SELECT h.idx, h.infos, h.okk, h.noo, h.times, u.myname, u.photo, u.yuanxi"
				+ " FROM huati h JOIN users u ON u.username = h.username WHERE h.idx = ?", r.p("idx")).toString());
	}
}
