package com.valmevik.joke.core;

public enum DatasourceProvider$RequestMethod {
	POST,GET
}
