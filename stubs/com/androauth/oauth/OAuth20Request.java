/*
 * Stand-in for OAuth20Request of the AndrOAuth library, which no reachable registry serves. It
 * sends a Bearer-authenticated GET and, on a 401, refreshes the token once and retries.
 */
package com.androauth.oauth;

import com.androauth.api.FitbitApi;
import com.twotoasters.android.hoot.HootResult;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class OAuth20Request extends OAuthRequest {

	private static final int HTTP_UNAUTHORIZED = 401;

	private OAuth20Token mToken;
	private final OAuth20Service mService;

	OAuth20Request(String url, OAuth20Token token, OAuth20Service service,
			OnRequestCompleteListener listener) {
		super(url, listener);
		mToken = token;
		mService = service;
	}

	/**
	 * GETs the url (after FitbitApi.rewriteUrl) on the calling thread. 2xx goes to onSuccess. A
	 * 401 with a refresh token refreshes through the service: a new token goes to
	 * onNewAccessTokenReceived and the GET is retried once with it (2xx onSuccess, else
	 * onFailure); a failed refresh reports the 401 to onFailure. Any other status goes to
	 * onFailure, and a failed connection to onFailure with status 0 and the exception message.
	 */
	@Override
	public void get() {
		HootResult result = sendGet(mToken);
		if (result.isSuccess()) {
			mListener.onSuccess(result);
			return;
		}
		String refreshToken = mToken.getRefreshToken();
		if (result.getStatusCode() != HTTP_UNAUTHORIZED || refreshToken.isEmpty()) {
			mListener.onFailure(result);
			return;
		}

		OAuth20Token newToken = mService.refreshAccessToken(refreshToken);
		if (newToken == null) {
			mListener.onFailure(result);
			return;
		}
		mToken = newToken;
		mListener.onNewAccessTokenReceived(newToken);

		HootResult retry = sendGet(newToken);
		if (retry.isSuccess()) {
			mListener.onSuccess(retry);
		} else {
			mListener.onFailure(retry);
		}
	}

	private HootResult sendGet(OAuth20Token token) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("Authorization", "Bearer " + token.getAccessToken());
		try {
			return HttpSender.send("GET", FitbitApi.rewriteUrl(mUrl), headers, null);
		} catch (IOException e) {
			return HttpSender.failure(e);
		}
	}
}
