// Stand-in for com.tencent.android.tpush.XGPushRegisterResult (Tencent XG push SDK).
package com.tencent.android.tpush;

/**
 * This holds only the token.
 */
public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
