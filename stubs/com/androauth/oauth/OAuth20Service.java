/*
 * Stand-in for OAuth20Service of the AndrOAuth library, which no reachable registry serves. It
 * keeps the app's credentials and settings and refreshes an access token at the token endpoint.
 */
package com.androauth.oauth;

import com.androauth.api.FitbitApi;
import com.twotoasters.android.hoot.HootResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuth20Service extends OAuthService {

	public interface OAuth20ServiceCallback {
		void onOAuthAccessTokenReceived(OAuth20Token token);

		void onAccessTokenRequestFailed(HootResult hootResult);
	}

	private final FitbitApi mApi;
	private final String mApiKey;
	private final String mApiSecret;
	private final OAuth20ServiceCallback mCallback;
	private String mApiCallback = null;
	private String mScope = null;
	private String mDuration = null;

	OAuth20Service(FitbitApi api, String apiKey, String apiSecret, OAuth20ServiceCallback callback) {
		mApi = api;
		mApiKey = apiKey;
		mApiSecret = apiSecret;
		mCallback = callback;
	}

	/** The redirect (callback) URL of the authorization flow. Kept only; a refresh does not send it. */
	public void setApiCallback(String apiCallback) {
		mApiCallback = apiCallback;
	}

	/** Kept only; a refresh does not send it. */
	public void setScope(String scope) {
		mScope = scope;
	}

	/** Kept only; a refresh does not send it. */
	public void setDuration(String duration) {
		mDuration = duration;
	}

	/**
	 * POSTs a refresh_token grant to the token endpoint, authenticated with HTTP Basic
	 * apiKey:apiSecret. A 2xx JSON answer with an access_token becomes the new token, which is
	 * handed to the callback and returned; when the answer has no refresh_token the old one is
	 * kept. Any other answer, or a failed connection (status 0), goes to
	 * onAccessTokenRequestFailed and null is returned.
	 */
	public OAuth20Token refreshAccessToken(String refreshToken) {
		String url = FitbitApi.rewriteUrl(mApi.getAccessTokenEndpoint());
		String body = "grant_type=refresh_token&refresh_token="
				+ URLEncoder.encode(refreshToken, StandardCharsets.UTF_8);
		String credentials = mApiKey + ":" + mApiSecret;

		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		HootResult result;
		try {
			result = HttpSender.send("POST", url, headers, body);
		} catch (IOException e) {
			result = HttpSender.failure(e);
		}

		if (result.isSuccess()) {
			try {
				JSONObject json = new JSONObject(result.getResponseString());
				String accessToken = json.optString("access_token", "");
				if (!accessToken.isEmpty()) {
					OAuth20Token token = new OAuth20Token(accessToken,
							json.optString("refresh_token", refreshToken));
					mCallback.onOAuthAccessTokenReceived(token);
					return token;
				}
			} catch (JSONException e) {
				// Falls through to the failure below.
			}
		}
		mCallback.onAccessTokenRequestFailed(result);
		return null;
	}
}
