/*
 * Stand-in for OAuth20Token of the AndrOAuth library, which no reachable registry serves. It
 * holds the OAuth 2.0 access and refresh tokens.
 */
package com.androauth.oauth;

public class OAuth20Token {

	private final String mAccessToken;
	private final String mRefreshToken;

	public OAuth20Token(String accessToken, String refreshToken) {
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}
}
