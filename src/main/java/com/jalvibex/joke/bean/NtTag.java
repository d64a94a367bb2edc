package com.jalvibex.joke.bean;

import java.io.Serializable;

/**
 * A post tag, as tag/list.json lists it.
 */
public class NtTag implements Serializable {

	private Integer isSystem;
	private String tagName;
	private Integer sort;
	private Integer enable;
	private Integer count;

	public Integer getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getEnable() {
		return enable;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
