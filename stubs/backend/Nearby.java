/*
 * Part of the replacement backend (stubs/backend): the nearby menu (com.z, com.zalmevex.dazhe_list,
 * com.zalmevex.hotel_list): discounts, shops by shop_type (住宿, 美食, 娱乐) and bus stops, each
 * with its owner's list and delete. No screen posts them: the rows come from seed.sql. Pictures are
 * paths below the backend's root, sent as URLs on the address the request came to.
 */
package backend;

import java.util.Map;

class Nearby {
	private static final String OK = "{\"ok\":\"1\"}";

	private static final String DAZHE = "SELECT id, dazhe_title, dazhe_tag, dazhe_money, CONCAT(?, '/', dazhe_img) AS dazhe_img, dazhe_address, dazhe_tel, dazhe_info, times"
			+ " FROM z_dazhe";

	private static final String SHOP = "SELECT id, shop_type, shop_title, shop_server, shop_money, CONCAT(?, '/', shop_img) AS shop_img, shop_address, shop_tel, shop_info,"
			+ " times FROM z_shop WHERE shop_type = ?";

	static void register(Map<String, Servlet> s) {
		s.put("select_dazhe", r -> r.list(DAZHE + " ORDER BY id DESC", r.base));
		s.put("select_dazhe_info", r -> r.one(DAZHE + " WHERE CAST(id AS VARCHAR) = ?", r.base, r.p("idx")).toString());
		s.put("select_dazhe_my", r -> r.list(DAZHE + " WHERE username = ? ORDER BY id DESC", r.base, r.p("username")));
		s.put("del_dazhe", r -> {
			r.update("DELETE FROM z_dazhe WHERE CAST(id AS VARCHAR) = ?", r.p("id"));
			return OK;
		});

		s.put("select_shop_type", r -> r.list(SHOP + " ORDER BY id DESC", r.base, r.p("shop_type")));
		s.put("select_shop_type_info", r -> r.one(SHOP + " AND CAST(id AS VARCHAR) = ?", r.base, r.p("shop_type"), r.p("idx")).toString());
		s.put("select_shop_my", r -> r.list(SHOP + " AND username = ? ORDER BY id DESC", r.base, r.p("shop_type"), r.p("username")));
		s.put("del_shop", r -> {
			r.update("DELETE FROM z_shop WHERE shop_type = ? AND CAST(id AS VARCHAR) = ?", r.p("shop_type"), r.p("id"));
			return OK;
		});

		s.put("select_bus", r -> r.list("SELECT id, bus_title, bus_info FROM z_bus ORDER BY id"));
	}
}
