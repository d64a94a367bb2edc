/*
 * Gives the older screens the key for the records server through a getter, keeping the field
 * private.
 */
package com.valmevik.joke;

/**
 * Constants of the older screens (the newer ones are in global.Constants).
 */
public class Constants {

	/** Key the app sends as token to the records server. */
	private static final String TK = "wowojoke";

	public static String getTK() {
		return TK;
	}
}
