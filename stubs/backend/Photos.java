/*
 * Part of the replacement backend (stubs/backend): 美图, the pictures of all schools (com.selnerel):
 * post one (img_main), the list a page at a time, one user's pictures, 喜欢, and the comments of a
 * picture (com.message.pinglun, pinglun kind 'img_main' with idx = the picture's idx), which alert
 * the picture's owner (校图分享). A picture opens in com.lorribex.img_info: the 新鲜事 servlets it
 * calls (Feeds, registered before this group) answer a picture's idx from here.
 */
package backend;

import java.util.Map;

class Photos {
	private static final String IMG = "SELECT m.idx, m.image_url, (SELECT COUNT(*) FROM img_main c WHERE c.username = m.username) AS image_count,"
			+ " u.photo, u.myname, (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'img_main' AND p.idx = m.idx) AS pl_count,"
			+ " m.love, m.username AS users, u.id AS usersid, u.yuanxi FROM img_main m JOIN users u ON u.username = m.username";
	private static final String COMMENTS = "SELECT u.id AS userid, u.myname, u.photo, p.times, p.username, p.info, p.id"
			+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = 'img_main' AND p.idx = ? ORDER BY p.id";

	static void register(Map<String, Servlet> s) {
		s.put("add_img_main", r -> {
			r.update("INSERT INTO img_main(idx, username, image_url) VALUES (?, ?, ?)", r.p("idx"), r.p("username"), r.p("address"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_img_main_page", r -> r.list(IMG + " ORDER BY m.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		s.put("myimg_list", r -> r.list(IMG + " WHERE m.username = ? ORDER BY m.id DESC", r.p("username")));
		s.put("add_img_love", r -> {
			r.update("UPDATE img_main SET love = love + 1 WHERE idx = ?", r.p("idx"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_img_pinglun_message", r -> r.list(COMMENTS, r.p("idx")));
		s.put("add_img_pinglun", r -> Topics.comment(r, "img_main", "SELECT username FROM img_main WHERE idx = ?", "校图分享", "评论了你的图片："));

		join(s, "newsinfo", "id", r -> r.one("SELECT m.idx AS id, '无' AS info, m.image_url, u.myname, u.photo, u.id AS idx, u.username"
				+ " FROM img_main m JOIN users u ON u.username = m.username WHERE m.idx = ?", r.p("id")).toString());
		join(s, "add_newinfo_love", "idx", s.get("add_img_love"));
		join(s, "select_newinfo_pinglun", "idx", s.get("select_img_pinglun_message"));
		join(s, "add_newinfo_pinglun", "idx", s.get("add_img_pinglun"));
	}

	/** The servlet name answers with picture when the parameter names a picture's idx, else as before. */
	private static void join(Map<String, Servlet> s, String name, String param, Servlet picture) {
		Servlet post = s.get(name);
		s.put(name, r -> r.value("SELECT id FROM img_main WHERE idx = ?", r.p(param)) != null ? picture.handle(r) : post.handle(r));
	}
}
