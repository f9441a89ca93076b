/*
 * Part of the stand-in for the AndrOAuth library (and the Hoot HTTP library under it), which no
 * reachable registry serves: the blocking HTTP exchange the request and the service share.
 */
package com.androauth.oauth;

import com.twotoasters.android.hoot.HootResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class HttpSender {

	static final int TIMEOUT_MILLIS = 15000;

	private HttpSender() {
	}

	/**
	 * Sends one request on the calling thread and returns its status and UTF-8 body (the error
	 * body for a status outside 2xx). The url is used as given; callers rewrite it first.
	 */
	static HootResult send(String method, String url, Map<String, String> headers, String body)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept", "application/json");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				// No streaming mode, so a 401 answer to a POST is still read as a status.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			InputStream in = (status >= 200 && status < 300) ? connection.getInputStream()
					: connection.getErrorStream();
			return new HootResult(status, readAll(in));
		} finally {
			connection.disconnect();
		}
	}

	/** The result reported for a request that got no HTTP answer. */
	static HootResult failure(IOException e) {
		return new HootResult(0, e.getMessage());
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
