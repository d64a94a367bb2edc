// Stand-in for com.umeng.socialize.bean.SocializeConfig (Umeng social SDK): holds the SSO handler
// of one service.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private UMSsoHandler sinaSsoHandler;

    public void setSinaSsoHandler(UMSsoHandler handler) {
        sinaSsoHandler = handler;
    }

    public UMSsoHandler getSinaSsoHandler() {
        return sinaSsoHandler;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        if (sinaSsoHandler != null && sinaSsoHandler.getRequestCode() == requestCode) {
            return sinaSsoHandler;
        }
        return null;
    }
}
