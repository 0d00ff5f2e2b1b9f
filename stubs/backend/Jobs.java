/*
 * Part of the replacement backend (stubs/backend): the job hub (com.zendenor, com.zalmevex.zhaopin_main):
 * jobs, job seekers joined with their user record, teams, and the job-experience shares, which are
 * diary entries (riji, job = TRUE) so that the diary's detail and comment screens show them.
 */
package backend;

import java.util.Map;

/**
 * Registers named handlers in the servlet map for job postings, job seekers, teams and
 * job-experience shares, each add inserts one row and answers {"ok":"1"}. The paged lists filter
 * by yuanxi, where an empty yuanxi matches every school. Shares are riji rows with job TRUE, and
 * their p_count counts pinglun rows of kind 'riji'.
 */
class Jobs {
	private static final String OK = "{\"ok\":\"1\"}";

	private static final String ZHAOPIN = "SELECT z.id, z.zhaopin_title, z.zhaopin_money, z.zhaopin_com, z.zhaopin_address, z.zhaopin_people,"
			+ " z.zhaopin_xueli, z.zhaopin_jingyan, z.zhaopin_info, z.zhaopin_lname, z.zhaopin_ltel, z.zhaopin_laddress, z.yuanxi, z.times"
			+ " FROM zhaopin z";

	/** The school sent (none sent: all). */
	private static final String SCHOOL = " WHERE (? = '' OR yuanxi = ?) ORDER BY id DESC LIMIT ? OFFSET ?";

	static void register(Map<String, Servlet> s) {
		s.put("add_zhaopin", r -> {
			r.update("INSERT INTO zhaopin(username, zhaopin_title, zhaopin_money, zhaopin_com, zhaopin_address, zhaopin_people, zhaopin_xueli,"
					+ " zhaopin_jingyan, zhaopin_info, zhaopin_lname, zhaopin_ltel, zhaopin_laddress, yuanxi) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					r.p("username"), r.p("zhaopin_title"), r.p("zhaopin_money"), r.p("zhaopin_com"), r.p("zhaopin_address"),
					r.p("zhaopin_people"), r.p("zhaopin_xueli"), r.p("zhaopin_jingyan"), r.p("zhaopin_info"), r.p("zhaopin_lname"),
					r.p("zhaopin_ltel"), r.p("zhaopin_laddress"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_zhaopin_list", r -> r.list(ZHAOPIN + " ORDER BY z.id DESC"));
		s.put("select_zhaopin_list_page", r -> r.list(ZHAOPIN + SCHOOL, r.p("yuanxi"), r.p("yuanxi"), Request.PAGE, r.offset()));
		s.put("select_zhaopin_list_my", r -> r.list(ZHAOPIN + " WHERE z.username = ? ORDER BY z.id DESC", r.p("username")));
		s.put("select_zhaopin_info", r -> r.one(ZHAOPIN + " WHERE CAST(z.id AS VARCHAR) = ?", r.p("idx")).toString());
		s.put("del_zhaopin", r -> {
			r.update("DELETE FROM zhaopin WHERE CAST(id AS VARCHAR) = ?", r.p("id"));
			return OK;
		});

		s.put("add_qiuzhi", r -> {
			r.update("INSERT INTO qiuzhi(username, qiuzhi_phone, qiuzhi_name, qiuzhi_techang, qiuzhi_yaoqiu, qiuzhi_job, yuanxi)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?)", r.p("username"), r.p("qiuzhi_phone"), r.p("qiuzhi_name"), r.p("qiuzhi_techang"),
					r.p("qiuzhi_yaoqiu"), r.p("qiuzhi_job"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_qiuzhi_list_page", r -> r.list("SELECT q.qiuzhi_phone, q.qiuzhi_name, q.qiuzhi_techang, q.qiuzhi_yaoqiu, q.qiuzhi_job,"
				+ " u.photo, u.myname, u.id AS userid, q.username, u.sex FROM qiuzhi q JOIN users u ON u.username = q.username"
				+ " WHERE (? = '' OR q.yuanxi = ?) ORDER BY q.id DESC LIMIT ? OFFSET ?", r.p("yuanxi"), r.p("yuanxi"), Request.PAGE, r.offset()));

		s.put("add_tuandui", r -> {
			r.update("INSERT INTO tuandui(username, t_phone, t_people, t_info, yuanxi) VALUES (?, ?, ?, ?, ?)",
					r.p("username"), r.p("t_phone"), r.p("t_people"), r.p("t_info"), r.p("yuanxi"));
			return OK;
		});
		s.put("select_job_tuandui_page", r -> r.list("SELECT t_phone, t_people, t_info, times FROM tuandui" + SCHOOL,
				r.p("yuanxi"), r.p("yuanxi"), Request.PAGE, r.offset()));

		s.put("add_job_fenxiang", r -> {
			r.update("INSERT INTO riji(username, r_title, r_info, job) VALUES (?, ?, ?, TRUE)", r.p("username"), r.p("r_title"), r.p("r_info"));
			return OK;
		});
		s.put("select_job_fenxiang_page", r -> r.list("SELECT r.r_title, r.r_info, r.l_count, r.z_count, r.times, r.id,"
				+ " (SELECT COUNT(*) FROM pinglun p WHERE p.kind = 'riji' AND p.idx = CAST(r.id AS VARCHAR)) AS p_count"
				+ " FROM riji r WHERE r.job ORDER BY r.id DESC LIMIT ? OFFSET ?", Request.PAGE, r.offset()));
	}
}
