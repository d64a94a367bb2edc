/*
 * Pairs the ImageInfo and SoundInfo of one post's uploaded files; either may be left null.
 */
package com.jalvibex.joke.bean;

public class PostFileInfo {

	private ImageInfo imageInfo;
	private SoundInfo soundInfo;

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public SoundInfo getSoundInfo() {
		return soundInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public void setSoundInfo(SoundInfo soundInfo) {
		this.soundInfo = soundInfo;
	}

}
