/*
 * Shared names and settings: the database file name, cache directories under external storage
 * built from string resources, preference keys, and mutable flags such as notificationEnabled,
 * which starts as true.
 */
package com.valmevik.joke.global;

import android.content.res.Resources;
import android.os.Environment;

import com.valmevik.joke.R;

public class Constants {
    public static final String DB_NAME = "joke.db";

    public static final String
            APP_ID_FIRST = "<APP_ID_1>",
            APP_ID_SECOND = "<APP_ID_2>";

    static String externalStorageDir=Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * This is read during class initialisation, so Constants must first be used only after
     * AppFrameApplication.onCreate has set the instance; earlier access fails with a
     * NullPointerException.
     */
    static Resources resources=AppFrameApplication.getInstance().getResources();
    public static final String cachePath=externalStorageDir+"/"+resources.getString(R.string.cache_path);
    public static final String headCachePath=externalStorageDir+"/"+resources.getString(R.string.head_cache_path);
    public static int modeFlag=1;

    public final static String
            talkListDataKey="talklistdata",
            audioPathKey="audio_path",
            imagePathKey="image_path";
    //存储通知设置的键
    public static String  notificationSettingKey ="notification_setting";
    //通知设置状态，true表示开启，默认为开启状态
    public static boolean notificationEnabled =true;
}
