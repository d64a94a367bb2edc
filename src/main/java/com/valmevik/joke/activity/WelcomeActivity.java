/*
 * Full-screen splash that plays a flash animation and opens MyMainActivity when it ends, with an
 * optional native ad panel on top. setupSplash reads a list from online config, and if any entry
 * matches this app the ad part is skipped. Otherwise it finds the ad views and starts an ad
 * request. When ads arrive, the first one is bound to the panel and reported as exposed, and half
 * a second later UpdateUIHandler shows the panel with a random background.
 */
package com.valmevik.joke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.valmevik.core.UmengChannel;
import com.valmevik.joke.R;
import com.valmevik.joke.base.activity.TempActivity;
import com.valmevik.joke.utils.AppUtil;
import com.valmevik.umeng.util.UmengUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.List;

public class WelcomeActivity extends TempActivity {
    private LinearLayout flashLayout;
    protected AQuery aQuery;
    UpdateUIHandler uiHandler;
    Handler handler;
    private NativeAD nativeAd;
    ImageView adImage;
    RelativeLayout gdtPanel;
    private TextView adTitle;
    private ImageView adPic;
    private long splashDelay = 3500;
    NativeADDataRef adData;
    NativeADDataRef currentAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate, so the window is full screen from its first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setupSplash();
        UmengUtil.setUmengChannel(UmengChannel.getChannel(this));
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initTitleBar() {
        flashLayout = (LinearLayout) findViewById(R.id.flash_ll_welcome);
        // onADLoaded posts through uiHandler, so it must exist before an ad can arrive.
        uiHandler = new UpdateUIHandler();
        startFlashAnimation();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void releaseResources() {

    }

    private void setupSplash() {
        String hideAdvStr = OnlineConfigAgent.getInstance().getConfigParams(this, "show_gdt_splash_adv");
        String pkgName = AppUtil.getAppInfoByType(this, 1);
        String verCode = AppUtil.getAppInfoByType(this, 3);
        // regex1 is verCode followed by pkgName, and regex2 is "*" followed by pkgName; entries
        // are matched with contains, not as regular expressions.
        String regex1 = verCode + pkgName;
        String regex2 = "*" + pkgName;
        try {
            List<String> advs = AppUtil.splitToList(hideAdvStr);
            for (int i = 0; i < advs.size(); i++) {
                if (advs.get(i).contains(regex1) || advs.get(i).contains(regex2)) {
                    splashDelay = 500;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashDelay = 3500;
        // These lookups need the layout from setupLayout to be set when setupSplash runs after
        // super.onCreate.
        gdtPanel = (RelativeLayout) findViewById(R.id.rlGDTPanel);
        adPic = (ImageView) findViewById(R.id.iv_gdt_adv_pic);
        adTitle = (TextView) findViewById(R.id.tv_gdt_adv_title);
        aQuery = new AQuery(this);
        loadNativeAd();
    }

    private void loadNativeAd() {
        // The NativeAD is built once and reused; each call asks for 4 ads.
        if (nativeAd == null) {
            nativeAd = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {
                @Override
                public void onNoAD(int arg0) {

                }


                @Override
                public void onADStatusChanged(NativeADDataRef arg0) {

                }

                @Override
                public void onADLoaded(List<NativeADDataRef> adList) {
                    // Exceptions while binding are swallowed. The delayed message is posted before
                    // binding starts, so the panel can still appear even if binding fails.
                    try {
                        // An empty list shows nothing; otherwise only the first ad is used.
                        if (adList.size() > 0) {
                            // Message 100 reaches the handler 500 ms later and makes the panel
                            // visible.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uiHandler.sendEmptyMessage(100);
                                }
                            }, 500);
                            adData = adList.get(0);
                           if (0 != adList.size()){
                               currentAd = adData;
                           }
                            gdtPanel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click is passed to the ad object together with the
                                    // clicked view.
                                    adData.onClicked(view);
                                }
                            });
                            aQuery.id(gdtPanel.findViewById(R.id.iv_gdt_adv_pic))
                                    .image(adData.getImgUrl(), false, true);
                            aQuery.id(gdtPanel.findViewById(R.id.tv_gdt_adv_title))
                                    .text(adData.getTitle());
                            // Exposure is reported as soon as the ad is bound, before the delayed
                            // message makes the panel visible.
                            adData.onExposured(gdtPanel);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        nativeAd.loadAD(4);
    }
    /**
     * Handles only message 100, which reveals the ad panel; all other codes are ignored.
     */
    class UpdateUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    gdtPanel.setVisibility(View.VISIBLE);
                    // 1 + (int)(random * 4) gives 1 to 4 with equal odds, one for each background;
                    // for example 0.6 gives 1 + 2 = 3.
                    int temp = 1 + (int) (Math.random() * (5 - 1));
                    switch (temp) {
                        case 1:
                            gdtPanel.setBackgroundResource(R.drawable.bg1);
                            break;
                        case 2:
                            gdtPanel.setBackgroundResource(R.drawable.bg2);
                            break;
                        case 3:
                            gdtPanel.setBackgroundResource(R.drawable.bg3);
                            break;
                        case 4:
                            gdtPanel.setBackgroundResource(R.drawable.bg4);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final void openMainActivity() {
        Intent intent = new Intent(this, MyMainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Opening the main screen depends only on this animation ending, however long
            // R.anim.flash_animation runs.
            openMainActivity();
        }
    };

    private void startFlashAnimation() {
        Animation flashAnimation = AnimationUtils.loadAnimation(this, R.anim.flash_animation);
        flashAnimation.setAnimationListener(animationListener);
        // flashLayout is found in initTitleBar just before this method runs.
        flashLayout.startAnimation(flashAnimation);
    }
}
