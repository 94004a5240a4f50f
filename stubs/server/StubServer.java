/*
 * Stand-in for the dictionary app's servers, for running and testing on this machine. It is not
 * the real service: one small HTTP server that the app reaches through the JVM's HTTP proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), whatever host the app names.
 *
 *   java stubs/server/StubServer.java PORT DATA_DIR
 *
 * In DATA_DIR it serves and keeps:
 * - app_update.apk: the update package; /check.php answers {"version":NAME} with the package's
 *   versionName (read with `aapt dump badging`), or {} when there is none.
 * - cids.txt: one line a client id handed out by /getcid.php, answered as {"cid":ID}.
 * - stats.txt, feedback.txt, logs.txt: what /stat.php, /feedback.php and /log.php received, one
 *   line a request (tab-separated decoded parameters); they answer {"status":"OK"}.
 * - sound/NAME.mp3: served by /sound.php?name=NAME, 404 when absent.
 * Signed requests (all but /check.php and /getcid.php) must end in sign=MD5(the query before it),
 * else they get 403.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("StubServer on port " + server.getAddress().getPort() + ", data in " + args[1]);
	}

	/** Starts the server on port (0 for any free one) over the data folder dir. */
	public static HttpServer start(int port, File dir) throws IOException {
		dir.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, dir);
			} catch (Exception e) {
				send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static synchronized void handle(HttpExchange exchange, File dir) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parse(query);
		if (path.endsWith("/check.php")) {
			String version = versionOf(new File(dir, "app_update.apk"));
			json(exchange, version == null ? "{}" : "{\"version\":\"" + version + "\"}");
		} else if (path.endsWith("/app_update.apk")) {
			File apk = new File(dir, "app_update.apk");
			send(exchange, apk.exists() ? 200 : 404, apk.exists() ? Files.readAllBytes(apk.toPath()) : new byte[0]);
		} else if (path.endsWith("/getcid.php")) {
			File cids = new File(dir, "cids.txt");
			int count = cids.exists() ? Files.readAllLines(cids.toPath()).size() : 0;
			String cid = String.format("gdh%06d", count + 1);
			append(cids, cid);
			json(exchange, "{\"cid\":\"" + cid + "\"}");
		} else if (!signed(query)) {
			send(exchange, 403, "bad sign".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/sound.php")) {
			File sound = new File(new File(dir, "sound"), new File(params.get("name") + ".mp3").getName());
			send(exchange, sound.exists() ? 200 : 404, sound.exists() ? Files.readAllBytes(sound.toPath()) : new byte[0]);
		} else {
			String name = path.endsWith("/stat.php") ? "stats.txt"
					: path.endsWith("/feedback.php") ? "feedback.txt" : path.endsWith("/log.php") ? "logs.txt" : null;
			if (name == null) {
				send(exchange, 404, new byte[0]);
				return;
			}
			params.remove("sign");
			append(new File(dir, name), String.join("\t", params.values()).replace("\n", "\\n"));
			json(exchange, "{\"status\":\"OK\"}");
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static boolean signed(String query) throws Exception {
		int at = query == null ? -1 : query.lastIndexOf("&sign=");
		if (at < 0) {
			return false;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(query.substring(0, at).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString().equals(query.substring(at + 6));
	}

	/** The package's versionName, or null when there is no package or aapt cannot read it. */
	private static String versionOf(File apk) throws Exception {
		if (!apk.exists()) {
			return null;
		}
		Process p = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).redirectErrorStream(true).start();
		String version = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				int at = line.indexOf("versionName='");
				if (line.startsWith("package:") && at >= 0) {
					version = line.substring(at + 13, line.indexOf('\'', at + 13));
				}
			}
		}
		p.waitFor();
		return version;
	}

	private static void append(File file, String line) throws IOException {
		Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
