/*
 * Part of the replacement backend (stubs/backend): the couple's corner (com.quavinia): pairing two
 * users under one key, love_user, that both partners share, and the couple's photos (img rows of
 * kind 'mylove_photo' whose idx is that key, registered by add_mylove_photo_img). The couple's
 * videos are in Videos.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Love {
	static void register(Map<String, Servlet> s) {
		s.put("select_love_user", r -> new JSONObject().put("love_user", key(r, r.p("username"))).toString());
		// Pairs the user with the partner users; both then read the same key. Refused ("无") for an
		// unknown partner or oneself.
		s.put("add_love_user", r -> {
			String me = r.p("username");
			String partner = r.p("users");
			if (me.equals(partner) || r.value("SELECT id FROM users WHERE username = ?", partner) == null
					|| r.value("SELECT id FROM users WHERE username = ?", me) == null) {
				return new JSONObject().put("love_user", "无").toString();
			}
			String key = me.compareTo(partner) < 0 ? me + "-" + partner : partner + "-" + me;
			r.update("MERGE INTO love(username, love_user) KEY(username) VALUES (?, ?)", me, key);
			r.update("MERGE INTO love(username, love_user) KEY(username) VALUES (?, ?)", partner, key);
			return new JSONObject().put("love_user", key).toString();
		});
		s.put("select_mylove_photo", r -> r.list("SELECT id AS idx, image_url, times FROM img WHERE kind = 'mylove_photo' AND idx = ?"
				+ " ORDER BY id DESC LIMIT ? OFFSET ?", r.p("love_user"), Request.PAGE, r.offset()));
	}

	private static String key(Request r, String username) throws Exception {
		String key = r.value("SELECT love_user FROM love WHERE username = ?", username);
		return key == null ? "无" : key;
	}
}
