/*
 * Part of the replacement backend (stubs/backend): 微拍 short videos (com.player: the feed, the
 * ranking by 人气, my uploads, a video's page and its comments) and the couple's own videos
 * (com.quavinia). A video's cover is the latest img row of kind 'player' (Notices.IMG_KINDS);
 * its file is stored by the upload to /ImageServer/UploadServlet_player.
 */
package backend;

import java.util.Map;

class Videos {
	private static final String PLAYER = "SELECT p.id, p.idx, u.id AS userid, p.mic_url, p.title, p.infos, p.times, u.myname, u.photo, "
			+ Notices.image("player", "p") + ", p.renqi,"
			+ " (SELECT COUNT(*) FROM pinglun c WHERE c.kind = 'player' AND c.idx = p.idx) AS pinglun"
			+ " FROM player p JOIN users u ON u.username = p.username";
	private static final String PAGE = " LIMIT ? OFFSET ?";

	static void register(Map<String, Servlet> s) {
		// Public videos: newest first, by 人气, or one user's own.
		s.put("add_player", r -> add(r, null));
		s.put("select_player_list_page", r -> r.list(PLAYER + " WHERE p.love_user IS NULL ORDER BY p.id DESC" + PAGE, Request.PAGE, r.offset()));
		s.put("select_player_paihang_page", r -> r.list(PLAYER + " WHERE p.love_user IS NULL ORDER BY p.renqi DESC, p.id DESC" + PAGE,
				Request.PAGE, r.offset()));
		s.put("select_player_list_my_page", r -> r.list(PLAYER + " WHERE p.love_user IS NULL AND p.username = ? ORDER BY p.id DESC" + PAGE,
				r.p("username"), Request.PAGE, r.offset()));
		// Opening a video raises its 人气.
		s.put("select_player_info", r -> {
			r.update("UPDATE player SET renqi = renqi + 1 WHERE idx = ?", r.p("idx"));
			return r.one(PLAYER + " WHERE p.idx = ?", r.p("idx")).toString();
		});
		s.put("select_player_pinglun", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, c.times, u.username, c.info, c.id, u.yuanxi"
				+ " FROM pinglun c JOIN users u ON u.username = c.username WHERE c.kind = 'player' AND c.idx = ? ORDER BY c.id", r.p("idx")));
		s.put("add_player_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('player', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return "{\"ok\":\"1\"}";
		});

		// A couple's videos: only the rows of their love_user.
		s.put("add_mylove_player", r -> add(r, r.p("love_user")));
		s.put("mylove_player_list_page", r -> r.list(PLAYER + " WHERE p.love_user = ? ORDER BY p.id DESC" + PAGE,
				r.p("love_user"), Request.PAGE, r.offset()));
	}

	/** Stores a video before its upload; mic_url keeps the file's path so replies give it on their own address. */
	private static String add(Request r, String loveUser) throws Exception {
		String mic = r.p("mic_url");
		int at = mic.indexOf("ImageServer/");
		r.update("INSERT INTO player(idx, username, mic_url, title, infos, love_user) VALUES (?, ?, ?, ?, ?, ?)",
				r.p("idx"), r.p("username"), at < 0 ? mic : mic.substring(at), r.p("title"), r.p("infos"), loveUser);
		return "{\"ok\":\"1\"}";
	}
}
