package com.beltafen.api.client;

/**
 * A local subscription record, as the subscription storage keeps it.
 */
public class LocalSubscriptionDetail {

}
