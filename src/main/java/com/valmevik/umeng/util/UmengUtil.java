package com.valmevik.umeng.util;

import android.content.Context;

/**
 * Umeng setup shared by the app: keeps the application context and the channel the statistics
 * are reported under.
 */
public class UmengUtil {
    private static Context appContext;
    private static String channel;

    public static void initUmeng(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setUmengChannel(String umengChannel) {
        channel = umengChannel;
    }
}
