/*
 * Part of the replacement backend (stubs/backend): the 内涵 hub (com.quatatro): its categories
 * (table nh), the jokes of its ten lists (table joke, kind = the list), the votes of the lists
 * whose items open a page, and the comments on an item (pinglun rows of kind 'joke'). No screen
 * posts jokes: they are data.
 */
package backend;

import java.util.Map;

class Jokes {
	/** The lists of the hub, each served by select_<kind>_page. */
	static final String[] KINDS = {"jiecaoxiaohua", "neihantu", "yaoyao", "xiaoming", "yifa", "woool", "duanzi", "lengxiaohua", "jitang", "jizhuanwan"};
	/** The lists whose item page (xiaoming_web under its callers' names) votes with select_<kind>_zan*. */
	static final String[] PAGES = {"xiaoming", "neihantu", "woool", "yaoyao"};
	private static final String OK = "{\"ok\":\"1\"}";

	static void register(Map<String, Servlet> s) {
		s.put("select_nh_list", r -> r.list("SELECT id, title, infos, image_url FROM nh ORDER BY id"));
		for (final String kind : KINDS) {
			s.put("select_" + kind + "_page", r -> r.list("SELECT j.id, j.idx, j.title, j.infos, j.image_url, j.web_url, j.que, j.yuedu,"
					+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'joke' AND p.idx = j.idx) AS pinglun, j.yesok, j.nook"
					+ " FROM joke j WHERE j.kind = ? ORDER BY j.id DESC LIMIT ? OFFSET ?", kind, Request.PAGE, r.offset()));
		}
		// Each 赞 or 鄙视 adds one to the item's count.
		for (String kind : PAGES) {
			s.put("select_" + kind + "_zan", r -> r.one("SELECT yesok, nook FROM joke WHERE idx = ?", r.p("idx")).toString());
			s.put("select_" + kind + "_zan_yes", r -> {
				r.update("UPDATE joke SET yesok = yesok + 1 WHERE idx = ?", r.p("idx"));
				return OK;
			});
			s.put("select_" + kind + "_zan_no", r -> {
				r.update("UPDATE joke SET nook = nook + 1 WHERE idx = ?", r.p("idx"));
				return OK;
			});
		}
		s.put("select_xiaoming_pinglun", r -> r.list("SELECT u.id AS userid, u.myname, u.photo, p.times, u.username, p.info, p.id"
				+ " FROM pinglun p JOIN users u ON u.username = p.username WHERE p.kind = 'joke' AND p.idx = ? ORDER BY p.id", r.p("idx")));
		s.put("add_xiaoming_pinglun", r -> {
			r.update("INSERT INTO pinglun(kind, idx, username, info) VALUES ('joke', ?, ?, ?)", r.p("idx"), r.p("username"), r.p("info"));
			return OK;
		});
	}
}
