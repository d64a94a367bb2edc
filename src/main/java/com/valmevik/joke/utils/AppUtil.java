/*
 * Reads this app's own package data from the PackageManager and returns the version code, version
 * name or channel string picked by an int type, and splits comma-separated text into a list; both
 * methods are static and keep no state.
 */
package com.valmevik.joke.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class AppUtil {

    /**
     * 获取版本号和版本名称（手机上的应用程序版本号）
     * @param context
     * @param type        1是 版本号，2是版本名称 ，3是渠道
     * @return
     */
    public static String getAppInfoByType(Context context, int type) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null for any type other than 1, 2 or 3, so callers get null for an unknown type.
        String buildNum = null;
        if (type == 1) {
            buildNum = String.valueOf(info.versionCode);
        } else if (type == 2) {
            buildNum = String.valueOf(info.versionName);
        } else if (type == 3) {
            try {
                // GET_META_DATA is needed here because the metaData bundle read on the next line
                // is only filled when this flag is passed.
                ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                buildNum = applicationInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return buildNum;
    }


    /**
     * describe: 按逗号拆分为列表
     *
     * @return
     */
    public static List<String> splitToList(String datas) {
        // String.split drops trailing empty strings, so "a,b," gives [a, b]; the list from
        // Arrays.asList is fixed-size, so add or remove on it throws.
        return Arrays.asList(datas.split(","));
    }

}
