/*
 * Holds one tag's name for the tag list, read through getTagName.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;

/**
 * A post tag, as tag/list.json lists it.
 */
public class NtTag implements Serializable {
	private String tagName;

	public String getTagName() {
		return tagName;
	}
}
