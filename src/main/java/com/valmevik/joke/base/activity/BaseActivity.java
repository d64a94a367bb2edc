/*
 * Abstract FragmentActivity that fixes the order of its subclass hooks. onCreate hides the action
 * bar, then runs setupLayout, findViews, initTitleBar and initEvents. onPostCreate creates the
 * presenter and then runs initData and loadData, and onDestroy runs releaseResources. onResume and
 * onPause report to MobclickAgent only while the EnableUmengAnalytics resource is true.
 */
package com.valmevik.joke.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmevik.joke.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    private Object presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bar is hidden before super.onCreate and before any layout hook runs.
        if (getActionBar() != null)
            getActionBar().hide();
        super.onCreate(savedInstanceState);
        setupLayout();
        findViews();
        initTitleBar();
        initEvents();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The presenter is created only after every onCreate hook has run, so getPresenter returns
        // null inside setupLayout, findViews, initTitleBar and initEvents; initData and loadData
        // can use it.
        presenter = createPresenter();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            // With duration tracking off, the page is named by the runtime class name, and onPause
            // ends the same name, so each start has a matching end.
            if (!getResources().getBoolean(R.bool.EnableActivityDurationTrack)) { //禁止默认的页面统计方式(手动统计页面)
                MobclickAgent.onPageStart(this.getClass().getName());
            }
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            if (!getResources().getBoolean(R.bool.EnableActivityDurationTrack)) { //禁止默认的页面统计方式（手动统计页面）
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
     * Called from onPostCreate once the presenter exists, just before loadData.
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

}
