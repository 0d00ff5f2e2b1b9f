/*
 * Part of the replacement backend (stubs/backend): what the start and the home ask: the login
 * (select_login, the account and its password), today's topic (select_date_huati, select_huati_info),
 * the 15 radio picks (select_fm_tuijian: the most listened programmes, the three first marked hot).
 */
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Start {
	static void register(Map<String, Servlet> s) {
		// The user of an account and password, {} when they don't match, with the app's newest version.
		s.put("select_login", r -> r.one("SELECT id, username, myname, yuanxi, cometo, (SELECT MAX(versioncode) FROM app_version) AS versioncode"
				+ " FROM users WHERE username = ? AND pass = ?", r.p("username"), r.p("pass")).toString());
		// The newest topic: its idx and text.
		s.put("select_date_huati", r -> r.one("SELECT idx, infos AS title FROM huati ORDER BY id DESC LIMIT 1").toString());
		s.put("select_huati_info", r -> r.one("SELECT h.idx, h.infos, h.okk, h.noo, h.times, u.myname, u.photo, u.yuanxi"
				+ " FROM huati h JOIN users u ON u.username = h.username WHERE h.idx = ?", r.p("idx")).toString());
		s.put("select_fm_tuijian", r -> {
			JSONArray shows = r.rows("SELECT idx, title, image_url, renqi FROM fm_mmlist ORDER BY renqi DESC, id LIMIT 15");
			JSONObject picks = new JSONObject();
			for (int i = 0; i < 15; i++) {
				JSONObject show = i < shows.length() ? shows.getJSONObject(i) : new JSONObject();
				picks.put("idx_" + (i + 1), show.optString("idx", "无"));
				picks.put("title_" + (i + 1), show.optString("title", "无"));
				picks.put("image_url_" + (i + 1), show.optString("image_url", "无"));
				picks.put("tops_" + (i + 1), i < 3 && show.optInt("renqi") > 0 ? "1" : "0");
			}
			return picks.toString();
		});
	}
}
