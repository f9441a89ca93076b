/*
 * Checks the API library's version banner and its reading of access tokens. Version.main's output
 * is caught by swapping System.out. AccessToken is built either from a Response over an in-memory
 * body or from token values, and the encoded user id and other parameters are read from the same
 * key=value pairs.
 */
package com.beltafen.api.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltafen.api.client.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LibraryTest {

	@Test
	public void versionMainPrintsTitleAndVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Version.main(new String[0]);
		} finally {
			// Restoring System.out in finally means a throwing main can't leave later tests
			// printing into the buffer.
			System.setOut(out);
		}
		assertEquals("Fitbit4J 1", printed.toString().trim());
	}

	@Test
	public void accessTokenFromResponseGivesEncodedUserId() throws Exception {
		String body = "oauth_token=abc&oauth_token_secret=def&encoded_user_id=22XYZ9";
		AccessToken token = new AccessToken(new Response(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
		assertEquals("22XYZ9", token.getEncodedUserId());
		assertEquals("def", token.getParameter("oauth_token_secret"));
	}

	@Test
	public void accessTokenFromTokenValues() {
		// Built from the token and secret alone, the token has no encoded_user_id pair, so the id
		// is null.
		assertNull(new AccessToken("abc", "def").getEncodedUserId());
		assertEquals("22XYZ9", new AccessToken("abc", "def", "22XYZ9").getEncodedUserId());
	}
}
