/*
 * Contract for storing subscription details: list all, look one up by subscription id, save and
 * delete.
 */
package com.beltafen.api.client;

import java.util.List;

public interface FitbitApiSubscriptionStorage {

	List<LocalSubscriptionDetail> getAllSubscriptions();

	LocalSubscriptionDetail getBySubscriptionId(String subscriptionId);

	void save(LocalSubscriptionDetail subscription);

	void delete(LocalSubscriptionDetail subscription);

}
