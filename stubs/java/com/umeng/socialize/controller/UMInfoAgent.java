// Stand-in for com.umeng.socialize.controller.UMInfoAgent (Umeng social SDK): which platforms are
// authorised, kept in SharedPreferences.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
    }

    public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
        return prefs(context).getBoolean(platform.name(), false);
    }

    public static void removeOauth(Context context, SHARE_MEDIA platform) {
        prefs(context).edit().remove(platform.name()).commit();
    }

    static void setOauthed(Context context, SHARE_MEDIA platform) {
        prefs(context).edit().putBoolean(platform.name(), true).commit();
    }
}
