// Stand-in for com.tencent.android.tpush.XGBasicPushNotificationBuilder (Tencent XG push SDK):
// keeps the notification style it is given.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * The values are only stored here and shape no notification, unlike the XG builder.
 */
public class XGBasicPushNotificationBuilder {

    private int icon;
    private int defaults;
    private int flags;
    private Uri sound;

    public XGBasicPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGBasicPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGBasicPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public XGBasicPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }
}
