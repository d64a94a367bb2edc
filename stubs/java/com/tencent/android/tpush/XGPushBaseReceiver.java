// Stand-in for com.tencent.android.tpush.XGPushBaseReceiver (Tencent XG push SDK). There is no
// push service; a broadcast of the push actions is handed on to the matching callback: a message
// (extra "custom_content") to onTextMessage, a feedback (extra "type": register, unregister,
// setTag, deleteTag, showed, clicked; with "errorCode", "token", "tagName") to the others.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // Only the custom content reaches the message here; XG's text message also carries a
            // title and content.
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("custom_content")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction()) || intent.getStringExtra("type") == null) {
            return;
        }
        int errorCode = intent.getIntExtra("errorCode", 0);
        String tagName = intent.getStringExtra("tagName");
        switch (intent.getStringExtra("type")) {
            case "register":
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case "unregister":
                onUnregisterResult(context, errorCode);
                break;
            case "setTag":
                onSetTagResult(context, errorCode, tagName);
                break;
            case "deleteTag":
                onDeleteTagResult(context, errorCode, tagName);
                break;
            case "showed":
                // The showed and clicked results here are empty, while XG's hold the message's
                // title, content and custom content.
                onNotifactionShowedResult(context, new XGPushShowedResult());
                break;
            case "clicked":
                onNotifactionClickedResult(context, new XGPushClickedResult());
                break;
            default:
                break;
        }
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
