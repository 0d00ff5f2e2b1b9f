/*
 * Part of the replacement backend (stubs/backend): the class hub (com.obveren myclass_main*: notices,
 * class photos with their looks, likes and comments; com.lorribex class_love and class_dongtai: the
 * class's 表白 with their comments, and its 动态), the user's own details
 * and phone (com.obveren.student_info, com.obdevia phone/myclass_phone, com.selvomex.k_main), and
 * the space pages of com.selvomex: signatures, album posts, whom I follow, my PKs. A class is the
 * pair cometo + yuanxi.
 */
package backend;

import java.util.Map;

class ClassHub {
	private static final String OK = "{\"ok\":\"1\"}";

	private static final String CLASS_PHOTO = "SELECT c.id, c.username, u.myname, c.info, c.info_txt, c.image_url, c.types, c.times, c.l_count, c.z_count,"
			+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'class_photo' AND p.idx = CAST(c.id AS VARCHAR)) AS p_count"
			+ " FROM class_photo c JOIN users u ON u.username = c.username";

	/** The comments of one record of a kind, oldest first. */
	private static final String COMMENTS = "SELECT u.id AS userid, u.myname, u.photo, p.times, u.username, p.info, p.info AS infos, p.id AS idx, u.yuanxi"
			+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = ? AND p.idx = ? ORDER BY p.id";

	static void register(Map<String, Servlet> s) {
		s.put("select_username", r -> r.one("SELECT id, username, myname, xinfo, sex, yuanxi, qianming, spk_url, photo, iphone, cometo,"
				+ " (SELECT MAX(versioncode) FROM app_version) AS versioncode FROM users WHERE username = ?", r.p("username")).toString());
		s.put("update_user", r -> {
			if ("iphone".equals(r.p("p"))) {
				r.update("UPDATE users SET iphone = ? WHERE username = ?", r.p("info"), r.p("username"));
			}
			return OK;
		});

		// Notices of a class, newest first.
		s.put("add_tongzhi", r -> {
			r.update("INSERT INTO tongzhi(username, info, cometo, yuanxi) VALUES (?, ?, ?, ?)",
					r.p("username"), r.p("info"), r.p("cometo"), r.p("yuanxi"));
			return OK;
		});
		s.put("class_tongzhi_page", r -> r.list("SELECT u.photo, u.myname, t.info, t.times, u.id AS userid"
				+ " FROM tongzhi t JOIN users u ON u.username = t.username WHERE t.cometo = ? AND t.yuanxi = ?"
				+ " ORDER BY t.id DESC LIMIT ? OFFSET ?", r.p("cometo"), r.p("yuanxi"), Request.PAGE, r.offset()));

		// Photos of a class (风采): opening one counts a look; likes and comments.
		s.put("add_photo_class", r -> {
			r.update("INSERT INTO class_photo(username, info, info_txt, image_url, cometo, yuanxi) VALUES (?, ?, ?, ?, ?, ?)",
					r.p("username"), r.p("info"), r.p("info_txt"), r.p("image_url"), r.p("cometo"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_photo_list_class_page", r -> r.list(CLASS_PHOTO + " WHERE c.cometo = ? AND c.yuanxi = ? ORDER BY c.id DESC LIMIT ? OFFSET ?",
				r.p("cometo"), r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_photo_info_class", r -> {
			r.update("UPDATE class_photo SET l_count = l_count + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			return r.one(CLASS_PHOTO + " WHERE CAST(c.id AS VARCHAR) = ?", r.p("idx")).toString();
		});
		s.put("add_pto_zan_class", r -> {
			r.update("UPDATE class_photo SET z_count = z_count + 1 WHERE CAST(id AS VARCHAR) = ?", r.p("idx"));
			return OK;
		});
		s.put("select_pto_image_pl_class", r -> r.list(COMMENTS, "class_photo", r.p("idx")));
		s.put("add_pto_pinglun_class", r -> comment(r, "class_photo"));
		// My class's 表白 (com.lorribex.class_love) and 动态, the 新鲜事 its members shared (add_class_old,
		// com.lorribex.class_dongtai; a share has no picture), newest first.
		s.put("select_classlove_list", r -> r.list("SELECT u.photo, u.myname, c.image_url, c.f_info,"
				+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'classlove' AND p.idx = CAST(c.id AS VARCHAR)) AS pinglun,"
				+ " c.love, c.times, c.id, c.types FROM classlove c JOIN users u ON u.username = c.username"
				+ " WHERE u.cometo = ? AND u.yuanxi = ? ORDER BY c.id DESC", r.p("cometo"), r.p("yuanxi")));
		s.put("select_class_old_list", r -> r.list("SELECT u.photo, u.myname, NULL AS image_url, o.info, o.times, o.id, o.p AS types"
				+ " FROM class_old o JOIN users u ON u.username = o.username WHERE u.cometo = ? AND u.yuanxi = ? ORDER BY o.id DESC",
				r.p("cometo"), r.p("yuanxi")));
		s.put("select_classlove_pinglun", r -> r.list(COMMENTS, "classlove", r.p("idx")));
		s.put("add_classlove_pinglun", r -> comment(r, "classlove"));

		// An album post (com.selvomex.image_txt); the album is Media's.
		s.put("add_photo", r -> {
			r.update("INSERT INTO album_photo(username, info, info_txt, image_url) VALUES (?, ?, ?, ?)",
					r.p("username"), r.p("info"), r.p("info_txt"), r.p("image_url"));
			return OK;
		});
		// The newest signature is the user's qianming.
		s.put("add_qianming", r -> {
			r.update("INSERT INTO qianming(username, b_info) VALUES (?, ?)", r.p("username"), r.p("b_info"));
			r.update("UPDATE users SET qianming = ? WHERE username = ?", r.p("b_info"), r.p("username"));
			return OK;
		});
		// Whom I follow: the users I asked to add (add_myfriend).
		s.put("guanzhu_list", r -> r.list("SELECT u.photo, u.myname, u.qianming, u.id, u.username FROM myfriend f"
				+ " JOIN users u ON u.username = f.myfriend WHERE f.username = ? ORDER BY f.id DESC", r.p("username")));
		s.put("my_valsatix_list_page", r -> r.list(Gifts.PK + " WHERE v.username = ? OR v.username1 = ? ORDER BY v.id DESC LIMIT ? OFFSET ?",
				r.p("username"), r.p("username"), Request.PAGE, r.offset()));
	}

	private static String comment(Request r, String kind) throws Exception {
		r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES (?, ?, ?, ?)", kind, r.p("idx"), r.p("username"), r.p("info"));
		return OK;
	}
}
