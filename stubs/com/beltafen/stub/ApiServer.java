/*
 * ApiServer: a small local server that stands in for the account's web API server
 * (https://api.beltafen.com), which can't be reached here. It serves the account's
 * data from a folder (GET /1/user/-/<path> with the current Bearer access token; any
 * other path, e.g. a badge image, without one) and refreshes OAuth 2.0 tokens
 * (POST /oauth2/token with grant_type=refresh_token and the current refresh token).
 *
 * Started after the project is compiled, it binds 127.0.0.1:PORT (0 = any free port)
 * and prints its base URL, which the app's system property "api.base" takes:
 *
 *   java -cp target/classes com.beltafen.stub.ApiServer DATA_DIR PORT ACCESS_TOKEN REFRESH_TOKEN
 */
package com.beltafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

	private static final String API_PREFIX = "/1/user/-/";
	private static final String TOKEN_PATH = "/oauth2/token";
	private static final int EXPIRES_IN = 28800;

	private final Path mDataDir;
	private final int mPort;
	private final SecureRandom mRandom = new SecureRandom();

	private String mAccessToken;
	private String mRefreshToken;

	private HttpServer mServer;

	public ApiServer(File dataDir, int port, String accessToken, String refreshToken) {
		mDataDir = dataDir.toPath();
		mPort = port;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
	}

	/** Binds 127.0.0.1 and starts serving; an I/O failure is thrown as UncheckedIOException. */
	public void start() {
		try {
			mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot bind 127.0.0.1:" + mPort, e);
		}
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** http://127.0.0.1:<actual port>; only valid after start(). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public synchronized String getAccessToken() {
		return mAccessToken;
	}

	public synchronized String getRefreshToken() {
		return mRefreshToken;
	}

	// ---- request handling ----

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals(TOKEN_PATH)) {
			handleToken(exchange);
		} else if (path.startsWith(API_PREFIX)) {
			handleApi(exchange, path.substring(API_PREFIX.length()));
		} else {
			handleFile(exchange, path.substring(1));
		}
	}

	private void handleApi(HttpExchange exchange, String rest) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (!("Bearer " + getAccessToken()).equals(auth)) {
			sendJson(exchange, 401, error("invalid_token", "Access token missing, invalid or expired"));
			return;
		}
		Path file = resolve(rest);
		if (file == null) {
			sendJson(exchange, 404, error("not_found", "No such resource"));
			return;
		}
		send(exchange, 200, "application/json", Files.readAllBytes(file));
	}

	/** A refresh_token grant with the current refresh token replaces both tokens (the old ones stop working). */
	private synchronized void handleToken(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!"refresh_token".equals(form.get("grant_type")) || !mRefreshToken.equals(form.get("refresh_token"))) {
			sendJson(exchange, 401, error("invalid_grant", "Refresh token invalid"));
			return;
		}
		mAccessToken = newToken();
		mRefreshToken = newToken();
		sendJson(exchange, 200, "{\"access_token\":\"" + mAccessToken + "\",\"refresh_token\":\"" + mRefreshToken
				+ "\",\"token_type\":\"Bearer\",\"expires_in\":" + EXPIRES_IN + "}");
	}

	private void handleFile(HttpExchange exchange, String path) throws IOException {
		Path file = resolve(path);
		if (file == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
	}

	/** The regular file at that path under the data folder, or null. */
	private Path resolve(String relative) {
		Path p = mDataDir.resolve(relative);
		return Files.isRegularFile(p) ? p : null;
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

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static String error(String type, String message) {
		return "{\"errors\":[{\"errorType\":\"" + type + "\",\"message\":\"" + message + "\"}],\"success\":false}";
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- command line ----

	/** The server's dispatcher thread keeps the JVM running until it is killed. */
	public static void main(String[] args) {
		if (args.length != 4) {
			System.err.println("usage: java -cp target/classes com.beltafen.stub.ApiServer DATA_DIR PORT ACCESS_TOKEN REFRESH_TOKEN");
			System.exit(2);
		}
		ApiServer server = new ApiServer(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
		server.start();
		System.out.println(server.getBaseUrl());
	}
}
