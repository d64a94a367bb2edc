// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng share SDK, Sina Weibo
// share callback screen). No Weibo client answers here, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
