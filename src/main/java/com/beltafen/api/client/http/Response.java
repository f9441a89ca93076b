/*
 * Turns a body stream into text once: asString() copies the stream in 4096-byte chunks, closes it,
 * decodes the bytes as UTF-8 and caches the string for every later call.
 */
package com.beltafen.api.client.http;

import com.beltafen.api.FitbitAPIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An HTTP response; its body is read once, on the first asString().
 */
public class Response {

	private InputStream is;
	private String responseAsString = null;

	public Response(InputStream is) {
		this.is = is;
	}

	public String asString() throws FitbitAPIException {
		if (responseAsString == null) {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = is.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				is.close();
				responseAsString = body.toString("UTF-8");
			} catch (IOException e) {
				// A failed read leaves responseAsString null, so the next call reads the same
				// stream again.
				throw new FitbitAPIException(e.getMessage(), e);
			}
		}
		return responseAsString;
	}

}
