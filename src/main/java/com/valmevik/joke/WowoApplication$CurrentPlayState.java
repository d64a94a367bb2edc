package com.valmevik.joke;

public enum WowoApplication$CurrentPlayState {
	Playing, Paused, Waiting
}
