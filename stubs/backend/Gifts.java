/*
 * Part of the replacement backend (stubs/backend): gifts (com.my.kongjian.liwu_main), the daily
 * sign-in, its ranking and its lottery (com.Main.qiandao_choujiang, com.obveren.qiandao_paiming,
 * com.user.user_main) and the PKs (擂台:
 * com.valsatix.*, com.my.kongjian.valsatix*).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Gifts {
	/** Credits of the prizes 0..3 of the lottery: 积分 and 校圈豆 (the others are only kept). */
	private static final int[] JIFEN = {100, 50, 0, 0};
	private static final int[] DOU = {0, 0, 100, 50};

	/** The people lists' qiandao: "1" when user u signed in today, else "0" (com.obveren.LoaderAdapter's 已签到). */
	static final String SIGNED_IN = "CASE WHEN EXISTS (SELECT 1 FROM qiandao qd WHERE qd.username = u.username AND qd.days = CURRENT_DATE)"
			+ " THEN '1' ELSE '0' END AS qiandao";
	/** A PK row as the lists read it: the holder without suffix, the challenger with suffix 1. */
	static final String PK = "SELECT v.id idx, a.id userid, v.info, v.info_txt1, v.image_url, a.photo, a.myname,"
			+ " FORMATDATETIME(v.times, 'yyyy-MM-dd HH:mm') times, b.id userid1, v.image_url1, b.photo photo1,"
			+ " b.myname myname1, v.info_txt2, v.valsatix_okk, v.pk_okk"
			+ " FROM valsatix v JOIN users a ON a.username = v.username LEFT JOIN users b ON b.username = v.username1";

	static void register(Map<String, Servlet> s) {
		s.put("select_liwu_list", r -> r.list("SELECT a.id, a.username, l.users, l.ids, l.infos, a.jifen,"
				+ " FORMATDATETIME(l.times, 'yyyy-MM-dd HH:mm') times, a.myname, a.photo myphoto"
				+ " FROM liwu l JOIN users a ON a.username = l.username WHERE l.users = ? ORDER BY l.id DESC", r.p("username")));
		s.put("add_liwu", r -> {
			r.update("INSERT INTO liwu(username, users, ids, infos) VALUES (?, ?, ?, ?)",
					r.p("username"), r.p("users"), r.p("ids"), r.p("infos"));
			String id = r.value("SELECT MAX(id) FROM liwu WHERE username = ? AND users = ?", r.p("username"), r.p("users"));
			String name = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
			r.alert(r.p("users"), "送礼物", (name == null ? r.p("username") : name) + "送给你一份礼物：" + r.p("infos"), id);
			return "{\"ok\":\"1\"}";
		});

		// qiandao "0": signed in now (the first time today, the lottery may follow); "1": already signed in today.
		s.put("qiandao_choujiang", r -> {
			String u = r.p("username");
			if (r.value("SELECT id FROM qiandao WHERE username = ? AND days = CURRENT_DATE", u) != null) {
				return new JSONObject().put("qiandao", "1").toString();
			}
			r.update("INSERT INTO qiandao(username) VALUES (?)", u);
			return new JSONObject().put("qiandao", "0").toString();
		});
		s.put("add_qiandao_choujiang", r -> {
			int n = Integer.parseInt(r.p("numbers"));
			r.update("INSERT INTO choujiang(username, numbers) VALUES (?, ?)", r.p("username"), n);
			if (n < JIFEN.length) {
				r.update("UPDATE users SET jifen = jifen + ?, dou = dou + ? WHERE username = ?", JIFEN[n], DOU[n], r.p("username"));
			}
			return "{\"ok\":\"1\"}";
		});
		// Today's sign-ins, earliest first: pm is the rank (com.obveren.qiandao_paiming).
		s.put("select_qiandao_paiming", r -> r.list("SELECT u.photo, u.myname, q.times, ROW_NUMBER() OVER (ORDER BY q.times, q.id) AS pm, u.id"
				+ " FROM qiandao q JOIN users u ON u.username = q.username WHERE q.days = CURRENT_DATE ORDER BY q.times, q.id"));
		s.put("select_qiandao_choujiang", r -> r.list("SELECT numbers, FORMATDATETIME(times, 'yyyy-MM-dd HH:mm') times"
				+ " FROM choujiang WHERE username = ? ORDER BY id DESC", r.p("username")));

		s.put("select_valsatix_list", r -> r.list(PK + " ORDER BY v.id DESC"));
		s.put("my_valsatix_list", r -> r.list(PK + " WHERE v.username = ? OR v.username1 = ? ORDER BY v.id DESC",
				r.p("username"), r.p("username")));
		s.put("select_valsatix_info", r -> r.one("SELECT v.image_url image_url1, v.image_url1 image_url2, a.photo photo1,"
				+ " b.photo photo2, v.info_txt1, v.info_txt2, a.myname myname1, b.myname myname2, v.valsatix_okk, v.pk_okk,"
				+ " a.id userid1, b.id userid2"
				+ " FROM valsatix v JOIN users a ON a.username = v.username LEFT JOIN users b ON b.username = v.username1"
				+ " WHERE v.id = ?", r.p("idx")).toString());
		s.put("add_valsatix_count", r -> {
			r.update("UPDATE valsatix SET valsatix_okk = valsatix_okk + 1 WHERE id = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("add_pk_count", r -> {
			r.update("UPDATE valsatix SET pk_okk = pk_okk + 1 WHERE id = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_valsatix_pinglun", r -> r.list("SELECT a.id userid, a.myname, a.photo,"
				+ " FORMATDATETIME(p.times, 'yyyy-MM-dd HH:mm') times, p.username, p.info, p.id"
				+ " FROM pinglun p JOIN users a ON a.username = p.username"
				+ " WHERE p.kind = 'valsatix' AND p.idx = ? ORDER BY p.id", r.p("idx")));
		// A comment on a PK; both sides (but the writer) get a 擂台PK alert that opens the PK.
		s.put("add_valsatix_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('valsatix', ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("info"));
			JSONArray sides = r.rows("SELECT username FROM valsatix WHERE id = ? UNION SELECT username1 FROM valsatix"
					+ " WHERE id = ? AND username1 IS NOT NULL", r.p("idx"), r.p("idx"));
			for (int i = 0; i < sides.length(); i++) {
				String u = sides.getJSONObject(i).getString("username");
				if (!u.equals(r.p("username"))) {
					r.alert(u, "擂台PK", r.p("info"), r.p("idx"));
				}
			}
			return "{\"ok\":\"1\"}";
		});
	}
}
