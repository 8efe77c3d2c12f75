// Backend stand-in for tests and the README: starts the XMPP server (5222) and the HTTP server (80) on
// 127.0.0.1, routes NotificationIQ requests to a handler per id, and pushes to logged-in accounts.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
	/** Answers one request id: user is the logged-in username (lower case), json the decoded message. */
	public interface Handler {
		Reply handle(String user, String json) throws Exception;
	}

	/** iqcode and reply JSON (may be null: empty message). */
	public static final class Reply {
		public final String code, json;

		public Reply(String code, String json) {
			this.code = code;
			this.json = json;
		}

		/** iqcode "1" with the bean as JSON. */
		public static Reply ok(Object bean) {
			return new Reply("1", GSON.toJson(bean));
		}
	}

	public static final Gson GSON = new Gson();
	/** Bytes served as the APK that GetVersion's downloadUrl names. */
	public static final byte[] APK = new byte[20480];
	public static final String APK_URL = "http://test.shop.example/download/app.apk";
	static final Path DIR = Paths.get(System.getProperty("standin.dir", "stubs/server"));
	private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<String, Handler>();
	private static final AtomicInteger UPLOADS = new AtomicInteger();
	/** The stored upload's name → the username its form sent. */
	private static final Map<String, String> UPLOADERS = new ConcurrentHashMap<String, String>();
	private static Store store;
	private static Xmpp xmpp;
	private static HttpServer http;
	private static Path uploads;

	private StandInServer() {
	}

	/** Starts both servers with a fresh store seeded from data.json; does nothing when already running. */
	public static synchronized void start() throws Exception {
		if (xmpp != null) return;
		uploads = Files.createTempDirectory("standin-uploads");
		AccountHandlers.register();
		ShopHandlers.register();
		GoodsHandlers.register();
		OrderHandlers.register();
		reset();
		xmpp = new Xmpp(DIR.resolve("standin.p12"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/api/services/UploadFile", StandInServer::upload);
		http.createContext("/extImage/", ex -> {
			Path f = uploads.resolve(Paths.get(ex.getRequestURI().getPath().substring(10)).getFileName().toString());
			answer(ex, Files.isRegularFile(f) ? 200 : 404, Files.isRegularFile(f) ? Files.readAllBytes(f) : new byte[0]);
		});
		http.createContext("/download/app.apk", ex -> answer(ex, 200, APK));
		http.start();
	}

	/** A fresh store seeded from data.json again, and every handler group's data from its seed file. */
	public static synchronized void reset() throws IOException {
		store = new Store();
		UPLOADERS.clear();
		ShopHandlers.reset();
		GoodsHandlers.reset();
		OrderHandlers.reset();
	}

	public static Store store() {
		return store;
	}

	/** Registers the handler for a request id (the <id> of the NotificationIQ). */
	public static void handle(String id, Handler h) {
		HANDLERS.put(id, h);
	}

	/** Sends a push (iqcode "3") to the account's session; false when it is not logged in. */
	public static boolean push(String username, String json) throws IOException {
		Xmpp.Session s = xmpp == null ? null : xmpp.online.get(username.toLowerCase());
		if (s == null) return false;
		s.notification("set", "PushMessage", null, "PushMessage", "", "3", json);
		return true;
	}

	static Reply handle(String user, String id, String json) {
		Handler h = id == null ? null : HANDLERS.get(id);
		try {
			if (h != null) return h.handle(user, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Reply("0", null);
	}

	/** The stored names of the files uploaded with that username in their form. */
	public static List<String> uploads(String username) {
		List<String> r = new ArrayList<String>();
		for (Map.Entry<String, String> e : UPLOADERS.entrySet())
			if (e.getValue().equals(username)) r.add(e.getKey());
		return r;
	}

	/** Multipart POST: stores each file part with the form's username, answers {"fileUrlMap":{name:size}}. */
	private static void upload(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String b = "--" + ct.substring(ct.indexOf("boundary=") + 9);
		byte[] body = ex.getRequestBody().readAllBytes();
		String s = new String(body, StandardCharsets.ISO_8859_1), username = null;
		Map<String, Long> files = new LinkedHashMap<String, Long>();
		for (int i = s.indexOf(b), next; i >= 0 && (next = s.indexOf("\r\n" + b, i + b.length())) > 0; i = next + 2) {
			int h = s.indexOf("\r\n\r\n", i);
			String head = s.substring(i, h);
			if (head.contains("name=\"username\"")) username = URLDecoder.decode(s.substring(h + 4, next), "UTF-8");
			if (!head.contains("filename=")) continue;
			String ext = head.replaceAll("(?s).*filename=\"[^\"]*?(\\.\\w{1,5})?\".*", "$1");
			String name = System.currentTimeMillis() + "_" + UPLOADS.incrementAndGet() + ext;
			Files.write(uploads.resolve(name), Arrays.copyOfRange(body, h + 4, next));
			files.put(name, (long) (next - h - 4));
			if (username != null) UPLOADERS.put(name, username);
		}
		answer(ex, 200, GSON.toJson(Collections.singletonMap("fileUrlMap", files)).getBytes(StandardCharsets.UTF_8));
	}

	/** A seed file of this folder, parsed. */
	static JsonObject seed(String file) throws IOException {
		return parse(new String(Files.readAllBytes(DIR.resolve(file)), StandardCharsets.UTF_8));
	}

	static JsonObject parse(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/** The string at key, "" when absent or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The shop id of the merchant logged in as user, "" when none. */
	static String shopOf(String user) {
		return s(store.merchant(user), "shopId");
	}

	/** The reply {"status": status}. */
	static Reply status(String status) {
		return Reply.ok(Collections.singletonMap("status", status));
	}

	/** One page (from 1) of the items, under key. */
	static Reply list(String key, List<JsonObject> items, int page, int size) {
		JsonArray a = new JsonArray();
		for (int i = Math.max((page - 1) * size, 0); i < Math.min(items.size(), page * size); i++) a.add(items.get(i));
		JsonObject r = new JsonObject();
		r.add(key, a);
		return Reply.ok(r);
	}

	private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in backend: XMPP 127.0.0.1:5222, HTTP 127.0.0.1:80 (Ctrl-C stops it)");
	}
}
