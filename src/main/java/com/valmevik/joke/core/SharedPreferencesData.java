/*
 * Keeps two launch values in one private preferences file: a first-start flag that reads true
 * until setFirstStart clears it, and a launch count. Callers read a value, decide, then write it
 * back.
 */
package com.valmevik.joke.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *内部数据存储
 */
public class SharedPreferencesData {
    /**
     * 默认文件名
     */
    private static final String DEFAULT_SHAREDNAME = "ValmeVik_Artsign";
    /**
     * 引导界面，键
     */
    private static final String KEY_FirstStart = "FirstStart";


    /**
     * 启动次数
     */
    private static final String START_TIME = "Start_Time";

    /**
     * 获得是否第一次启动的状态
     */
    public static boolean getFirstStart(Context context) {
        return context.getSharedPreferences(DEFAULT_SHAREDNAME,
                Context.MODE_PRIVATE).getBoolean(KEY_FirstStart, true);
    }

    /**
     * Reads 1 when nothing has been stored yet, so a fresh install counts as its first launch.
     */
    public static int getStartTimes(Context context) {
        return context.getSharedPreferences(DEFAULT_SHAREDNAME,
                Context.MODE_PRIVATE).getInt(START_TIME, 1);
    }


    /**
     * 设置已经不是第一次启动的状态
     */
    public static void setFirstStart(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                DEFAULT_SHAREDNAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FirstStart, false);
        // commit writes synchronously before returning; its success result is ignored.
        editor.commit();
    }

    /**
     * Stores the given number as is rather than incrementing, so a caller counting launches must
     * read, add one, then write.
     */
    public static void setStartTimes(Context context, int nums) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                DEFAULT_SHAREDNAME, Context.MODE_PRIVATE).edit();
        editor.putInt(START_TIME, nums);
        editor.commit();
    }
}
