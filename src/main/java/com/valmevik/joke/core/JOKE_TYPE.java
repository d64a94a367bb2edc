/*
 * Three joke kinds, each carrying the word getType returns: pic, text, sound.
 */
package com.valmevik.joke.core;

public enum JOKE_TYPE {
	PIC("pic"), TXT("text"), SOUND("sound");
	private String context;

	private JOKE_TYPE(String context) {
		this.context = context;
	}
	
	public final String getType(){
		return this.context;
	}
}
