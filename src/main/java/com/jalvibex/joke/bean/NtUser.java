/*
 * Holds one user's account and profile values: names, email, password and token strings, contact
 * handles, registration value, gender, region id, role, avatar, signature, enable flag and points.
 * It is a serializable mutable holder. No constructor is declared, so only the implicit
 * no-argument one exists and every field starts null until its setter runs.
 */
package com.jalvibex.joke.bean;

import java.io.Serializable;

public class NtUser implements Serializable {

	/**
	 * equals and hashCode are not overridden, so two instances with the same id are still distinct
	 * in sets and maps, unlike NtPost.
	 */
	private Integer id;
	private String nicename;
	private String email;
	private String password;
	private String token;
	private String mobile;
	private String qq;
	private String weixin;
	private String weibo;
	private String qqweibo;
	private String renren;
	private String kaixin;
	private Long regdate;
	private Integer gender;
	private Integer provinceOrCityId;
	private String username;
	private String role;
	private String avatar;
	private String signature;
	/**
	 * enable, gender and points are boxed Integers that default to null, so callers that unbox
	 * them must check for null first.
	 */
	private Integer enable;
	private Integer points;

	public String getAvatar() {
		return avatar;
	}

	public String getEmail() {
		return email;
	}

	public Integer getEnable() {
		return enable;
	}

	public Integer getGender() {
		return gender;
	}

	public Integer getId() {
		return id;
	}

	public String getKaixin() {
		return kaixin;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNicename() {
		return nicename;
	}

	public String getPassword() {
		return password;
	}

	public Integer getPoints() {
		return points;
	}

	public Integer getProvinceOrCityId() {
		return provinceOrCityId;
	}

	public String getQq() {
		return qq;
	}

	public String getQqweibo() {
		return qqweibo;
	}

	public Long getRegdate() {
		return regdate;
	}

	public String getRenren() {
		return renren;
	}

	public String getRole() {
		return role;
	}

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * The String setters store the value as given, with no trimming or format checks, so empty
	 * strings and null pass through unchanged.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setKaixin(String kaixin) {
		this.kaixin = kaixin;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Points are stored as given, without the clamping of negatives that NtPost.setSupportCount
	 * applies.
	 */
	public void setPoints(Integer points) {
		this.points = points;
	}

	public void setProvinceOrCityId(Integer provinceOrCityId) {
		this.provinceOrCityId = provinceOrCityId;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setQqweibo(String qqweibo) {
		this.qqweibo = qqweibo;
	}

	public void setRegdate(Long regdate) {
		this.regdate = regdate;
	}

	public void setRenren(String renren) {
		this.renren = renren;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

}
