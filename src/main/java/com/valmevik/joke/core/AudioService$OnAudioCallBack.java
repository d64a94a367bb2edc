package com.valmevik.joke.core;

/**
 * Told when AudioService starts or stops playing.
 */
public interface AudioService$OnAudioCallBack {
	void onAudioStart();

	void onAudioStop();
}
