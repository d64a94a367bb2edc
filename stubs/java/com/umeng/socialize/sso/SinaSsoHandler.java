// Stand-in for com.umeng.socialize.sso.SinaSsoHandler (Umeng social SDK, Sina Weibo SSO).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 5650;

    public SinaSsoHandler() {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
