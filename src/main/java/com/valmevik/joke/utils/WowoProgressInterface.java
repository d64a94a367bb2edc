package com.valmevik.joke.utils;

/** Receives the percentage of a download. */
public interface WowoProgressInterface {
	void progressStatus(int progress);
}
