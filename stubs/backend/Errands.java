/*
 * Part of the replacement backend (stubs/backend): the errand boards of com.cytetor (代餐 daican, 打水
 * dashui, 快递 kuaidi, 代票 piao, 商品捎带 shop, 其他服务 qita), one table for all six: post (add_<x>),
 * board (select_<x>_list), my orders (my_<x>_list taken by me, my_<x>_list_out mine that were taken),
 * details with the poster (select_<x>_info) or the taker (select_<x>_info_dingdan or _message, as the client
 * calls them) and the grab (<x>_dingdan), which alerts the poster. A voice clip is the latest spk row of the
 * kind and idx.
 */
package backend;

import java.util.Map;

class Errands {
	/** Each kind with the alert type its grab writes. */
	static final String[][] KINDS = {{"daican", "代餐服务"}, {"dashui", "打壶热水"}, {"kuaidi", "快递上门"},
			{"piao", "代各种票"}, {"shop", "商品捎带"}, {"qita", "其他服务"}};

	/** Orders of a kind with one party: the poster (e.username) or the taker (e.taker), their phone and time. */
	private static String order(String kind, boolean taker) {
		return "SELECT e.id, e.idx, e.info AS " + kind + "_info, e.info AS types, e.number, "
				+ (taker ? "u.iphone" : "e.myphone") + " AS myphone, e.address, e.chufadi, e.mudidi, e.gotime, e.myname0,"
				+ " e.money, e.beizhu, e.zt, COALESCE((SELECT s.spk_url FROM spk s WHERE s.kind = e.kind AND s.idx = e.idx"
				+ " ORDER BY s.id DESC LIMIT 1), '无') AS spk_url, u.username, u.myname, u.photo, u.yuanxi, u.id AS userid,"
				+ " FORMATDATETIME(" + (taker ? "e.taken" : "e.times") + ", 'yyyy-MM-dd HH:mm') AS times"
				+ " FROM errand e JOIN users u ON u.username = " + (taker ? "e.taker" : "e.username") + " WHERE e.kind = ?";
	}

	static void register(Map<String, Servlet> s) {
		for (final String[] k : KINDS) {
			final String kind = k[0];
			s.put("select_" + kind + "_list", r -> r.list(order(kind, false) + " ORDER BY e.id DESC", kind));
			s.put("my_" + kind + "_list", r -> r.list(order(kind, false) + " AND e.taker = ? ORDER BY e.taken DESC", kind, r.p("username")));
			s.put("my_" + kind + "_list_out", r -> r.list(order(kind, true) + " AND e.username = ? ORDER BY e.taken DESC", kind, r.p("username")));
			s.put("select_" + kind + "_info", r -> r.one(order(kind, false) + " AND e.idx = ?", kind, r.p("idx")).toString());
			Servlet withTaker = r -> r.one(order(kind, true) + " AND e.idx = ?", kind, r.p("idx")).toString();
			if (!kind.equals("piao") && !kind.equals("shop")) {
				s.put("select_" + kind + "_info_dingdan", withTaker);
			}
			if (!kind.equals("kuaidi")) {
				s.put("select_" + kind + "_info_message", withTaker);
			}
			s.put(kind + "_dingdan", r -> {
				String open = "WHERE kind = ? AND idx = ? AND zt <> '1'";
				String poster = r.value("SELECT username FROM errand " + open, kind, r.p("idx"));
				if (poster == null || r.update("UPDATE errand SET zt = '1', taker = ?, taken = CURRENT_TIMESTAMP " + open,
						r.p("username"), kind, r.p("idx")) == 0) {
					return "{\"dingdan\":\"1\"}";
				}
				String myname = r.value("SELECT myname FROM users WHERE username = ?", r.p("username"));
				String info = r.value("SELECT info FROM errand WHERE kind = ? AND idx = ?", kind, r.p("idx"));
				r.alert(poster, k[1], (myname == null ? r.p("username") : myname) + "接了你的单：" + info, r.p("idx"));
				return "{\"dingdan\":\"0\"}";
			});
			if (!kind.equals("kuaidi")) {
				s.put("add_" + kind, r -> {
					r.update("MERGE INTO errand(kind, idx, username, info, number, myphone, address, chufadi, mudidi, gotime, myname0,"
							+ " money, beizhu) KEY (kind, idx) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", kind, r.p("idx"),
							r.p("username"), r.p(kind + "_info"), r.p("number"), r.p("myphone"), r.p("address"), r.p("chufadi"),
							r.p("mudidi"), r.p("gotime"), r.p("myname"), r.p("money"), r.p("beizhu"));
					return "{\"ok\":\"1\"}";
				});
			}
		}
	}
}
