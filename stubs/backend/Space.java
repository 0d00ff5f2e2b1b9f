/* Part of the replacement backend (stubs/backend): a user's space (guestbook, impressions). */
package backend;

import java.util.Map;

class Space {
	static void register(Map<String, Servlet> s) {
		s.put("add_user_liuyan", r -> {
			r.update("INSERT INTO liuyan(l_user, username, l_info) VALUES (?, ?, ?)", r.p("l_user"), r.p("username"), r.p("l_info"));
			r.alert(r.p("l_user"), "留言信息", r.p("l_info"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_my_yinxiang", r -> {
			r.update("INSERT INTO yinxiang(uname, username, y_info) VALUES (?, ?, ?)", r.p("uname"), r.p("username"), r.p("y_info"));
			return "{\"ok\":\"1\"}";
		});
	}
}
