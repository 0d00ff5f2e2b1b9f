/*
 * The replacement backend (stubs/backend): the app's server can't be had, so this small HTTP server
 * does its work from what the client calls. GET /ny12000server/servlet/<name> and
 * /server/servlet/<name> run the servlet of that name; POST /UpFile1/UploadServlet_<x> stores a
 * multipart file as <x>/<file name>, POST /ImageServer/UploadServlet_player?name=N as player/N.3gp;
 * GET /UpFile1/<x>/<file> and /ImageServer/player/<file> send stored files back.
 * Settings (system properties): xq.port (8080), xq.db (H2 URL, in memory), xq.files (a temp folder).
 * Start alone: java -cp <class path> backend.Backend
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;

public class Backend {
	static final Map<String, Servlet> servlets = new HashMap<>();
	private static Backend running;
	private final HttpServer http;
	private final Connection db;
	private final File files;

	static {
		Feedback.register(servlets);
		Voice.register(servlets);
		Space.register(servlets);
		Guestbook.register(servlets);
		Media.register(servlets);
		Gifts.register(servlets);
		Friends.register(servlets);
		Topics.register(servlets);
		Posts.register(servlets);
		Notices.register(servlets);
		Groups.register(servlets);
		Activities.register(servlets);
		Start.register(servlets);
		Videos.register(servlets);
		Jokes.register(servlets);
		Love.register(servlets);
		Wall.register(servlets);
		Found.register(servlets);
		Feeds.register(servlets);
		Photos.register(servlets);
		Forum.register(servlets);
		Shopping.register(servlets);
		ClassHub.register(servlets);
		Radio.register(servlets);
		Music.register(servlets);
		Game.register(servlets);
		Errands.register(servlets);
		Songs.register(servlets);
		Help.register(servlets);
		Orders.register(servlets);
		Market.register(servlets);
		Jobs.register(servlets);
		Nearby.register(servlets);
	}

	public static void main(String[] args) throws Exception {
		Backend b = new Backend(Integer.getInteger("xq.port", 8080));
		System.out.println("backend on http://127.0.0.1:" + b.port());
	}

	/** Starts one backend on a free port for this class loader and points the app's setting at it. */
	public static synchronized Backend startOnce() throws Exception {
		if (running == null) {
			running = new Backend(0);
			System.setProperty("xq.server", "http://127.0.0.1:" + running.port());
		}
		return running;
	}

	public Backend(int port) throws Exception {
		db = DriverManager.getConnection(System.getProperty("xq.db", "jdbc:h2:mem:xq" + System.nanoTime() + ";DB_CLOSE_DELAY=-1"));
		runSql("schema.sql");
		runSql("seed.sql");
		String folder = System.getProperty("xq.files");
		files = folder == null ? Files.createTempDirectory("xq-files").toFile() : new File(folder);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/ny12000server/servlet/", this::servlet);
		http.createContext("/server/servlet/", this::servlet);
		http.createContext("/UpFile1/", this::upFile);
		http.createContext("/ImageServer/", this::upFile);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** A statement against the backend's data, for a test's own checks. */
	public Request request(String query) {
		return new Request(query(query), "http://127.0.0.1:" + port(), db);
	}

	private void runSql(String name) throws Exception {
		try (InputStream in = Backend.class.getResourceAsStream(name); Statement st = db.createStatement()) {
			for (String sql : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";\\s*\n")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
	}

	private void servlet(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		Servlet s = servlets.get(path.substring(path.lastIndexOf('/') + 1));
		try {
			if (s == null) {
				send(ex, 404, "no servlet".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String reply;
			synchronized (db) {
				reply = s.handle(new Request(query(ex.getRequestURI().getRawQuery()), base(ex), db));
			}
			send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void upFile(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			if ("POST".equals(ex.getRequestMethod()) && last.startsWith("UploadServlet_")) {
				String folder = last.substring("UploadServlet_".length());
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
				String head = new String(body, StandardCharsets.ISO_8859_1);
				int start = head.indexOf("\r\n\r\n") + 4;
				int end = head.indexOf("\r\n" + boundary, start);
				String name = query(ex.getRequestURI().getRawQuery()).get("name");
				if (name != null) {
					name = name + ".3gp";
				} else {
					int f = head.indexOf("filename=\"") + 10;
					name = new String(body, f, head.indexOf('"', f) - f, StandardCharsets.UTF_8);
				}
				File dir = new File(files, folder);
				dir.mkdirs();
				File out = new File(dir, new File(name).getName());
				Files.write(out.toPath(), java.util.Arrays.copyOfRange(body, start, end));
				send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
			} else {
				String rel = path.startsWith("/UpFile1/") ? path.substring(9) : path.substring("/ImageServer/".length());
				File f = new File(files, rel).getCanonicalFile();
				InputStream seed = Backend.class.getResourceAsStream(rel);
				if (f.toPath().startsWith(files.getCanonicalPath()) && f.isFile()) {
					send(ex, 200, Files.readAllBytes(f.toPath()));
				} else if (seed != null) {
					// the seed rows' pictures (stubs/backend/photo and the folders beside it)
					send(ex, 200, seed.readAllBytes());
				} else {
					send(ex, 404, new byte[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		}
	}

	/** A stored upload, for a test's own checks: the folder is the upload servlet's suffix. */
	public File file(String folder, String name) {
		return new File(new File(files, folder), name);
	}

	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (Exception e) {
					m.put(k, v);
				}
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, byte[] body) {
		try {
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
