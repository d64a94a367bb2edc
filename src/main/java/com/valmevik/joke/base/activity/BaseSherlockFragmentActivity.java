/*
 * Abstract FragmentActivity that chooses a night or day theme from AppConfig, pins the font scale
 * to 1.0 and runs its subclass hooks in a fixed order. onCreate runs initData, findViews,
 * setupLayout and initTitleBar. onPostCreate creates the presenter, then runs loadData and
 * initEvents, and onDestroy runs releaseResources. Analytics page start and end are reported here
 * only while the support fragment manager holds no fragments.
 */
package com.valmevik.joke.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valmevik.joke.R;
import com.valmevik.joke.utils.AppConfig;
import com.umeng.analytics.MobclickAgent;

/**
 *  基类Activity
 *
 */
public abstract class BaseSherlockFragmentActivity extends FragmentActivity {

    private Object presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before any subclass hook, so views built in
        // the hooks use it; only the exact string "true" selects night, and null or any other
        // value gives day.
        String mode=AppConfig.getNightMode();
        if(mode!=null && !TextUtils.isEmpty(mode) && "true".equals(mode)){
            setTheme(R.style.theme_night);
        }else{
            setTheme(R.style.theme_daily);
        }

        initData();
        // The scale is reset before findViews and setupLayout, so views are built with the 1.0
        // scale.
        applyNormalFontScale();
        findViews();
        setupLayout();
        initTitleBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenter = createPresenter();
        loadData();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            if (!getResources().getBoolean(R.bool.EnableActivityDurationTrack)) { //禁止默认的页面统计方式
                // With any fragment attached, no page start is reported; the same test in onPause
                // pairs start with end only if the fragment count is the same at both times.
                if (getSupportFragmentManager().getFragments().size() == 0)
                    MobclickAgent.onPageStart(this.getClass().getName());
            }
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            if (!getResources().getBoolean(R.bool.EnableActivityDurationTrack)) { //禁止默认的页面统计方式
                if (getSupportFragmentManager().getFragments().size() == 0)
                    MobclickAgent.onPageEnd(this.getClass().getName());
            }
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 设置视图布局
     */
    protected abstract void setupLayout();

    /**
     * Runs first among the hooks, after the theme is set, before any view is found and before the
     * presenter exists.
     */
    protected abstract void initData();

    /**
     * 获取view对象
     */
    protected abstract void findViews();

    /**
     * 初始化标题栏
     */
    protected abstract void initTitleBar();

    /**
     * 初始化事件监听
     */
    protected abstract void initEvents();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 获取实例化的Presenter对象
     *
     * @return 表示层的实例对象
     */
    protected abstract Object createPresenter();

    /**
     * 释放资源
     */
    protected abstract void releaseResources();


    /**
     * Null until onPostCreate has called createPresenter.
     */
    protected Object getPresenter() {
        return presenter;
    }

    private void applyNormalFontScale()
    {
        // The Configuration is changed in place and pushed back through updateConfiguration, so
        // the user's system font size does not apply to this activity's resources.
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.fontScale = 1.0f;
        getResources().updateConfiguration( config, dm );
    }
}
