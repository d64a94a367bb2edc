package com.valmevik.joke.utils;

/**
 * Input checks of the login and register forms.
 */
public class CommonUtils {

	public static boolean checkEmail(String email) {
		return StringUtils.isEmail(email);
	}

	/**
	 * True when s has between min and max characters, both included.
	 */
	public static boolean checkStr(String s, int min, int max) {
		return s != null && s.length() >= min && s.length() <= max;
	}
}
