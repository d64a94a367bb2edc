/*
 * String helpers used for sharing and forms: mapping a share platform to a type label, and
 * checking input text and email addresses.
 */
package com.valmevik.joke.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 根据平台获取对应的type
	 * 
	 * @param plat
	 * @return weibo|renren|douban|qq|qqweibo
	 */
	public static String getTypeforPlatform(SHARE_MEDIA plat) {
		String type = null;
		// Platforms other than the five listed give null.
		switch (plat) {
		case SINA:
			type = "weibo";
			break;
		case RENREN:
			type = "renren";
			break;
		case DOUBAN:
			type = "douban";
			break;
		case QZONE:
			type = "qq";
			break;
		case TENCENT:
			type = "qqweibo";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * 判断是否是有效输入
	 * 
	 * @param str
	 */
	public static boolean isEditValid(String str) {
		// Needs at least two characters after trimming: "a" and "  b " fail, "ab" passes.
		if (str == null || str.trim().length() <= 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断是否是有效的电子邮件地址
	 * 
	 * @param str
	 */
	public static boolean isEmail(String str) {

		if (str == null) {
			return false;
		} else {
			String regex = "^([a-zA-Z0-9_.+-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			return m.matches();
		}
	}
}
