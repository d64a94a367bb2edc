/*
 * Activity that inherits all of its behavior from Umeng's WBShareCallBackActivity.
 */
package com.valmevik.joke;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
