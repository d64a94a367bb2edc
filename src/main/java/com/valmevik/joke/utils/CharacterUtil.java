/*
 * Static string helpers for null, blank and equality checks, two regex-based strippers, and a
 * Uri-to-path call that forwards to GetAbsolutePathUtil.getActivityFilePath.
 */
package com.valmevik.joke.utils;

import android.app.Activity;
import android.net.Uri;

public class CharacterUtil {

    /**
     * describe: 去掉字符串中所有非单词字符（字母、数字、下划线以外的字符）
     */
    public static String stripNonWordCharacters(String str) {
        // In Java, \w matches only [a-zA-Z_0-9] by default, so non-ASCII letters such as Chinese
        // characters are removed as well.
        return str.replaceAll("[^\\w]", "");
    }


    /**
     * describe: 去掉字符串中的空白及 * | < > ~ \ { } 等特殊字符
     */
    public static String removeSpecialChars(String str) {
        // Inside a character class * and | are literal, so this removes every whitespace character
        // and each of * | < > ~ \ { }; the repeated characters add nothing.
        return str.replaceAll("[\\s*|<*|>*|~*|\\\\*|{*|}*]", "");
    }


    /**
     * describe: 判断是否为空白
     */
    public static boolean isBlank(String string) {
        // trim removes characters up to U+0020 from both ends, so whitespace-only strings count as
        // blank.
        return ((string == null) || (string.trim().length() == 0));
    }

    /**
     * describe: 判断是否相等
     */

    public static boolean isEqual(final String s1, final String s2) {
        // The == check covers the case where both are null; otherwise a null s1 gives false.
        return ((s1 == s2) || ((s1 != null) && s1.equals(s2)));
    }

    /**
     * describe: 忽略大小写的等于判断
     */
    public static boolean isEqualIgnoreCase(final String s1, final String s2) {
        // A null s1 gives false even when s2 is also null, unlike isEqual.
        return (s1 != null) && s1.equalsIgnoreCase(s2);
    }

    /**
     * describe: 判断是否包含文字
     */
    public static boolean containsText(final String content, final String text) {
        // When content is non-null, text must not be null, because String.contains throws on a
        // null argument.
        return (content != null) && content.contains(text);
    }


    /**
     * describe: null 转为空字符串
     */
    public static String nullToEmpty(final String string) {
        return ((string == null) ? "" : string);
    }

    /**
     * describe: URI获取绝对路径
     */
    public static String getPathFromUri(final Uri uri, final Activity activity) {
        return GetAbsolutePathUtil.getActivityFilePath(activity, uri);
    }



}
