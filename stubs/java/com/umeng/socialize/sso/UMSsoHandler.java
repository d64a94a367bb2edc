// Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng social SDK). No SSO screen is started,
// so there is never a result to take.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract int getRequestCode();

    /**
     * Empty here, where the Umeng handler passes the SSO result on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
