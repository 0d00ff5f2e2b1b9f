/*
 * Part of the replacement backend (stubs/backend): one request's parameters, the address it came to,
 * and SQL helpers that reply in the forms the app reads (values bound as parameters).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class Request {
	public static final int PAGE = 10;
	/** Columns whose stored paths go out as URLs on the address the request came to. */
	static final java.util.Set<String> MEDIA = new java.util.HashSet<>(java.util.Arrays.asList(
			"photo", "photo1", "photo2", "myphoto", "image_url", "image_url1", "image_url2", "spk_url", "mic_url"));
	/** Every time in a reply goes out as yyyy-MM-dd HH:mm. */
	private static final java.util.regex.Pattern TIMES = java.util.regex.Pattern.compile("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:");
	private final Map<String, String> params;
	/** http://host:port the request came to, for the media URLs the app loads. */
	public final String base;
	final Connection db;

	Request(Map<String, String> params, String base, Connection db) {
		this.params = params;
		this.base = base;
		this.db = db;
	}

	/** A parameter, "" when it is missing. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The 0-based first row of the page that page_size (1-based) names. */
	public int offset() {
		int page;
		try {
			page = Integer.parseInt(p("page_size"));
		} catch (NumberFormatException e) {
			page = 1;
		}
		return (Math.max(page, 1) - 1) * PAGE;
	}

	public int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	/** A JSON array of flat objects, all values strings, each with count = the number of rows. */
	public String list(String sql, Object... args) throws Exception {
		JSONArray rows = rows(sql, args);
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("count", String.valueOf(rows.length()));
		}
		return rows.toString();
	}

	/** The first row as a JSON object ({} when there is none). */
	public JSONObject one(String sql, Object... args) throws Exception {
		JSONArray rows = rows(sql, args);
		return rows.length() == 0 ? new JSONObject() : rows.getJSONObject(0);
	}

	/** The first column of the first row, null when there is none. */
	public String value(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public JSONArray rows(String sql, Object... args) throws Exception {
		JSONArray out = new JSONArray();
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				JSONObject o = new JSONObject();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					String key = md.getColumnLabel(c).toLowerCase();
					String v = rs.getString(c);
					if (v == null || v.isEmpty()) {
						v = "无";
					} else if (TIMES.matcher(v).lookingAt()) {
						v = v.substring(0, 16);
					} else if (MEDIA.contains(key) && v.contains("/") && !v.startsWith("http")) {
						v = base + "/" + v;
					}
					// the client joins values on ',' and splits again
					o.put(key, v.replace(',', '，'));
				}
				out.put(o);
			}
		}
		return out;
	}

	/** Records an alert for a user; alert_reads answers from these rows. */
	public void alert(String username, String type, String info, String alertId) throws SQLException {
		update("INSERT INTO alerts(username, alert_type, info, alert_id) VALUES (?, ?, ?, ?)", username, type, info, alertId);
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}
}
