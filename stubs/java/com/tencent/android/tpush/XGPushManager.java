// Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push SDK): there is no push
// service, so builders are only kept by id.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.SparseArray;

public class XGPushManager {

    private static final SparseArray<XGBasicPushNotificationBuilder> builders = new SparseArray<XGBasicPushNotificationBuilder>();

    /**
     * The builder is only stored by id; XG applies it to the notifications it shows.
     */
    public static void setPushNotificationBuilder(Context context, int id, XGBasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
