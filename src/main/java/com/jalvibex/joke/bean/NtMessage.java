/*
 * Carries one message between two user ids, from and to, with its text, its send and read
 * Timestamps and a status code. It is a serializable mutable holder with no checks.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class NtMessage implements Serializable {

	private Integer id;
	private Integer from;
	private Integer to;
	private String content;
	private Timestamp sendDate;
	private Timestamp readDate;
	/**
	 * No range check is applied, so any integer code passes through setStatus unchanged.
	 */
	private Integer status;

	public NtMessage() {
		super();
	}

	/**
	 * Every argument is stored as given, null included, while id stays null until setId is called.
	 */
	public NtMessage(Integer from, Integer to, String content,
			Timestamp sendDate, Timestamp readDate, Integer status) {
		super();
		this.from = from;
		this.to = to;
		this.content = content;
		this.sendDate = sendDate;
		this.readDate = readDate;
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public Integer getFrom() {
		return from;
	}

	public Integer getId() {
		return id;
	}

	public Timestamp getReadDate() {
		return readDate;
	}

	public Timestamp getSendDate() {
		return sendDate;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getTo() {
		return to;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFrom(Integer from) {
		this.from = from;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setReadDate(Timestamp readDate) {
		this.readDate = readDate;
	}

	public void setSendDate(Timestamp sendDate) {
		this.sendDate = sendDate;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTo(Integer to) {
		this.to = to;
	}

}
