/*
 * Three states a joke can be in, with no data attached.
 */
package com.valmevik.joke.core;

public enum JOKE_STATUS {
	AUDITING,AUDITED,FAILED
}
