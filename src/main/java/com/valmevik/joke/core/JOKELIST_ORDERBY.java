/*
 * Four list orders, each carrying the lowercase word that getCondition returns.
 */
package com.valmevik.joke.core;

public enum JOKELIST_ORDERBY {
	HOTEST("hotest"), NEWEST("newest"), LATEST("latest"), RANDOM("random");
	
	private String context;

	private JOKELIST_ORDERBY(String context) {
		this.context = context;
	}

	public final String getCondition() {
		return this.context;
	}

}
