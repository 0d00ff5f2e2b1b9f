/*
 * Part of the replacement backend (stubs/backend): the notice board (com.AD), self-introductions
 * (com.sysario), campus gripes (com.beltetia, com.message.beltetia_info,
 * com.Main.beltetia_pinglun_list) and meet-ups (com.zalbetix), and the pictures their *_img screens attach to a record idx (table img, the
 * latest row of a kind and idx; the file itself is stored by the generic UploadServlet_<kind>_img).
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Notices {
	/** Kinds whose *_img screen registers a picture with add_<kind>_img. */
	static final String[] IMG_KINDS = {"ad", "sysario", "beltetia", "huati", "player", "mylove_photo", "obbeto", "dortetra", "fatie", "shoping", "bang"};

	private static final String OK = "{\"ok\":\"1\"}";

	private static String times(String alias) {
		return "FORMATDATETIME(" + alias + ".times, 'yyyy-MM-dd HH:mm:ss') AS times";
	}

	/** The picture of a record: the latest img row of its kind and idx, "无" when there is none. */
	static String image(String kind, String alias) {
		return "COALESCE((SELECT i.image_url FROM img i WHERE i.kind = '" + kind + "' AND i.idx = " + alias
				+ ".idx ORDER BY i.id DESC LIMIT 1), '无') AS image_url";
	}

	/** The voice clip of a record: the latest spk row of its kind and idx (Voice), "无" when there is none. */
	static String voice(String kind, String alias) {
		return "COALESCE((SELECT v.spk_url FROM spk v WHERE v.kind = '" + kind + "' AND v.idx = " + alias
				+ ".idx ORDER BY v.id DESC LIMIT 1), '无') AS spk_url";
	}

	private static final String AD = "SELECT a.id, a.idx, a.ad_title, a.ad_people, a.ad_phone, a.ad_info, u.photo, u.myname, a.username, "
			+ times("a") + ", u.id AS userid, " + image("ad", "a") + ", a.yuanxi FROM ad a JOIN users u ON u.username = a.username";

	private static final String SYSARIO = "SELECT s.id, s.idx, s.username, s.sysario_info, s.yuanxi, u.photo, u.myname, u.sex, u.id AS userid, "
			+ times("s") + ", " + image("sysario", "s") + ", " + voice("sysario", "s")
			+ " FROM sysario s JOIN users u ON u.username = s.username";

	private static final String BELTETIA = "SELECT b.id, b.idx, b.evrevex_info, " + image("beltetia", "b") + ", u.photo, u.myname, "
			+ times("b") + ", b.username, u.id AS userid, b.zan, b.yuanxi,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'beltetia' AND p.idx = b.idx) AS pinglun_count"
			+ " FROM beltetia b JOIN users u ON u.username = b.username";

	private static final String YUE = "SELECT y.idx, y.username, y.title, y.address, y.st_date, y.sex, y.people_number, y.info, "
			+ times("y") + ", u.myname, u.photo, y.yuanxi, u.id AS userid, " + image("yue", "y") + ", " + voice("yue", "y")
			+ ", y.baoming, (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'yue' AND p.idx = y.idx) AS pinglun"
			+ " FROM yue y JOIN users u ON u.username = y.username";

	static void register(Map<String, Servlet> s) {
		for (final String kind : IMG_KINDS) {
			s.put("add_" + kind + "_img", r -> {
				r.update("INSERT INTO img(kind, idx, username, image_url) VALUES (?, ?, ?, ?)", kind, r.p("idx"), r.p("username"), r.p("address"));
				return OK;
			});
		}

		// The notice board of a school, newest first, a page at a time.
		s.put("add_ad", r -> {
			r.update("INSERT INTO ad(idx, username, ad_title, ad_people, ad_phone, ad_info, yuanxi) VALUES (?, ?, ?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("ad_title"), r.p("ad_people"), r.p("ad_phone"), r.p("ad_info"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_ad_page", r -> r.list(AD + " WHERE a.yuanxi = ? ORDER BY a.id DESC LIMIT ? OFFSET ?", r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_ad_info", r -> r.one(AD + " WHERE a.idx = ?", r.p("idx")).toString());

		// Reporting in: once per user, rewarded with 500 校圈豆 and 2000 积分 (ex "0"); later tries get ex "1".
		s.put("add_sysario", r -> {
			if (r.value("SELECT id FROM sysario WHERE username = ?", r.p("username")) != null) {
				return new JSONObject().put("ex", "1").toString();
			}
			r.update("INSERT INTO sysario(idx, username, sysario_info, yuanxi) VALUES (?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("sysario_info"), r.p("yuanxi"));
			r.update("UPDATE users SET dou = dou + 500, jifen = jifen + 2000, levels = levels + 2000 WHERE username = ?", r.p("username"));
			return new JSONObject().put("ex", "0").toString();
		});
		s.put("select_sysario_page", r -> r.list(SYSARIO + " WHERE s.yuanxi = ? ORDER BY s.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), Request.PAGE, r.offset()));

		// Campus gripes: posts, likes and comments (pinglun kind 'beltetia' with idx = the gripe's idx).
		s.put("add_beltetia", r -> {
			r.update("INSERT INTO beltetia(idx, username, evrevex_info, yuanxi) VALUES (?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("evrevex_info"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_beltetia_page", r -> r.list(BELTETIA + " WHERE b.yuanxi = ? ORDER BY b.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_beltetia_info", r -> r.one(BELTETIA + " WHERE b.idx = ?", r.p("idx")).toString());
		s.put("select_beltetia_info_message", r -> r.one(BELTETIA + " WHERE b.idx = ?", r.p("idx")).toString());
		s.put("add_taocan_zan", r -> {
			r.update("UPDATE beltetia SET zan = zan + 1 WHERE idx = ?", r.p("idx"));
			return OK;
		});
		s.put("select_beltetia_pinglun", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, " + times("p")
				+ ", u.username, p.info, p.id FROM pinglun p JOIN users u ON u.username = p.username"
				+ " WHERE p.kind = 'beltetia' AND p.idx = ? ORDER BY p.id", r.p("idx")));
		s.put("add_beltetia_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('beltetia', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return OK;
		});

		// Meet-ups of a school, newest first, a page at a time.
		s.put("add_yue", r -> {
			r.update("INSERT INTO yue(idx, username, title, address, st_date, sex, people_number, info, yuanxi) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("title"), r.p("address"), r.p("st_date"), r.p("sex"), r.p("people_number"),
					r.p("info"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_yue_page", r -> r.list(YUE + " WHERE y.yuanxi = ? ORDER BY y.id DESC LIMIT ? OFFSET ?", r.p("yuanxi"), Request.PAGE, r.offset()));
	}
}
