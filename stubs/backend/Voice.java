/*
 * Part of the replacement backend (stubs/backend): the voice clip of a record (select_<x>_spks,
 * add_<x>_spk), for each kind of record whose screen records one (the *_spk screens).
 */
package backend;

import java.util.Map;

class Voice {
	static final String[] KINDS = {"sysario", "quavemex", "dortetra", "obbeto", "piao", "shop", "fatie", "daican", "dashui", "qita", "bang", "qiang"};

	static void register(Map<String, Servlet> s) {
		for (final String kind : KINDS) {
			s.put("select_" + kind + "_spks", r -> {
				String url = r.value("SELECT spk_url FROM spk WHERE kind = ? AND idx = ? ORDER BY id DESC LIMIT 1", kind, r.p("idx"));
				return new org.json.JSONObject().put("spk_url", url == null ? "null" : url).toString();
			});
			s.put("add_" + kind + "_spk", r -> {
				r.update("INSERT INTO spk(kind, idx, username, spk_url) VALUES (?, ?, ?, ?)", kind, r.p("idx"), r.p("username"), r.p("address"));
				return "{\"ok\":\"1\"}";
			});
		}
	}
}
