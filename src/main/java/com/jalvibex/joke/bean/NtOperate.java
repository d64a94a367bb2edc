/*
 * Ties a user id to a post id with an integer mark, as a serializable mutable holder.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;

public class NtOperate implements Serializable {

	private Integer id;
	private Integer userid;
	private Integer postid;
	private Integer mark;

	public NtOperate() {
		super();
	}

	/**
	 * The id is not taken here and stays null until setId; mark is stored as given with no range
	 * check.
	 */
	public NtOperate(Integer userid, Integer postid, Integer mark) {
		super();
		this.userid = userid;
		this.postid = postid;
		this.mark = mark;
	}

	public Integer getId() {
		return id;
	}

	public Integer getMark() {
		return mark;
	}

	public Integer getPostid() {
		return postid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public void setPostid(Integer postid) {
		this.postid = postid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

}
