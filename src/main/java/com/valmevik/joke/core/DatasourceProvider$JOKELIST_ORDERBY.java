package com.valmevik.joke.core;

public enum DatasourceProvider$JOKELIST_ORDERBY {
	HOTEST("hotest"), NEWEST("newest"), LATEST("latest"), RANDOM("random");
	
	private String context;

	private DatasourceProvider$JOKELIST_ORDERBY(String context) {
		this.context = context;
	}

	public final String getCondition() {
		return this.context;
	}

}
