/*
 * Describes one post: its text, an optional image with its size, an optional sound with its
 * length, timestamps, tallies, flags and tags. Identity rests on id alone, through both equals and
 * hashCode. Several getters derive display values: formatted dates, a 30-character preview, and
 * full URLs. The URLs are built by appending the stored relative image or sound path to a fixed
 * host prefix, and a .gif image is swapped for its .jpg form for display.
 */
package com.jalvibex.joke.bean;

import com.valmevik.joke.AppConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NtPost implements Serializable {

	private Integer id;

	private String postText;
	// 存储的为文件的相对路径
	private String postImage;

	private Integer imageWidth;
	private Integer imageHeight;
	// 存储的为文件的相对路径
	private String postSound;
	
	/**
	 * Epoch milliseconds, turned into text by getDisplayPublishDate and getDisplayThroughtDate.
	 */
	private Long publishDate;
	private Long editDate;
	private Integer supportCount;
	private Integer opposeCount;
	private Integer pornCount;
	private Integer commentCount;
	private Integer isRecomment;
	private Integer oldpostCount;
	private Integer postAuthorId;
	private Integer postStatus;
	private Integer enable;
	private Integer soundLength;
	private String tags;

	/**
	 * Two posts are equal when their ids are equal, and two null ids also count as equal; every
	 * other field is ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof NtPost) {
			Integer otherId = ((NtPost) other).getId();
			return id == null ? otherId == null : id.equals(otherId);
		}
		return false;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	/**
	 * A null publishDate throws while unboxing, and the catch turns that into an empty string. A
	 * fresh formatter is built on each call so no SimpleDateFormat state is shared.
	 */
	public String getDisplayPublishDate() {
		String r = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			r = format.format(new Date(publishDate));
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * Gives the date only, and returns a fixed placeholder text instead of an empty string when
	 * publishDate is null.
	 */
	public String getDisplayThroughtDate() {
		String r = "某年某月某日";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			r = format.format(new Date(publishDate));
		} catch (Exception e) {
		}
		return r;
	}

	public Long getEditDate() {
		return editDate;
	}

	public Integer getEnable() {
		return enable;
	}

	/**
	 * With postImage "img/a.gif" the result is the host prefix plus "img/a.jpg". Note that replace
	 * acts on every ".gif" occurrence, not just the suffix. A null postImage yields the prefix
	 * alone.
	 */
	public String getFullDisplayPostImage() {
		StringBuffer fullPath = new StringBuffer("http://jokes.example/");
		if (postImage != null) {
			if (postImage.endsWith(".gif")) {
				fullPath.append(postImage.replace(".gif", ".jpg"));
			} else {
				fullPath.append(postImage);
			}
		}
		return fullPath.toString();
	}

	/**
	 * Keeps the stored path as is, so a GIF post yields the .gif file that getFullDisplayPostImage
	 * swaps away.
	 */
	public String getFullGif() {
		StringBuffer fullPath = new StringBuffer("http://jokes.example/");
		if (postImage != null) {
			fullPath.append(postImage);
		}
		return fullPath.toString();
	}

	public String getFullImageSavePath() {
		StringBuffer fullPath = new StringBuffer(AppConfig.MY_FAVO_DIR);
		return fullPath.toString();

	}

	public Integer getId() {
		return id;
	}

	public Integer getImageHeight() {
		return imageHeight;
	}

	public Integer getImageWidth() {
		return imageWidth;
	}

	public Integer getIsRecomment() {
		return isRecomment;
	}

	public Integer getOldpostCount() {
		return oldpostCount;
	}

	public Integer getOpposeCount() {
		return opposeCount;
	}

	public Integer getPornCount() {
		return pornCount;
	}

	public Integer getPostAuthorId() {
		return postAuthorId;
	}

	public String getPostImage() {
		return postImage;
	}

	public String getPostShotCutText() {
		String r = "";
		try {
			if (postText == null) {
				r = "";
			} else {
				// Math.min keeps the end index inside the string: a 45-character text gives its
				// first 30 characters, a 10-character text all 10.
				r = postText.substring(0, Math.min(30, postText.length()));
			}
		} catch (Exception e) {
		}
		return r;
	}

	public String getPostSound() {
		return postSound;
	}

	public String getPostSoundFullURL() {
		StringBuffer fullPath = new StringBuffer("http://jokes.example/");
		if (postSound != null) {
			fullPath.append(postSound);
		}
		return fullPath.toString();
	}

	public String getPostSoundSaveName() {
		// Takes the text after the last slash and appends ".au", so "snd/abc" gives "abc.au". With
		// no slash, lastIndexOf returns -1 and the whole path is kept.
		return postSound == null ? "" : (postSound.substring(postSound.lastIndexOf("/") + 1) + ".au");
	}

	public Integer getPostStatus() {
		return postStatus;
	}

	public String getPostText() {
		return postText;
	}

	public Long getPublishDate() {
		return publishDate;
	}

	public Integer getSoundLength() {
		// A missing length reads as 0, so callers can unbox the result directly.
		return soundLength == null ? 0 : soundLength;
	}

	public Integer getSupportCount() {
		return supportCount;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Matches equals by hashing the id alone, so posts with the same id share a bucket.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	public boolean isGif() {
		return postImage == null ? false : postImage.endsWith(".gif");
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * commentCount must already be set, since ++ unboxes it.
	 */
	public void setCommentCountPlusPlus() {
		commentCount++;
	}

	public void setEditDate(Long editDate) {
		this.editDate = editDate;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImageHeight(Integer imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageWidth(Integer imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setIsRecomment(Integer isRecomment) {
		this.isRecomment = isRecomment;
	}

	public void setOldpostCount(Integer oldpostCount) {
		this.oldpostCount = oldpostCount;
	}

	public void setOpposeCount(Integer opposeCount) {
		this.opposeCount = opposeCount;
	}

	public void setPornCount(Integer pornCount) {
		this.pornCount = pornCount;
	}

	public void setPostAuthorId(Integer postAuthorId) {
		this.postAuthorId = postAuthorId;
	}

	public void setPostImage(String postImage) {
		this.postImage = postImage;
	}

	public void setPostSound(String postSound) {
		this.postSound = postSound;
	}

	public void setPostStatus(Integer postStatus) {
		this.postStatus = postStatus;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public void setPublishDate(Long publishDate) {
		this.publishDate = publishDate;
	}

	public void setSoundLength(Integer soundLength) {
		this.soundLength = soundLength;
	}

	public void setSupportCount(Integer supportCount) {
		// Negative input is clamped, so -3 stores 0 while 5 stores 5. The argument itself must not
		// be null, because the comparison unboxes it.
		this.supportCount = (supportCount < 0 ? 0 : supportCount);
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

}
