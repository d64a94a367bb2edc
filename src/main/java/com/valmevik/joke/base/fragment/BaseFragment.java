/*
 * Abstract framework Fragment base that fixes the order in which a page is built and torn down,
 * and reports page visits to Umeng analytics. onCreateView records the host activity's class name
 * as the page name, then calls initArgs, createView, initView and setListeners in that order.
 * onActivityCreated then builds the page data before initData and loadData, and onDestroy calls
 * releaseResources.
 */
package com.valmevik.joke.base.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevik.joke.R;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>文件描述：application中存在的fragment基类，规范其生命周期，及一些父类方法的调用
 */
public abstract class BaseFragment extends Fragment{
    /**
     * Overwritten with the activity class name on every onCreateView, so setPageName only sticks
     * when called from one of the hooks that follow it or later.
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

        // Built before initData so subclasses can read getPageData() there; before
        // onActivityCreated, getPageData() returns null.
        pageData = createPageData();
        //初始化数据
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

        // The flag is read again on each resume and pause, so a start event sent here is paired
        // with an end event in onPause.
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

    protected abstract View createView(LayoutInflater inflater, ViewGroup view);//初始化页面试图

    protected abstract void initView(View view); //初始化子类需要的其他视图

    protected abstract void setListeners();	//设置监听器

    protected abstract void initData();//初始化数据

    protected abstract void loadData();
    protected abstract Object createPageData(); //创建子类view所对应的数据

    protected abstract void releaseResources();	//释放资源

    /**
     * The new name is used from the next onResume or onPause event.
     */
    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected Object getPageData() {
        return pageData;
    }

}
