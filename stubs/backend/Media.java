/*
 * Part of the replacement backend (stubs/backend): a user's album, diary and songs as the space
 * shows them (com.my.kongjian image/image_info/riji/riji_info/my_riji_pinglun/mic_my,
 * com.ixnero ixnero_info/ixnero_pinglun, com.selvomex.pto_pinglun). Comments live in pinglun
 * with the kinds 'photo', 'riji' and 'ixnero'; a view of a detail screen counts as one look.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Media {
	private static final String TIMES = "FORMATDATETIME(%s.times, 'yyyy-MM-dd HH:mm:ss') AS times";

	/** Comments of one kind on one record, oldest first, with the writer's user fields. */
	private static final String COMMENTS = "SELECT u.id AS userid, u.myname, u.photo, u.yuanxi, u.username, p.id, p.info, p.info AS infos, "
			+ String.format(TIMES, "p") + " FROM pinglun p JOIN users u ON u.username = p.username"
			+ " WHERE p.kind = ? AND p.idx = ? ORDER BY p.id";

	private static final String PHOTO = "SELECT a.id, a.username, u.myname, a.info, a.info_txt, a.image_url, a.types, "
			+ String.format(TIMES, "a") + ", a.l_count, a.z_count,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'photo' AND p.idx = CAST(a.id AS VARCHAR)) AS p_count"
			+ " FROM album_photo a JOIN users u ON u.username = a.username";

	private static final String RIJI = "SELECT r.id, r.username, r.r_title, r.r_info, " + String.format(TIMES, "r") + ", r.l_count, r.z_count,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'riji' AND p.idx = CAST(r.id AS VARCHAR)) AS p_count"
			+ " FROM riji r";

	static final String SONG = "SELECT s.id, s.idx, s.title, s.infos, u.photo, u.myname, s.username, " + String.format(TIMES, "s")
			+ ", u.id AS userid, s.image_url, s.mic_url, s.love, s.look,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'ixnero' AND p.idx = s.idx) AS pinglun_count"
			+ " FROM ixnero s JOIN users u ON u.username = s.username";

	static void register(Map<String, Servlet> s) {
		// The album of a user, newest first, a page at a time.
		s.put("select_photo_list_page", r -> r.list(PHOTO + " WHERE a.username = ? ORDER BY a.id DESC LIMIT ? OFFSET ?",
				r.p("username"), Request.PAGE, r.offset()));
		s.put("select_photo_info", r -> {
			r.update("UPDATE album_photo SET l_count = l_count + 1 WHERE id = ?", r.p("idx"));
			return r.one(PHOTO + " WHERE a.id = ?", r.p("idx")).toString();
		});
		s.put("add_pto_zan", r -> {
			r.update("UPDATE album_photo SET z_count = z_count + 1 WHERE id = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_pto_image_pl", r -> r.list(COMMENTS, "photo", r.p("idx")));

		// The diary of a user, newest first, a page at a time.
		s.put("select_riji_list_page", r -> r.list(RIJI + " WHERE r.username = ? ORDER BY r.id DESC LIMIT ? OFFSET ?",
				r.p("username"), Request.PAGE, r.offset()));
		s.put("select_riji_info", r -> {
			r.update("UPDATE riji SET l_count = l_count + 1 WHERE id = ?", r.p("idx"));
			return r.one(RIJI + " WHERE r.id = ?", r.p("idx")).toString();
		});
		s.put("add_riji_zan", r -> {
			r.update("UPDATE riji SET z_count = z_count + 1 WHERE id = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_riji_pinglun", r -> r.list(COMMENTS, "riji", r.p("idx")));
		s.put("add_riji_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('riji', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});

		// The songs of a user (idx is the song's own code), newest first.
		s.put("select_ixnero_list_my", r -> r.list(SONG + " WHERE s.username = ? ORDER BY s.id DESC", r.p("username")));
		s.put("del_ixnero", r -> {
			r.update("DELETE FROM ixnero WHERE idx = ?", r.p("id"));
			r.update("DELETE FROM pinglun WHERE kind = 'ixnero' AND idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_ixnero_info", r -> {
			r.update("UPDATE ixnero SET look = look + 1 WHERE idx = ?", r.p("idx"));
			return r.one(SONG + " WHERE s.idx = ?", r.p("idx")).toString();
		});
		s.put("add_ixnero_love", r -> {
			r.update("UPDATE ixnero SET love = love + 1 WHERE idx = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_ixnero_pinglun", r -> r.list(COMMENTS, "ixnero", r.p("idx")));
		// A comment on a song tells its singer (com.ixnero.MessageService polls 我的歌声 and opens the comments of alert_id).
		s.put("add_ixnero_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('ixnero', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			JSONObject song = r.one("SELECT username FROM ixnero WHERE idx = ?", r.p("idx"));
			if (song.has("username") && !song.getString("username").equals(r.p("username"))) {
				r.alert(song.getString("username"), "我的歌声", r.p("info"), r.p("idx"));
			}
			return "{\"ok\":\"1\"}";
		});
	}
}
