package com.jalvibex.joke.bean;

import java.io.Serializable;

/**
 * A user's favourite of a post, as list entries may carry it.
 */
public class NtFavorite implements Serializable {

	private Integer id;
	private Integer userid;
	private Integer postid;
	private Long favoriteDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Integer getPostid() {
		return postid;
	}

	public void setPostid(Integer postid) {
		this.postid = postid;
	}

	public Long getFavoriteDate() {
		return favoriteDate;
	}

	public void setFavoriteDate(Long favoriteDate) {
		this.favoriteDate = favoriteDate;
	}
}
