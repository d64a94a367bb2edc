/*
 * Receives push-service broadcasts. When a notification is clicked and its custom JSON carries a
 * nonzero integer "postid", it opens SplashActivity in a new task and passes that id as the
 * "xdata" extra. Message and receive actions fall through with no work, and a parse failure or
 * zero id ends quietly.
 */
package com.valmevik.joke.core;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmevik.joke.controller.SplashActivity;

import org.json.JSONObject;

//百度推送广播接收者
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    AlertDialog.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The first two branches are empty, so those actions are accepted and dropped; only the
        // click action below does anything.
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {// 下透消息的动作常量，不处理
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {// 接收透传通知的动作常量，不处理
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.notification.CLICK")) {
            int xdata;
            try {
                String customJson = intent.getStringExtra("extra_extra_custom_content");// 接收数据体中下发的自定义数据
                // A malformed payload, or a postid that is missing or not an integer, throws here
                // or on the next line; the catch turns that into a silent return.
                JSONObject jsonObj = new JSONObject(customJson);
                xdata = jsonObj.getInt("postid");
                // Zero is treated as no post to open, so nothing is launched.
                if(xdata == 0){
                    return;
                }
            } catch (Exception e) {
                return;
            }
            Intent mIntent = new Intent();
            mIntent.setClass(context, SplashActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For custom content {"postid":42} the splash screen receives xdata = 42.
            mIntent.putExtra("xdata", xdata);
            context.startActivity(mIntent);
        }
    }

}
