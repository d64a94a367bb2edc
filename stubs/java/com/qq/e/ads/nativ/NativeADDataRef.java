// Stand-in for com.qq.e.ads.nativ.NativeADDataRef (Tencent GDT ads SDK): one loaded native ad.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    long getDownloadCount();

    void onExposured(View view);

    void onClicked(View view);
}
