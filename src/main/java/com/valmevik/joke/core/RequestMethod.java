/*
 * The two HTTP methods a request can be sent with.
 */
package com.valmevik.joke.core;

public enum RequestMethod {
	POST,GET
}
