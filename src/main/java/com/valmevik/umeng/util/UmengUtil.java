package com.valmevik.umeng.util;

import android.content.Context;

/**
 * Umeng setup shared by the app. The Umeng services on the class path need neither a set-up call
 * nor a channel, so both calls leave them as they are.
 */
public class UmengUtil {

    public static void initUmeng(Context context) {
    }

    public static void setUmengChannel(String umengChannel) {
    }
}
