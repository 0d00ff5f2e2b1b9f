/*
 * Part of the replacement backend (stubs/backend): the song board (com.music: songs, users'
 * recordings and their comments) and TV (com.tv: TV items, users' TV posts, 看过 and comments).
 */
package backend;

import java.util.Map;

class Music {
	private static final String MYMUSIC = "SELECT m.id, m.music_name, m.music_user, u.myname, m.username, m.times, m.mic_url,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'mymusic' AND p.idx = CAST(m.id AS VARCHAR)) AS pinglun,"
			+ " u.photo AS image_url, u.id AS userid FROM mymusic m JOIN users u ON u.username = m.username";
	private static final String TV_MY = "SELECT t.id, t.tv_name, t.tv_info, u.photo, u.myname, u.id AS userid, t.look, t.times,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'tv' AND p.idx = CAST(t.id AS VARCHAR)) AS pinglun_count"
			+ " FROM tv_my t JOIN users u ON u.username = t.username";

	static void register(Map<String, Servlet> s) {
		s.put("select_music_list", r -> r.list("SELECT id, music_name, music_user, qishu, image_url FROM music ORDER BY id DESC"));
		s.put("select_music_newid", r -> r.one("SELECT id, image_url, music_name, music_user FROM music ORDER BY id DESC LIMIT 1").toString());
		s.put("select_music_info", r -> r.one("SELECT id, music_name, music_user, qishu, image_url, mic_url FROM music WHERE id = ?", r.p("id")).toString());
		s.put("select_mymusic_list", r -> r.list(MYMUSIC + " ORDER BY m.id DESC"));
		s.put("select_mymusic_my", r -> r.list(MYMUSIC + " WHERE m.username = ? ORDER BY m.id DESC", r.p("username")));
		s.put("select_mymusic_info", r -> r.one(MYMUSIC + " WHERE m.id = ?", r.p("id")).toString());
		s.put("select_mymusic_pinglun", r -> r.list(Comments.SQL, "mymusic", r.p("idx")));
		s.put("add_mymusic_pinglun", r -> Comments.add(r, "mymusic"));
		s.put("del_music", r -> {
			r.update("DELETE FROM mymusic WHERE id = ?", r.p("id"));
			r.update("DELETE FROM pinglun WHERE kind = 'mymusic' AND idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});

		String tv = "SELECT id, numbers, tv_name, tv_people, tv_info, CASE WHEN tv_image LIKE 'http%' THEN tv_image ELSE ? || '/' || tv_image END AS tv_image FROM tv";
		s.put("select_tv_list", r -> r.list(tv + " ORDER BY id DESC", r.base));
		s.put("select_tv_info", r -> r.one(tv + " WHERE id = ?", r.base, r.p("id")).toString());
		s.put("select_tv_mylist", r -> r.list(TV_MY + " ORDER BY t.id DESC"));
		s.put("select_tv_mylist_my", r -> r.list(TV_MY + " WHERE t.username = ? ORDER BY t.id DESC", r.p("username")));
		s.put("add_tv_look", r -> {
			r.update("UPDATE tv_my SET look = look + 1 WHERE id = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_tv_pinglun", r -> r.list(Comments.SQL, "tv", r.p("id")));
		s.put("add_tv_pinglun", r -> Comments.add(r, "tv"));
		s.put("del_tv_mylist", r -> {
			r.update("DELETE FROM tv_my WHERE id = ?", r.p("id"));
			r.update("DELETE FROM pinglun WHERE kind = 'tv' AND idx = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});
	}
}
