/*
 * Stand-in for OAuthRequest of the AndrOAuth library, which no reachable registry serves. It
 * declares the completion listener and the OAuth 2.0 request factory FitIt uses.
 */
package com.androauth.oauth;

import com.twotoasters.android.hoot.HootResult;

public abstract class OAuthRequest {

	public interface OnRequestCompleteListener {
		void onSuccess(HootResult hootResult);

		void onNewAccessTokenReceived(OAuth20Token token);

		void onFailure(HootResult hootResult);
	}

	protected final String mUrl;
	protected final OnRequestCompleteListener mListener;

	protected OAuthRequest(String url, OnRequestCompleteListener listener) {
		mUrl = url;
		mListener = listener;
	}

	public static OAuth20Request newInstance(String url, OAuth20Token token, OAuth20Service service,
			OnRequestCompleteListener listener) {
		return new OAuth20Request(url, token, service, listener);
	}

	/** Sends the request and reports the outcome to the listener before returning. */
	public abstract void get();
}
