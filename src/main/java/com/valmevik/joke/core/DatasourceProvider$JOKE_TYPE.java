package com.valmevik.joke.core;

public enum DatasourceProvider$JOKE_TYPE {
	PIC("pic"), TXT("text"), SOUND("sound");
	private String context;

	private DatasourceProvider$JOKE_TYPE(String context) {
		this.context = context;
	}
	
	public final String getType(){
		return this.context;
	}
}
