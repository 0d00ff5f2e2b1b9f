/*
 * Part of the replacement backend (stubs/backend): the second-hand market (com.cytebex,
 * com.message.cytebex_info, com.zalmevex.cytebex_list): items of three kinds in one table keyed by
 * the idx the form made, their replies (pinglun kind 'cytebex'), and the picture and voice that
 * cytebex_img and cytebex_spk attach to an idx before the item is posted.
 */
package backend;

import java.util.Map;

class Market {
	private static final String OK = "{\"ok\":\"1\"}";

	/** An item with its poster, its reply count and its latest picture and voice ("无" when none). */
	private static final String ITEM = "SELECT c.look, c.id, c.idx, c.cytebex_title, c.cytebex_info, c.cytebex_money, c.cytebex_people,"
			+ " c.cytebex_phone, c.cytebex_type, c.cytebex_type AS types, u.photo, u.myname, c.username, c.yuanxi, c.times, u.id AS userid,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'cytebex' AND p.idx = c.idx) AS pinglun_count, "
			+ Notices.image("cytebex", "c") + ", COALESCE((SELECT v.spk_url FROM spk v WHERE v.kind = 'cytebex' AND v.idx = c.idx"
			+ " ORDER BY v.id DESC LIMIT 1), '无') AS spk_url FROM cytebex c JOIN users u ON u.username = c.username";

	/** One page of the items of a kind, newest first, of the school sent (none sent: all). */
	private static final String PAGE = ITEM + " WHERE c.kind = ? AND (? = '' OR c.yuanxi = ?)";

	static void register(Map<String, Servlet> s) {
		s.put("select_cytebex_list_page", r -> r.list(PAGE + " ORDER BY c.id DESC LIMIT ? OFFSET ?",
				"ershou", r.p("yuanxi"), r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_cytebex_list_types_page", r -> r.list(PAGE + " AND c.cytebex_type = ? ORDER BY c.id DESC LIMIT ? OFFSET ?",
				"ershou", r.p("yuanxi"), r.p("yuanxi"), r.p("types"), Request.PAGE, r.offset()));
		s.put("select_cytebex_list_my", r -> r.list(ITEM + " WHERE c.username = ? ORDER BY c.id DESC", r.p("username")));
		s.put("del_cytebex", r -> {
			r.update("DELETE FROM pinglun WHERE kind = 'cytebex' AND idx = ?", r.p("id"));
			r.update("DELETE FROM cytebex WHERE idx = ?", r.p("id"));
			return OK;
		});
		s.put("add_cytebex_new", r -> add(r, "ershou"));
		for (final String kind : new String[] {"qiugou", "jiaohuan"}) {
			s.put("select_cytebex_" + kind + "_list_page", r -> r.list(PAGE + " ORDER BY c.id DESC LIMIT ? OFFSET ?",
					kind, r.p("yuanxi"), r.p("yuanxi"), Request.PAGE, r.offset()));
			s.put("add_cytebex_" + kind, r -> add(r, kind));
		}
		// One detail and one reply thread per screen name; a view counts as one look.
		for (final String name : new String[] {"cytebex", "qiugou", "jiaohuan"}) {
			s.put("select_" + name + "_info_message", r -> {
				r.update("UPDATE cytebex SET look = look + 1 WHERE idx = ?", r.p("idx"));
				return r.one(ITEM + " WHERE c.idx = ?", r.p("idx")).toString();
			});
			s.put("select_" + name + "_huifu", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, p.times, u.username, p.info, p.id"
					+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = 'cytebex' AND p.idx = ? ORDER BY p.id", r.p("idx")));
			s.put("add_" + name + "_huifu", r -> {
				String owner = r.value("SELECT username FROM cytebex WHERE idx = ?", r.p("idx"));
				if (owner == null) {
					return "{\"ok\":\"0\"}";
				}
				r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('cytebex', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
				if (!owner.equals(r.p("username"))) {
					String myname = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
					r.alert(owner, "二手市场", (myname == null ? r.p("username") : myname) + "回复了你：" + r.p("info"), r.p("idx"));
				}
				return OK;
			});
		}
	}

	private static String add(Request r, String kind) throws Exception {
		r.update("INSERT INTO cytebex(idx, kind, username, cytebex_title, cytebex_money, cytebex_people, cytebex_phone, cytebex_info,"
				+ " cytebex_type, yuanxi) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("idx"), kind, r.p("username"), r.p("cytebex_title"),
				r.p("cytebex_money"), r.p("cytebex_people"), r.p("cytebex_phone"), r.p("cytebex_info"),
				r.p("cytebex_type").isEmpty() ? "无" : r.p("cytebex_type"), r.p("yuanxi"));
		return OK;
	}
}
