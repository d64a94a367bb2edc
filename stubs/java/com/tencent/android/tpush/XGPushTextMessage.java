// Stand-in for com.tencent.android.tpush.XGPushTextMessage (Tencent XG push SDK).
package com.tencent.android.tpush;

/**
 * This has no title or content.
 */
public class XGPushTextMessage {

    private final String customContent;

    public XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
