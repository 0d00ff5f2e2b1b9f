/*
 * Part of the replacement backend (stubs/backend): the radio (com.fm: channels, serial programmes,
 * podcasters' works and episodes, their comments, the podcasters' cards, fans and message boards).
 * Comments on a piece live in pinglun with the kind 'fm'; Comments() serves the other boards too.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Radio {
	/** Radio pieces with their speaker and comment count. */
	private static final String FM = "SELECT f.id, f.idx, f.title, f.infos, u.photo, u.myname, f.username, f.times, u.id AS userid,"
			+ " f.image_url, (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'fm' AND p.idx = f.idx) AS pinglun_count, f.love, f.mic_url"
			+ " FROM fm f JOIN users u ON u.username = f.username";
	/** Podcaster cards: works, 人气, fans and about-me of the users the condition picks. */
	private static final String BOKE = "SELECT u.username AS username_boke, u.id AS userid, u.myname, u.photo,"
			+ " COALESCE(b.xinfo, '无') AS xinfo, (SELECT COUNT(*) FROM fm f WHERE f.username = u.username) AS counts,"
			+ " COALESCE(b.renqi, 0) AS renqi, (SELECT COUNT(*) FROM fm_fensi s WHERE s.username = u.username) AS fensi"
			+ " FROM users u LEFT JOIN fm_boke b ON b.username = u.username";

	static void register(Map<String, Servlet> s) {
		s.put("select_fm_liner", r -> r.list("SELECT idx, title, types, renqi, liner FROM fm_channel ORDER BY id"));
		s.put("select_fm_boke_page", r -> r.list(BOKE + " WHERE EXISTS (SELECT 1 FROM fm f WHERE f.username = u.username)"
				+ " ORDER BY renqi DESC, u.id LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("select_fm_mmlist", r -> r.list("SELECT m.idx, m.title, m.image_url, m.infos, m.types,"
				+ " (SELECT COUNT(*) FROM fm f WHERE f.channel = m.idx) AS numbers, m.renqi,"
				+ " (SELECT COUNT(*) FROM pinglun p JOIN fm f ON p.kind = 'fm' AND p.idx = f.idx WHERE f.channel = m.idx) AS pinglun"
				+ " FROM fm_mmlist m WHERE m.types = ? ORDER BY m.id", r.p("type")));
		s.put("select_fm_list", r -> r.list(FM + " WHERE f.channel = ? ORDER BY f.id", r.p("idx")));
		s.put("select_fm_list_my", r -> r.list(FM + " WHERE f.username = ? ORDER BY f.id DESC", r.p("username")));
		s.put("select_fm_info", r -> r.one(FM + " WHERE f.idx = ?", r.p("idx")).toString());
		s.put("add_fm", r -> {
			r.update("INSERT INTO fm(idx, username, title, mic_url) VALUES (?, ?, ?, ?)", r.p("idx"), r.p("username"), r.p("title"), r.p("mic_url"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_fm_pinglun", r -> r.list(Comments.SQL, "fm", r.p("idx")));
		s.put("add_fm_pinglun", r -> Comments.add(r, "fm"));

		s.put("add_fm_renqi", r -> {
			boke(r, r.p("username"));
			r.update("UPDATE fm_boke SET renqi = renqi + 1 WHERE username = ?", r.p("username"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_fm_user", r -> {
			JSONObject card = r.one(BOKE + " WHERE u.username = ?", r.p("username"));
			if (card.has("renqi")) {
				card.put("zp_count", card.get("counts"));
				// 播客排名: one more than the podcasters with more 人气
				card.put("counts", r.value("SELECT COUNT(*) + 1 FROM fm_boke WHERE renqi > ?", card.getString("renqi")));
			}
			return card.toString();
		});
		s.put("add_fm_xinfo", r -> {
			boke(r, r.p("username"));
			r.update("UPDATE fm_boke SET xinfo = ? WHERE username = ?", r.p("xinfo"), r.p("username"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_fm_xinfo", r -> r.one("SELECT COALESCE(MAX(xinfo), '无') AS xinfo FROM fm_boke WHERE username = ?", r.p("username")).toString());
		s.put("select_fensi_page", r -> r.list(BOKE + " JOIN fm_fensi s ON s.fensi = u.username WHERE s.username = ?"
				+ " ORDER BY s.id DESC LIMIT ? OFFSET ?", r.p("username"), Request.PAGE, r.offset()));
		s.put("add_fensi", r -> {
			if (r.value("SELECT id FROM fm_fensi WHERE username = ? AND fensi = ?", r.p("username"), r.p("fensi")) != null) {
				return "{\"ok\":\"1\"}";
			}
			if (!r.p("username").equals(r.p("fensi"))) {
				r.update("INSERT INTO fm_fensi(username, fensi) VALUES (?, ?)", r.p("username"), r.p("fensi"));
			}
			return "{\"ok\":\"0\"}";
		});
		s.put("select_fm_liuyan", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, l.times, l.username, l.info, l.id"
				+ " FROM fm_liuyan l JOIN users u ON u.username = l.username WHERE l.users = ? ORDER BY l.id DESC", r.p("username")));
		s.put("add_fm_liuyan", r -> {
			r.update("INSERT INTO fm_liuyan(users, username, info) VALUES (?, ?, ?)", r.p("users"), r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});
	}

	/** The radio card of a user, made when it is first needed. */
	private static void boke(Request r, String username) throws Exception {
		if (r.value("SELECT username FROM fm_boke WHERE username = ?", username) == null) {
			r.update("INSERT INTO fm_boke(username) VALUES (?)", username);
		}
	}
}
