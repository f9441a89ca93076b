package com.beltafen.api.client.http;

import java.io.Serializable;

/**
 * A token and its secret, kept as the parameters of a token response such as
 * "oauth_token=..&oauth_token_secret=..".
 */
public class OAuthToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] responseStr;

	public OAuthToken(String token, String tokenSecret) {
		// Builds the same "&"-joined form a token response has, so both constructors are read
		// alike by getParameter.
		this("oauth_token=" + token + "&oauth_token_secret=" + tokenSecret);
	}

	/* package */ OAuthToken(String string) {
		responseStr = string.split("&");
	}

	/**
	 * The value of the named parameter, or null when the response has none.
	 */
	public String getParameter(String parameter) {
		for (String str : responseStr) {
			// Matching the name with its '=' keeps "oauth_token" from matching
			// "oauth_token_secret". The first match wins, and its value is trimmed.
			if (str.startsWith(parameter + '=')) {
				return str.substring(parameter.length() + 1).trim();
			}
		}
		return null;
	}

}
