// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): records nothing; online
// parameters come from the OnlineConfigAgent stand-in.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

public class MobclickAgent {

    /**
     * Every tracking call here does nothing, whereas Umeng's agent records sessions, pages and
     * events for its service.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void updateOnlineConfig(Context context) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }

    /** Answers from the fetched online parameters; "" when a key is not set. */
    public static String getConfigParams(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }
}
