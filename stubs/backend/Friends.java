/*
 * Part of the replacement backend (stubs/backend): friends and friend requests (com.velmerio.friend_main1),
 * one-to-one chat (com.alnetix.spk_vs) and posting a mood (com.selvomex.add_xinqing).
 */
package backend;

import java.util.Map;

class Friends {
	static void register(Map<String, Servlet> s) {
		// The friends of username (accepted requests either way); id is the myfriend row.
		s.put("select_myfriend_list", r -> r.list(
				"SELECT f.id, u.photo, u.myname, u.sex, u.yuanxi, u.qianming, u.id AS userid, u.username"
						+ " FROM myfriend f JOIN users u ON u.username = CASE WHEN f.username = ? THEN f.myfriend ELSE f.username END"
						+ " WHERE f.zt = '1' AND (f.username = ? OR f.myfriend = ?) ORDER BY f.id DESC",
				r.p("username"), r.p("username"), r.p("username")));
		// The requests waiting for username: the requester's row, id being the request.
		s.put("select_myfriend_yanzheng", r -> r.list(
				"SELECT f.id, u.photo, u.myname, u.qianming, u.username, u.id AS userid, u.yuanxi"
						+ " FROM myfriend f JOIN users u ON u.username = f.username"
						+ " WHERE f.zt = '0' AND f.myfriend = ? ORDER BY f.id DESC",
				r.p("username")));
		s.put("add_myfriend_yanzheng", r -> {
			r.update("UPDATE myfriend SET zt = '1' WHERE id = ?", r.p("id"));
			return "{\"ok\":\"1\"}";
		});

		// The conversation of username and myfriend, oldest first; spk_to is the sender, mic "yes" a voice URL in info.
		// A new message is announced by xiaoxi (the alert type 微聊 is the forum's).
		s.put("select_spk_vs", r -> r.list(
				"SELECT s.info, s.username AS spk_to, s.mic, FORMATDATETIME(s.times, 'yyyy-MM-dd HH:mm:ss') AS times,"
						+ " u.myname, u.photo AS image_url, u.id AS userid"
						+ " FROM spk_vs s JOIN users u ON u.username = s.username"
						+ " WHERE (s.username = ? AND s.myfriend = ?) OR (s.username = ? AND s.myfriend = ?) ORDER BY s.id",
				r.p("username"), r.p("myfriend"), r.p("myfriend"), r.p("username")));
		s.put("add_vs_spk", r -> {
			String mic = "yes".equals(r.p("mic")) ? "yes" : "no";
			r.update("INSERT INTO spk_vs(username, myfriend, info, mic) VALUES (?, ?, ?, ?)",
					r.p("username"), r.p("myfriend"), r.p("info"), mic);
			return "{\"ok\":\"1\"}";
		});

		// A mood: kept in the list and shown as the latest on the space page.
		s.put("add_xinqing", r -> {
			r.update("INSERT INTO xinqing(username, xinfo) VALUES (?, ?)", r.p("username"), r.p("xinfo"));
			r.update("UPDATE users SET xinfo = ? WHERE username = ?", r.p("xinfo"), r.p("username"));
			return "{\"ok\":\"1\"}";
		});
	}
}
