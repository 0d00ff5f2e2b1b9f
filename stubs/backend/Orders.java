/*
 * Part of the replacement backend (stubs/backend): 求帮办 orders that others grab (抢单, com.server).
 * One posts an order, another grabs it once, its poster confirms it done from his orders. An order's voice clip is
 * the latest spk row of kind 'qiang' (Voice); the picture of an order comment (tousu_img) is the
 * latest img row of kind 'tousu'.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

class Orders {
	private static final String ORDER = "SELECT q.idx, q.info, q.money, q.address, q.phone, q.zt, q.ok,"
			+ " CASE WHEN EXISTS (SELECT 1 FROM spk v WHERE v.kind = 'qiang' AND v.idx = q.idx) THEN 'ok' ELSE 'no' END AS spk, "
			+ Notices.voice("qiang", "q") + ", u.photo, u.myname, q.times, u.yuanxi, u.id AS userid, q.username"
			+ " FROM qiang q JOIN users u ON u.username = q.username";

	private static String ex(int updated) throws Exception {
		return new JSONObject().put("ex", updated == 1 ? "0" : "1").toString();
	}

	static void register(Map<String, Servlet> s) {
		s.put("add_server_txt", r -> {
			r.update("INSERT INTO qiang(idx, username, info, phone, address, money) VALUES (?, ?, ?, ?, ?, ?)",
					r.p("idx"), r.p("username"), r.p("info"), r.p("phone"), r.p("address"), r.p("money"));
			return "{\"ok\":\"1\"}";
		});
		s.put("select_qiang_page", r -> r.list(ORDER + " ORDER BY q.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
		// My orders (qiang_dingdan): those I posted, ok "0" still going (进行中), "1" confirmed done (已结束).
		s.put("my_qiang_list", r -> r.list(ORDER + " WHERE q.username = ? AND q.ok = ? ORDER BY q.id DESC", r.p("username"), r.p("ok")));
		s.put("select_qiang_info", r -> r.one(ORDER + " WHERE q.idx = ?", r.p("idx")).toString());
		// 抢单: once, and never by the order's poster.
		s.put("qiangdan_go", r -> ex(r.update("UPDATE qiang SET zt = '1', qiang_user = ?, q_times = CURRENT_TIMESTAMP"
				+ " WHERE idx = ? AND zt = '0' AND username <> ?", r.p("username"), r.p("idx"), r.p("username"))));
		// The poster confirms his grabbed order done.
		s.put("update_qiang_zt", r -> ex(r.update("UPDATE qiang SET ok = '1' WHERE idx = ? AND username = ? AND zt = '1' AND ok = '0'",
				r.p("idx"), r.p("username"))));
		s.put("select_tousu_img", r -> r.one("SELECT " + Notices.image("tousu", "t") + " FROM (SELECT CAST(? AS VARCHAR) AS idx) t",
				r.p("idx")).toString());
	}
}
