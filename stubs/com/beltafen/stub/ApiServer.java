/*
 * ApiServer: a small local server that stands in for the account's web API server
 * (https://api.beltafen.com), which can't be reached here. It serves the account's
 * data from a folder and refreshes OAuth 2.0 tokens. Nothing is canned: every answer
 * comes from the files in the folder and the tokens that are current at the time.
 *
 *   GET  /1/user/-/<path>   needs "Authorization: Bearer <current access token>";
 *                           returns DATA_DIR/<path> as application/json (404 if missing,
 *                           401 with a JSON error body for a missing or wrong token).
 *   POST /oauth2/token      form body grant_type=refresh_token&refresh_token=<current>;
 *                           issues a new random access and refresh token (the old ones
 *                           stop working). Basic auth is accepted but not checked.
 *   GET  /<anything else>   returns DATA_DIR/<path> as bytes, no auth (e.g. badge images).
 *
 * Start it (after the project is compiled):
 *
 *   java -cp target/classes com.beltafen.stub.ApiServer DATA_DIR PORT ACCESS_TOKEN REFRESH_TOKEN
 *
 * It binds 127.0.0.1:PORT (0 = any free port) and prints its base URL, e.g.
 * http://127.0.0.1:8089 ; set the app's system property "api.base" to that URL.
 *
 * Tests can run it in-process:
 *
 *   ApiServer server = new ApiServer(dir, 0, "access", "refresh");
 *   server.start();
 *   String base = server.getBaseUrl();
 *   ...
 *   server.stop();
 *
 * Uses only the JDK (com.sun.net.httpserver).
 */
package com.beltafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

	private static final String API_PREFIX = "/1/user/-/";
	private static final String TOKEN_PATH = "/oauth2/token";
	private static final int EXPIRES_IN = 28800;
	private static final int MAX_FORM_BYTES = 64 * 1024;

	private final Path mDataDir;
	private final int mPort;
	private final SecureRandom mRandom = new SecureRandom();
	private final Object mTokenLock = new Object();

	private String mAccessToken;
	private String mRefreshToken;

	private HttpServer mServer;
	private ExecutorService mExecutor;

	public ApiServer(File dataDir, int port, String accessToken, String refreshToken) {
		if (dataDir == null || accessToken == null || refreshToken == null) {
			throw new IllegalArgumentException("dataDir and tokens must not be null");
		}
		mDataDir = dataDir.toPath().toAbsolutePath().normalize();
		mPort = port;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
	}

	/** Binds 127.0.0.1 and starts serving; an I/O failure is thrown as UncheckedIOException. */
	public synchronized void start() {
		if (mServer != null) {
			throw new IllegalStateException("already started");
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot bind 127.0.0.1:" + mPort, e);
		}
		AtomicInteger count = new AtomicInteger();
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		mServer = server;
		mExecutor = executor;
	}

	public synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	/** http://127.0.0.1:<actual port>; only valid after start(). */
	public synchronized String getBaseUrl() {
		if (mServer == null) {
			throw new IllegalStateException("not started");
		}
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public String getAccessToken() {
		synchronized (mTokenLock) {
			return mAccessToken;
		}
	}

	public String getRefreshToken() {
		synchronized (mTokenLock) {
			return mRefreshToken;
		}
	}

	// ---- request handling ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path == null) {
				path = "/";
			}
			String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
			if (path.equals(TOKEN_PATH)) {
				if (!method.equals("POST")) {
					exchange.getResponseHeaders().set("Allow", "POST");
					sendJson(exchange, 405, error("method_not_allowed", "Use POST"));
				} else {
					handleToken(exchange);
				}
			} else if (!method.equals("GET")) {
				exchange.getResponseHeaders().set("Allow", "GET");
				sendJson(exchange, 405, error("method_not_allowed", "Use GET"));
			} else if (path.startsWith(API_PREFIX)) {
				handleApi(exchange, path.substring(API_PREFIX.length()));
			} else {
				handleFile(exchange, path);
			}
		} catch (Exception e) {
			try {
				sendJson(exchange, 500, error("server_error", String.valueOf(e.getMessage())));
			} catch (Exception ignored) {
				// response already started; nothing more to do
			}
		} finally {
			exchange.close();
		}
	}

	private void handleApi(HttpExchange exchange, String rest) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String token = null;
		if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
			token = auth.substring(7).trim();
		}
		if (token == null || token.isEmpty() || !sameToken(token, getAccessToken())) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"api\", error=\"invalid_token\"");
			sendJson(exchange, 401, error(token == null ? "invalid_request" : "invalid_token",
					token == null ? "Missing Bearer access token" : "Access token invalid or expired"));
			return;
		}
		Path file = resolve(rest);
		if (file == null) {
			sendJson(exchange, 404, error("not_found", "No such resource"));
			return;
		}
		send(exchange, 200, "application/json", Files.readAllBytes(file));
	}

	private void handleToken(HttpExchange exchange) throws IOException {
		// Basic client credentials may be present; they are accepted without checking.
		Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
		String grantType = form.get("grant_type");
		String presented = form.get("refresh_token");
		if (!"refresh_token".equals(grantType)) {
			sendJson(exchange, 401, error("unsupported_grant_type", "grant_type must be refresh_token"));
			return;
		}
		if (presented == null || presented.isEmpty()) {
			sendJson(exchange, 401, error("invalid_request", "Missing refresh_token"));
			return;
		}
		String access;
		String refresh;
		synchronized (mTokenLock) {
			if (!sameToken(presented, mRefreshToken)) {
				access = null;
				refresh = null;
			} else {
				mAccessToken = newToken();
				mRefreshToken = newToken();
				access = mAccessToken;
				refresh = mRefreshToken;
			}
		}
		if (access == null) {
			sendJson(exchange, 401, error("invalid_grant", "Refresh token invalid"));
			return;
		}
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		sendJson(exchange, 200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
				+ "\",\"token_type\":\"Bearer\",\"expires_in\":" + EXPIRES_IN + "}");
	}

	private void handleFile(HttpExchange exchange, String path) throws IOException {
		Path file = resolve(path);
		if (file == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	/** The regular file under the data folder for a decoded URL path, or null (missing or escaping). */
	private Path resolve(String relative) {
		if (relative.indexOf('\0') >= 0 || relative.indexOf('\\') >= 0) {
			return null;
		}
		Path p = mDataDir;
		boolean any = false;
		for (String segment : relative.split("/")) {
			if (segment.isEmpty() || segment.equals(".")) {
				continue;
			}
			if (segment.equals("..")) {
				return null;
			}
			p = p.resolve(segment);
			any = true;
		}
		p = p.normalize();
		if (!any || !p.startsWith(mDataDir) || !Files.isRegularFile(p)) {
			return null;
		}
		return p;
	}

	// ---- helpers ----

	private String newToken() {
		byte[] bytes = new byte[24];
		mRandom.nextBytes(bytes);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private static boolean sameToken(String a, String b) {
		return b != null && MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			if (out.size() + n > MAX_FORM_BYTES) {
				throw new IOException("request body too large");
			}
			out.write(buf, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				form.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// malformed escape: ignore this pair
			}
		}
		return form;
	}

	private static String error(String type, String message) {
		return "{\"errors\":[{\"errorType\":\"" + escape(type) + "\",\"message\":\"" + escape(message)
				+ "\"}],\"success\":false}";
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// ---- command line ----

	public static void main(String[] args) {
		if (args.length != 4) {
			System.err.println("usage: java -cp target/classes com.beltafen.stub.ApiServer DATA_DIR PORT ACCESS_TOKEN REFRESH_TOKEN");
			System.exit(2);
		}
		File dir = new File(args[0]);
		if (!dir.isDirectory()) {
			System.err.println("not a directory: " + dir);
			System.exit(2);
		}
		int port;
		try {
			port = Integer.parseInt(args[1]);
		} catch (NumberFormatException e) {
			System.err.println("bad port: " + args[1]);
			System.exit(2);
			return;
		}
		ApiServer server = new ApiServer(dir, port, args[2], args[3]);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println(server.getBaseUrl());
		System.out.flush();
		// The executor's threads are daemons; keep the JVM alive until it is killed.
		try {
			Thread.currentThread().join();
		} catch (InterruptedException ignored) {
			server.stop();
		}
	}
}
