/*
 * Carries one comment on a post: its author, text, creation time, vote and report tallies, a
 * parent reference and an enable flag. Every value is boxed and may be null, and nothing is
 * validated. getDisplayTime is the only derived member; it turns commentDate into text for
 * display.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NtComment implements Serializable {

	private Integer id;
	private Integer postId;
	private Integer commentAuthorId;
	private String commentAuthorName;
	private String commentAuthorImage;
	private String commentContent;
	/**
	 * Epoch milliseconds, read by getDisplayTime through new Date(long).
	 */
	private Long commentDate;
	/**
	 * The tally fields from supportCount to wasteCount are boxed counts with no clamping. Unlike
	 * NtPost.setSupportCount, a negative value here is stored as given.
	 */
	private Integer supportCount;
	private Integer opposeCount;
	private Integer abuseCount;
	private Integer pornCount;
	private Integer adsCount;
	private Integer wasteCount;
	private Integer commentParent;
	private Integer enable;

	public NtComment() {
		super();
	}

	/**
	 * Neither id nor commentDate is set here, so both stay null until setId and setCommentDate are
	 * called. Calling getDisplayTime before setCommentDate yields an empty string.
	 */
	public NtComment(Integer postId, Integer commentAuthorId,
			String commentAuthorName, String commentAuthorImage,
			String commentAuthorUrl, String commentContent,
			Integer supportCount, Integer opposeCount, Integer abuseCount,
			Integer pornCount, Integer adsCount, Integer wasteCount,
			Integer commentParent, Integer enable) {
		super();
		this.postId = postId;
		this.commentAuthorId = commentAuthorId;
		this.commentAuthorName = commentAuthorName;
		this.commentAuthorImage = commentAuthorImage;
		this.commentContent = commentContent;
		this.supportCount = supportCount;
		this.opposeCount = opposeCount;
		this.abuseCount = abuseCount;
		this.pornCount = pornCount;
		this.adsCount = adsCount;
		this.wasteCount = wasteCount;
		this.commentParent = commentParent;
		this.enable = enable;
	}

	public Integer getAbuseCount() {
		return abuseCount;
	}

	public Integer getAdsCount() {
		return adsCount;
	}

	public Integer getCommentAuthorId() {
		return commentAuthorId;
	}

	public String getCommentAuthorImage() {
		return commentAuthorImage;
	}

	public String getCommentAuthorName() {
		return commentAuthorName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public Long getCommentDate() {
		return commentDate;
	}

	public Integer getCommentParent() {
		return commentParent;
	}

	/**
	 * Treats commentDate as epoch milliseconds and formats it in the default time zone, so 0
	 * renders as "1970-01-01 00:00" where that zone is UTC. A null commentDate throws while
	 * unboxing; the catch swallows this and returns the empty starting value. A new formatter is
	 * built on each call because SimpleDateFormat keeps mutable state and is not thread-safe, so
	 * one instance can't be shared across callers.
	 */
	public String getDisplayTime() {
		String r = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA);
			r = format.format(new Date(commentDate));
		} catch (Exception e) {
		}
		return r;
	}

	public Integer getEnable() {
		return enable;
	}

	public Integer getId() {
		return id;
	}

	public Integer getOpposeCount() {
		return opposeCount;
	}

	public Integer getPornCount() {
		return pornCount;
	}

	public Integer getPostId() {
		return postId;
	}

	public Integer getSupportCount() {
		return supportCount;
	}

	public Integer getWasteCount() {
		return wasteCount;
	}

	public void setAbuseCount(Integer abuseCount) {
		this.abuseCount = abuseCount;
	}

	public void setAdsCount(Integer adsCount) {
		this.adsCount = adsCount;
	}

	public void setCommentAuthorId(Integer commentAuthorId) {
		this.commentAuthorId = commentAuthorId;
	}

	public void setCommentAuthorImage(String commentAuthorImage) {
		this.commentAuthorImage = commentAuthorImage;
	}

	public void setCommentAuthorName(String commentAuthorName) {
		this.commentAuthorName = commentAuthorName;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCommentDate(Long commentDate) {
		this.commentDate = commentDate;
	}

	public void setCommentParent(Integer commentParent) {
		this.commentParent = commentParent;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setOpposeCount(Integer opposeCount) {
		this.opposeCount = opposeCount;
	}

	public void setPornCount(Integer pornCount) {
		this.pornCount = pornCount;
	}

	public void setPostId(Integer postId) {
		this.postId = postId;
	}

	public void setSupportCount(Integer supportCount) {
		this.supportCount = supportCount;
	}

	public void setWasteCount(Integer wasteCount) {
		this.wasteCount = wasteCount;
	}

}
