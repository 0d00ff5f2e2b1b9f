/*
 * Part of the replacement backend (stubs/backend): the shopping listings (网购, com.meltetec): a
 * listing of a category (types) carries its poster's school; its picture is the img row of kind
 * 'shoping' (add_shoping_img, Notices).
 */
package backend;

import java.util.Map;

class Shopping {
	private static final String SHOPING = "SELECT s.idx, s.title, s.ad_title, s.types, s.moneys, s.dazhe, s.shangjia_address,"
			+ " " + Notices.image("shoping", "s") + ", s.info, s.yuanxi, s.times FROM shoping s";

	static void register(Map<String, Servlet> s) {
		s.put("add_shoping", r -> {
			r.update("INSERT INTO shoping(idx, username, title, ad_title, types, moneys, dazhe, info, shangjia_address, yuanxi)"
					+ " SELECT ?, username, ?, ?, ?, ?, ?, ?, ?, yuanxi FROM users WHERE username = ?",
					r.p("idx"), r.p("title"), r.p("ad_title"), r.p("types"), r.p("moneys"), r.p("dazhe"), r.p("info"),
					r.p("shangjia_address"), r.p("username"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_shoping_list_type_page", r -> r.list(SHOPING + " WHERE s.yuanxi = ? AND s.types = ? ORDER BY s.id DESC LIMIT ? OFFSET ?",
				r.p("yuanxi"), r.p("types"), Request.PAGE, r.offset()));
		s.put("select_shoping_info", r -> r.one(SHOPING + " WHERE s.idx = ?", r.p("idx")).toString());
	}
}
