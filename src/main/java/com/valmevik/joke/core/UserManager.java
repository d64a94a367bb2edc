/*
 * Tracks the logged-in user. Mobile number and token are cached in static fields, loaded lazily
 * from stored preferences by the Context overloads and returned as is by the no-argument ones.
 * Saving writes the user to both the application object and preferences. Logging out clears the
 * caches, the application's user, the stored login and the favorites table.
 */
package com.valmevik.joke.core;

import android.content.Context;

import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.jalvibex.joke.bean.NtUser;

public class UserManager {
    public static NtUser loginedUserInfo;
    private static String mobile;//手机号
    private static String token;

    public static void exitLogin(Context context){
        loginedUserInfo = null;
        token = null;
        mobile = null;
        WowoApplication.getInstance().user = null;
        SharedPreferenceUtils.clearLoginUser(context);//退出登录，清空sharedpreference所有登录信息
        // Favorites are wiped on logout, so a different user signing in on this device starts with
        // none.
        DBOperator.getInstance(context).clearFavo();
    }

    /**
     * Returns only the cached value: null until getMobile(Context) has loaded it, and null again
     * after exitLogin.
     */
    public static String getMobile() {
        return mobile;
    }

    public static String getMobile(Context context){
        // Loads once per process; if nothing is stored the cache stays null and preferences are
        // read again on each call.
        if(mobile == null){
            mobile = SharedPreferenceUtils.getUserName(context);
        }
        return mobile;
    }

    public static NtUser getSavedUser(Context context){
        return SharedPreferenceUtils.getSavedLoginUser(context);
    }

    public static String getToken() {
        return token;
    }

    public static String getToken(Context context) {
        if(token == null){
            token = SharedPreferenceUtils.getUserToken(context);
        }
        return token;
    }

    /**
     * Decides login from the user saved in preferences, not from the cached mobile or token
     * fields.
     */
    public static boolean isUserLogined(Context context){
        return getSavedUser(context) != null? true:false;
    }

    /**
     * Only the application object and preferences are updated; the cached mobile and token fields
     * are left as they were.
     */
    public static void saveUserInfo(Context context,NtUser user){
        WowoApplication.getInstance().user = user;
        SharedPreferenceUtils.saveUserInfo(context,user);
    }
}
