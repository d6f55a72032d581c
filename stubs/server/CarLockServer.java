// Stand-in for the app's backend, the "CarLock" HTTP server (not part of this code and not to be had).
// It serves the four GET calls the app makes, from the users and locks in carlock.txt beside it; rentals are
// kept in memory. Start: java stubs/server/CarLockServer.java PORT (from the project's root).
package carlock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CarLockServer {
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> locks = new LinkedHashMap<>();
	private final Map<String, String> rentals = new HashMap<>();
	private final HttpServer server;

	public CarLockServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/carlock.txt"))) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("user")) {
				passwords.put(f[1], f[2]);
			} else if (f[0].equals("lock")) {
				locks.put(f[1], "{\"id\":\"" + f[1] + "\",\"lockName\":\"" + f[2] + "\",\"latitude\":" + f[3]
						+ ",\"longitude\":" + f[4] + "}");
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/CarLock/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private synchronized String answer(String path, Map<String, String> q) {
		String user = q.getOrDefault("userid", "");
		switch (path) {
			case "/CarLock/user/login":
				String password = passwords.get(q.getOrDefault("username", ""));
				return "{\"mess\":\"" + (password != null && password.equals(q.get("password")) ? "0001" : "0002") + "\"}";
			case "/CarLock/lock/findAll":
				return "{\"lock\":[" + String.join(",", locks.values()) + "]}";
			case "/CarLock/lock/rent":
				String lock = q.getOrDefault("id", "");
				if (!locks.containsKey(lock) || rentals.containsValue(lock) || rentals.containsKey(user)) {
					return "0002";
				}
				rentals.put(user, lock);
				return "0001";
			case "/CarLock/lock/cancel":
				return rentals.remove(user) != null ? "0001" : "0002";
			default:
				return null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String body = answer(exchange.getRequestURI().getPath(), query);
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		CarLockServer server = new CarLockServer(Integer.parseInt(args[0]));
		System.out.println("CarLock server stand-in on http://127.0.0.1:" + server.port());
	}
}
