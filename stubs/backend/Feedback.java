/* Part of the replacement backend (stubs/backend): feedback sent from the app (com.zalmevex.fankui). */
package backend;

import java.util.Map;

class Feedback {
	static void register(Map<String, Servlet> s) {
		s.put("add_fankui", r -> {
			r.update("INSERT INTO fankui(username, info) VALUES (?, ?)", r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});
	}
}
