/*
 * Links two user ids, userId and userIdConcerned, with the Timestamp of that link, as a
 * serializable mutable holder. Unlike the comment and message beans, its full constructor also
 * sets the id.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class NtFriends implements Serializable {

	private Integer id;
	private Integer userId;
	private Integer userIdConcerned;
	/**
	 * A java.sql.Timestamp, so it keeps nanosecond precision beyond what a plain Date holds.
	 */
	private Timestamp concernDate;

	public NtFriends() {
		super();
	}

	public NtFriends(Integer id, Integer userId, Integer userIdConcerned,
			Timestamp concernDate) {
		super();
		this.id = id;
		this.userId = userId;
		this.userIdConcerned = userIdConcerned;
		this.concernDate = concernDate;
	}

	public Timestamp getConcernDate() {
		return concernDate;
	}

	public Integer getId() {
		return id;
	}

	public Integer getUserId() {
		return userId;
	}

	public Integer getUserIdConcerned() {
		return userIdConcerned;
	}

	public void setConcernDate(Timestamp concernDate) {
		this.concernDate = concernDate;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUserIdConcerned(Integer userIdConcerned) {
		this.userIdConcerned = userIdConcerned;
	}

}
