package com.valmevik.joke.core;

public enum DatasourceProvider$JOKE_STATUS {
	AUDITING,AUDITED,FAILED
}
