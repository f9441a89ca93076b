/*
 * Stand-in for the FitbitApi endpoint description of the AndrOAuth library, which no reachable
 * registry serves. It names the web API's endpoints and lets runs and tests redirect them to a
 * local server through the "api.base" system property.
 */
package com.androauth.api;

public class FitbitApi {

	public static final String BASE_URL = "https://api.beltafen.com";
	public static final String ACCESS_TOKEN_ENDPOINT = BASE_URL + "/oauth2/token";

	/** System property that, when set (e.g. "http://127.0.0.1:8089"), replaces BASE_URL. */
	public static final String BASE_URL_PROPERTY = "api.base";

	public String getAccessTokenEndpoint() {
		return ACCESS_TOKEN_ENDPOINT;
	}

	/**
	 * Returns url with a leading BASE_URL replaced by the "api.base" system property when that
	 * property is set; any other url, or any url when it is unset, is returned unchanged. The
	 * property is read on every call.
	 */
	public static String rewriteUrl(String url) {
		String base = System.getProperty(BASE_URL_PROPERTY);
		if (base == null || !url.startsWith(BASE_URL)) {
			return url;
		}
		return base + url.substring(BASE_URL.length());
	}
}
