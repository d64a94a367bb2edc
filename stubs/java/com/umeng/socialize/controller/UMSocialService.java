// Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social SDK). There is no
// sign-in service: authorising marks the platform as bound and answers, on the main thread, with a
// local identity for it (uid "local_<platform>"), so the app's own third-party login goes on.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SocializeConfig getConfig() {
        return config;
    }

    private static String uidOf(SHARE_MEDIA platform) {
        return "local_" + platform.name().toLowerCase();
    }

    /**
     * Never calls onError or onCancel and opens no sign-in screen, unlike the Umeng service.
     */
    public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UMInfoAgent.setOauthed(context, platform);
                Bundle value = new Bundle();
                value.putString("uid", uidOf(platform));
                listener.onComplete(value, platform);
            }
        });
    }

    /**
     * Answers with fixed data, status 200 and an empty profile_image_url, where the Umeng service
     * asks the platform for the user's profile.
     */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final UMDataListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uidOf(platform));
                info.put("screen_name", platform.name().toLowerCase() + "_user");
                info.put("profile_image_url", "");
                listener.onComplete(200, info);
            }
        });
    }
}
