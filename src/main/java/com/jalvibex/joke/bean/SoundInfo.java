/*
 * Holds the length and stored path of one uploaded sound as a plain mutable holder with no checks.
 * Unlike the Nt beans, it is not Serializable.
 */
package com.jalvibex.joke.bean;

public class SoundInfo {

	// 声音文件的时长
	private Integer soundLength;
	// 上传后的声音文件的存储路径
	private String soundPath;

	public SoundInfo() {
		super();
	}

	public SoundInfo(Integer soundLength, String soundPath) {
		super();
		this.soundLength = soundLength;
		this.soundPath = soundPath;
	}

	public Integer getSoundLength() {
		return soundLength;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundLength(Integer soundLength) {
		this.soundLength = soundLength;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

}
