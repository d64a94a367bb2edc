/*
 * Entry screen that switches the update and analytics SDK calls on or off from boolean resources,
 * sets a static initialized flag, and then always opens WelcomeActivity and finishes itself.
 */
package com.valmevik.joke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.valmevik.joke.R;
import com.valmevik.joke.global.AppFrameApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends Activity {
    /**
     * Static, so other classes can read it without an instance; onCreate sets it to true.
     */
    public static boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = AppFrameApplication.getInstance().getResources();
        // Each SDK call is gated by its own boolean resource, so it can be changed per build
        // without code edits.
        if(resources.getBoolean(R.bool.EnableUmengSoftUpdate)){
            UmengUpdateAgent.setUpdateCheckConfig(resources.getBoolean(R.bool.EnableUmengUpdateCheckConfig));
            UmengUpdateAgent.setUpdateOnlyWifi(resources.getBoolean(R.bool.EnableUmengUpdateOnlyWifi));
            UmengUpdateAgent.update(this);
        }
        if(resources.getBoolean(R.bool.EnableUmengAnalytics)){
            MobclickAgent.updateOnlineConfig(this);
        }
        initialized = true;
        if (!isWelcomeShown()) {
        }

        goToWelcome();
    }

    private boolean isWelcomeShown() {
        Resources resources = AppFrameApplication.getInstance().getResources();
        // The preferences file name and the key both come from string resources; the result is
        // false while the key has never been written.
        return AppFrameApplication.getInstance().getSharedPreferences(resources.getString(R.string.appused_info), Context.MODE_PRIVATE).
                getBoolean(resources.getString(R.string.isused_appused_key), false);
    }

    private void goToWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the welcome screen does
        // not come back here.
        finish();
    }
}
