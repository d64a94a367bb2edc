/*
 * Abstract support-library Fragment base that fixes the order in which a page is built and torn
 * down, and reports page visits to Umeng analytics. onCreateView takes the host activity's class
 * name as the page name, then runs initArgs, createView, initView and setListeners in turn.
 * onActivityCreated builds the page data and then calls initData and loadData, and onDestroy ends
 * with releaseResources.
 */
package com.valmevik.joke.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevik.joke.R;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>文件描述：application中存在的fragment基类，规范其生命周期，及一些父类方法的调用
 */
public abstract class BaseSupportFragment extends Fragment{
    /**
     * Reset to the activity class name each time onCreateView runs, so a value from setPageName
     * survives only if set from a hook called after that assignment.
     */
    private String pageName; //页面名称，用于页面统计
    private Object pageData; //页面数据，必须在子类创建页面对象时必须重写createPageData()方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取所在Activity的类名
        pageName = getActivity().getClass().getName();
        //初始化参数
        initArgs(savedInstanceState);
        //创建子类的视图
        View mView = createView(inflater, container);
        //初始化视图
        initView(mView);
        //设置监听
        setListeners();
        return mView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initData and loadData so both can use getPageData(); it stays null until this
        // point.
        pageData = createPageData();
        initData();

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        releaseResources();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked on both resume and pause, so start and end events go out under the
        // same pageName.
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            MobclickAgent.onPageStart(pageName);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            MobclickAgent.onPageEnd(pageName);
        }
    }
    protected abstract void initArgs(Bundle args);//初始化页面参数
    protected abstract View createView(LayoutInflater inflater, ViewGroup view);//对视图进行设置，如inflate所需要的layout布局
    protected abstract void initView(View view); //初始化子类需要的其他视图
    protected abstract void setListeners();	//设置监听器
    protected abstract void initData();//初始化数据
    protected abstract void loadData();//加载数据
    protected abstract Object createPageData(); //创建子类view所对应的数据
    protected abstract void releaseResources();	//释放资源

    //供子类按需重写的空方法
    public  void onDataReady(){}
    /**
     * With no parameters this overloads, not overrides, the support Fragment's onViewCreated(View,
     * Bundle); this class calls none of these three empty hooks.
     */
    public void onViewCreated() {}
    public void onResumeHook() {}

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected Object getPageData() {
        return pageData;
    }

}
