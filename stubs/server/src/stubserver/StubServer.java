// Small working replacement for the app's server (the real one can't be had): its own program on
// the JDK's HTTP server, listening on 127.0.0.1. It keeps its state in memory (Store), loaded from
// the seed data in stubs/server/seed, answers each App/ path the app posts to from that state, and
// serves the files the app loads by URL (pictures, wap pages, the update package) from
// stubs/server/files.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** One server path: the request's parameters in, the reply out ({"html": page} for a page). */
	public interface Route {
		JsonObject answer(Map<String, String> p);
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final File dir;
	private final Store store;
	private HttpServer http;
	private String base = "";

	public StubServer(File dir) {
		this.dir = dir;
		this.store = new Store(new File(dir, "seed"));
		AccountPaths.register(this);
		ShoppingPaths.register(this);
		OrderPaths.register(this);
		PointsPaths.register(this);
		TradingPaths.register(this);
		PropertyPaths.register(this);
	}

	public Store store() {
		return store;
	}

	/** Answers path with route from now on; returns the route it answered with before. */
	public Route on(String path, Route route) {
		return routes.put(path, route);
	}

	/** Starts on 127.0.0.1 (port 0: any free port) and returns the base address, ending in "/". */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return base;
	}

	/** Keeps an uploaded file in memory (gone with the server) and serves it under path. */
	public synchronized String keep(String path, byte[] data) {
		uploads.put(path, data);
		return url(path);
	}

	/** The address of a file this server serves, from its path as the seed data gives it. */
	public String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	public void stop() {
		http.stop(0);
	}

	public static JsonObject ok(Object info) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "success");
		reply.addProperty("message", "操作成功");
		reply.add("info", info instanceof JsonElement ? (JsonElement) info : new JsonPrimitive(String.valueOf(info)));
		return reply;
	}

	/**
	 * A refusal: no info, which every screen reads (Gson leaves a bean's info null, whether a
	 * string, an object or a list; the org.json readers read info only on success).
	 */
	public static JsonObject fail(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "fail");
		reply.addProperty("message", message);
		return reply;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("App/") && path.endsWith(".aspx")) {
				Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
				p.putAll(params(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				Route route = routes.get(path.substring(4));
				JsonObject reply;
				synchronized (store) {
					reply = route == null ? fail("no such path: " + path) : route.answer(p);
				}
				if (reply.has("html")) {
					// a page the app opens in a WebView
					send(exchange, 200, "text/html; charset=utf-8", reply.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			File file = new File(new File(dir, "files"), path).getCanonicalFile();
			byte[] upload;
			synchronized (this) {
				upload = uploads.get(path);
			}
			if (upload != null) {
				send(exchange, 200, type(path), upload);
			} else if (file.isFile() && file.getPath().startsWith(new File(dir, "files").getCanonicalPath())) {
				send(exchange, 200, type(path), Files.readAllBytes(file.toPath()));
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				// every picture the seed data names is the one placeholder picture
				send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, "files/picture.png").toPath()));
			} else if (path.equals("update/latest.json")) {
				JsonObject latest = store.last("versions").deepCopy();
				latest.addProperty("url", url(Store.str(latest, "url")));
				send(exchange, 200, "application/json; charset=utf-8", latest.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String type(String path) {
		if (path.endsWith(".htm") || path.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return path.endsWith(".png") ? "image/png" : "application/octet-stream";
	}

	private static Map<String, String> params(String form) {
		Map<String, String> p = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return p;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Runs the server alone: stubs/server/run.sh or java stubserver.StubServer [port]. */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(new File(System.getProperty("yuqiao.stub.dir", "stubs/server")));
		System.out.println("stub server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}
}
