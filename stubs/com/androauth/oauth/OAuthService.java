/*
 * Stand-in for OAuthService of the AndrOAuth library, which no reachable registry serves. Only
 * the OAuth 2.0 factory FitIt calls is provided.
 */
package com.androauth.oauth;

import com.androauth.api.FitbitApi;

public abstract class OAuthService {

	public static OAuth20Service newInstance(FitbitApi api, String apiKey, String apiSecret,
			OAuth20Service.OAuth20ServiceCallback callback) {
		return new OAuth20Service(api, apiKey, apiSecret, callback);
	}
}
