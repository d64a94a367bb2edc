// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Holds fewer platforms than the Umeng enum, which also has QQ among others.
     */
    SINA, QZONE, TENCENT, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE
}
