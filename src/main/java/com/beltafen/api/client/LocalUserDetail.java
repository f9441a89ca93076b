package com.beltafen.api.client;

/**
 * A local user, the key under which the credentials cache keeps credentials.
 */
public class LocalUserDetail {

}
