/*
 * Part of the replacement backend (stubs/backend): the 歌声 board (com.ixnero.ixnero: everybody's
 * songs) and publishing a recording as a song (com.ixnero.mic_info: the file goes to
 * UploadServlet_ixnero_spk, then add_ixnero stores the song with its URL).
 */
package backend;

import java.util.Map;

class Songs {
	static void register(Map<String, Servlet> s) {
		s.put("select_ixnero_list_page", r -> r.list(Media.SONG + " ORDER BY s.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("add_ixnero", r -> {
			r.update("INSERT INTO ixnero(idx, username, title, infos, mic_url) VALUES (?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("title"), r.p("infos").isEmpty() ? "无" : r.p("infos"), r.p("mic_url"));
			return "{\"ok\":\"1\"}";
		});
	}
}
