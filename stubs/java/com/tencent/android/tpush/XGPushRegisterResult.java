// Stand-in for com.tencent.android.tpush.XGPushRegisterResult (Tencent XG push SDK).
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token;

    public String getToken() {
        return token;
    }
}
