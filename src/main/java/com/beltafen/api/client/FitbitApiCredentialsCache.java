/*
 * Contract for caching API resource credentials keyed by local user, also found by temporary
 * token; each operation returns an APIResourceCredentials.
 */
package com.beltafen.api.client;

import com.beltafen.api.model.APIResourceCredentials;

public interface FitbitApiCredentialsCache {

	APIResourceCredentials expireResourceCredentials(LocalUserDetail user);

	APIResourceCredentials getResourceCredentialsByTempToken(String tempToken);

	APIResourceCredentials getResourceCredentials(LocalUserDetail user);

	APIResourceCredentials saveResourceCredentials(LocalUserDetail user, APIResourceCredentials credentials);

}
