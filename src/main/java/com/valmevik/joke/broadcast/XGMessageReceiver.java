/*
 * Push receiver that, before handing each broadcast to the push library base class, builds a
 * notification style with the launcher icon and registers it under builder id 2. Only
 * onRegisterResult and onTextMessage do any work, and both just log; the other callbacks are
 * empty.
 */
package com.valmevik.joke.broadcast;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import com.valmevik.joke.R;
import com.valmevik.joke.global.AppFrameApplication;
import com.valmevik.joke.global.Constants;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * onReceive below sets the style up on every broadcast received, so the builder is registered again
 * each time. Constants.notificationEnabled is read at that moment, not once per process.
 * Notifications vibrate by default and cannot be swiped away.
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
    /**
     * Log tag used by both Log calls in this receiver.
     */
    private final String tag = "XGMessageReceiver";

    /*
     * 配置信鸽推送时的通知样式
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取builder对象
        XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
        //设置图标
        build.setIcon(R.drawable.ic_launcher);
        //设置默认震动
        build.setDefaults(Notification.DEFAULT_VIBRATE);
        //设置通知不可被清除
        build.setFlags(Notification.FLAG_NO_CLEAR);
        //开关打开时使用系统闹钟铃声作为通知声音
        if (Constants.notificationEnabled) {
            // The alarm ringtone URI is looked up through the application context on each
            // broadcast; when the switch is off no sound is set, and the builder keeps only the
            // vibrate default.
            build.setSound(RingtoneManager.getActualDefaultRingtoneUri(AppFrameApplication.getInstance().getApplicationContext(), RingtoneManager.TYPE_ALARM));
        }
        //将配置应用到信鸽推送管理类中
        XGPushManager.setPushNotificationBuilder(AppFrameApplication.getInstance().getApplicationContext(), 2, build);
        // Runs after the builder is registered, so the style is in place before the intent is
        // passed on to the base receiver.
        super.onReceive(context, intent);
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }

    // 通知结果点击
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    // 注册反馈
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Logs the token whatever errorCode is, and at error level.
        Log.e(tag, "-------->" + message.getToken());
    }

    // 注销反馈
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    // 设置TagAlias反馈
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    // 删除tag反馈
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    // 文本消息反馈
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Only the custom content of a text message is logged; its title and body are not read.
        Log.i(tag, "接收到的推送数据为：" + message.getCustomContent());
    }
}
