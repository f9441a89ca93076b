package com.beltafen.api.model;

/**
 * A local user's credentials for the API resources, as the credentials cache keeps them.
 */
public class APIResourceCredentials {

}
