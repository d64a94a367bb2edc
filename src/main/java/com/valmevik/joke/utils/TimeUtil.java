/*
 * Converts between Unix timestamps, date strings and display text. Most formatters take seconds
 * and multiply by 1000 for Date. getFriendlyTimeMillis takes milliseconds and divides down before
 * reusing the same formatters. Each call builds its own SimpleDateFormat, so no formatter instance
 * is shared between calls. All output uses the device's default time zone.
 */
package com.valmevik.joke.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * 格式化手机时间
     *
     * @param dateStr    时间日期(精确到秒)
     * @param pattern 需要格式化的格式 例如：yyyy年MM月dd日 HH:mm:ss
     * @return 成功返回String ，失败返回字符串 ""
     */
    public static String formatTimestamp(String dateStr, String pattern) {
        // The literal text null is treated like a missing value and yields an empty string.
        if (dateStr == null || dateStr.isEmpty() || dateStr.equals("null")) return "";
        if (pattern == null || pattern.isEmpty()) pattern = "yyyy-MM-dd HH:mm:ss";
        DateFormat dtf = new SimpleDateFormat(pattern);
        // Appending three zeros turns a seconds string into milliseconds, e.g. 1500000000 becomes
        // 1500000000000. Non-numeric input makes Long.valueOf throw NumberFormatException.
        Date date = new Date(Long.valueOf(dateStr + "000"));
        return dtf.format(date);
    }

    /**
     * 把时间转换为某种易读的格式
     */
    public static String getFriendlyTime(long unixTime) {
        // diff is the age in seconds, and the checks run from oldest down. Over 259200 (three
        // days) shows the date, over 172800 shows 前天 and over 86400 shows 昨天. Anything newer,
        // including future times, falls through to 今天.
        long diff = System.currentTimeMillis() / 1000 - unixTime;
        if (diff > 3600 * 24 * 3) { //大于3天
            String newTime = formatDate(unixTime) + " " + formatDateMinute(unixTime);
            return newTime;
        }

        if (diff > 3600 * 24 * 2) { //前天
            String newTime = "前天 " + formatDateMinute(unixTime);
            return newTime;
        }

        if (diff > 3600 * 24) { //1-2天的时间了,算昨天
            String newTime = "昨天 " + formatDateMinute(unixTime);
            return newTime;
        }

        if (diff > 3600) {// 超过1小时
            String newTime = "今天 " + formatDateMinute(unixTime);
            return newTime;
        }

        if (diff > 60) { // 超过1分钟
            String newTime = "今天 " + formatDateMinute(unixTime);
            return newTime;
        }

        String newTime = "今天 " + formatDateMinute(unixTime);
        return newTime;
    }

    public static String formatDateTime(long unixTime){
        return formatDateMinute(unixTime);
    }
    /**
     * 时间戳转换成易读时间格式
     * @param time 时间戳
     * @return 返回时间
     */
    public static String getFriendlyTimeMillis(long time){
        long diff = System.currentTimeMillis() - time;
        // 1000 * 3600 * 24 * 3 is 259200000, still within int range, so these int products do not
        // overflow before being compared with the long diff.
        if (diff > 1000 * 3600 * 24 * 3) { //大于3天
            String newTime = formatDate(time / 1000) + " " + formatDateMinute(time / 1000);
            return newTime;
        }

        if (diff > 1000 * 3600 * 24 * 2) { //前天
            String newTime = "前天 " + formatDateMinute(time / 1000);
            return newTime;
        }

        if (diff > 1000 * 3600 * 24) { //1-2天的时间了,算昨天
            String newTime = "昨天 " + formatDateMinute(time / 1000);
            return newTime;
        }

        String newTime = "今天 " +formatDateMinute(time / 1000);
        return newTime;
    }
    /**
     * 时间格式转换 yy-MM-dd
     * */
    public static String formatDate(long unixDate){
        DateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        // unixDate is in seconds; multiplying by 1000 gives the milliseconds Date expects, and the
        // two-digit yy pattern drops the century.
        return sdf.format(new Date(unixDate*1000));
    }

    /**
     * 时间格式转换 yy-MM-dd HH:mm
     * */
    public static String formatDateMinute(long unixDate){
        DateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        return sdf.format(new Date(unixDate*1000));
    }

    /**
     * 时间格式转换 yyyy-MM-dd HH:mm:ss
     * */
    public static String formatFullDateTime(long unixDate){
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(unixDate*1000));
    }

    public static String formatHourMinute(long unixDate){
        DateFormat sdf = new SimpleDateFormat("HH时mm分");
        return sdf.format(new Date(unixDate*1000));
    }

    /**
     * 字符串yyyy-MM-dd HH:mm:ss转换为long型时间戳
     *
     * @param dateStr 日期(精确到秒)
     * @return 返回时间戳
     */
    public static long parseDateTime(String dateStr) {
        DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long unixTime = 0;
        try {
            // Any ParseException leaves unixTime at 0, so callers get the epoch instead of an
            // error; a successful parse is returned in seconds.
            unixTime = dtf.parse(dateStr).getTime() / 1000;
        } catch (ParseException e) {
        }
        return unixTime;
    }

    /**
     * Rewrites a yyyy-MM-dd string into the yyyy年MM月dd日 form; text that does not parse is
     * returned unchanged.
     */
    public static String formatChineseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13
            // rolls forward instead of failing.
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return dateStr;
        }
        return sdf2.format(date);
    }
}
