/*
 * Part of the replacement backend (stubs/backend): the comment boards of radio pieces, recordings,
 * TV posts and game calls and teams, kept in pinglun under a kind ('fm', 'mymusic', 'tv', 'game').
 */
package backend;

class Comments {
	/** The comments of one record of a kind, oldest first. */
	static final String SQL = "SELECT u.id AS userid, u.myname, u.photo, p.times, p.username, p.info, p.id, u.yuanxi"
			+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = ? AND p.idx = ? ORDER BY p.id";

	/** Stores the comment info of username on record idx (or id) of a kind. */
	static String add(Request r, String kind) throws Exception {
		String idx = r.p("idx").isEmpty() ? r.p("id") : r.p("idx");
		r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES (?, ?, ?, ?)", kind, idx, r.p("username"), r.p("info"));
		return "{\"ok\":\"1\"}";
	}
}
