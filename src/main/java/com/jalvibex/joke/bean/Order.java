/*
 * Read-only points record; its fields are filled by deserialisation and read through getters, and
 * nothing here sets them.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;

/**
 * A points record of the records server: points used, state (0 submitted, 1 confirmed,
 * 2 recharged), date and user.
 */
public class Order implements Serializable {
	private Integer id;
	private Integer usePoint;
	/**
	 * State code; the class comment gives its three values.
	 */
	private Integer enable;
	private String useDate;
	private String username;

	public Integer getId() {
		return id;
	}

	public Integer getUsePoint() {
		return usePoint;
	}

	public Integer getEnable() {
		return enable;
	}

	public String getUseDate() {
		return useDate;
	}

	public String getUsername() {
		return username;
	}
}
