/*
 * Access token that adds an encoded user id to the token and secret kept by OAuthToken; the id is
 * read from a parsed response parameter or given by the caller.
 */
package com.beltafen.api.client.http;

import com.beltafen.api.FitbitAPIException;

public class AccessToken extends OAuthToken {

	private static final long serialVersionUID = -8344528374458826291L;

	private String encodedUserId;

	public static final String PN_ENCODED_USER_ID = "encoded_user_id";

	/* package */ AccessToken(Response res) throws FitbitAPIException {
		this(res.asString());
	}

	/* package */ AccessToken(String str) {
		super(str);
		encodedUserId = getParameter(PN_ENCODED_USER_ID);
	}

	/**
	 * Leaves encodedUserId null.
	 */
	public AccessToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}

	public AccessToken(String token, String tokenSecret, String encodedUserId) {
		this(token, tokenSecret);
		this.encodedUserId = encodedUserId;
	}

	public String getEncodedUserId() {
		return this.encodedUserId;
	}

}
