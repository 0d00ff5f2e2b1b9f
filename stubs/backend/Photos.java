/*
 * Part of the replacement backend (stubs/backend): 美图, the pictures of all schools (com.selnerel):
 * post one (img_main), the list a page at a time, one user's pictures, 喜欢, and the comments of a
 * picture (com.message.pinglun, pinglun kind 'img_main' with idx = the picture's idx), which alert
 * the picture's owner (校图分享).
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
	}
}
