/*
 * Runs the personal settings page. It shows and clears the combined disk cache of two image
 * libraries, Universal Image Loader and Fresco, and switches between night and day themes, saving
 * the choice through AppConfig and broadcasting a ThemeChangeEvent. It also opens the collection
 * screen, the app market rating page and the feedback screen. initView fills the view fields that
 * setListeners, refreshCacheSize and onClick later use, so it has to run before any of them. The
 * static helpers check whether a package is installed and launch a package's entry activity.
 */
package com.valmevik.joke.activity.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valmevik.joke.R;
import com.valmevik.joke.activity.CollectionActivity;
import com.valmevik.joke.base.fragment.TempSupportFragment;
import com.valmevik.joke.event.ThemeChangeEvent;
import com.valmevik.joke.utils.AppConfig;
import com.valmevik.joke.utils.DataCleanManagerUtil;
import com.valmevik.joke.view.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import derson.com.multipletheme.colorUi.util.ColorUiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */

public class PersonalFragment extends TempSupportFragment implements View.OnClickListener {


    private RelativeLayout layoutClear;//清理缓存
    private RelativeLayout layoutPraise;//评价
    private RelativeLayout layoutCollection;//收藏
    private RelativeLayout layoutFeedback;//反馈
    private TextView cacheSizeText;//缓存大小
    /**
     * Written only by refreshCacheSize; the clear action updates the text view directly and leaves
     * this string unchanged.
     */
    private String cacheSize = "";//初始化缓存:供前台显示

    private SwitchButton nightThemeSwitch;//夜间模式

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.personal_fragment, container, false);
    }

    @Override
    protected void initArgs(Bundle args) {

    }

    @Override
    protected void initView(View root) {
        layoutClear = root.findViewById(R.id.rl_clear);
        layoutPraise = root.findViewById(R.id.rl_praise);
        layoutCollection = root.findViewById(R.id.rl_soucang);
        layoutFeedback = root.findViewById(R.id.rl_feedback);
        cacheSizeText = root.findViewById(R.id.tv_size);

        nightThemeSwitch = root.findViewById(R.id.settings_night_theme_switch);
        String night_switch_mode = AppConfig.getNightMode();
        // The switch starts checked only when the saved value is exactly "true"; null, empty,
        // "false" or any other string leave it unchecked.
        nightThemeSwitch.setChecked(!TextUtils.isEmpty(night_switch_mode) && "true".equals(night_switch_mode));
    }

    @Override
    protected void setListeners() {
        layoutClear.setOnClickListener(this);
        layoutPraise.setOnClickListener(this);
        layoutCollection.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);

        nightThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as the strings "true" or "false", the same form initView reads back on the
                // next start.
                AppConfig.setNightMode(isChecked ? "true" : "false");
                if (isChecked) {
                    getActivity().setTheme(R.style.theme_night);
                } else {
                    getActivity().setTheme(R.style.theme_daily);
                }
                // The activity theme is set first so getTheme here returns the newly chosen style,
                // which ColorUiUtil then applies starting from the window's decor view.
                ColorUiUtil.changeTheme(getActivity().getWindow().getDecorView(), getActivity().getTheme());
                // Posted on the default EventBus so other screens subscribed to ThemeChangeEvent
                // can restyle themselves too.
                EventBus.getDefault().post(new ThemeChangeEvent());
            }
        });
    }

    @Override
    protected Object createPageData() {
        return null;
    }

    @Override
    protected void loadData() {
        refreshCacheSize();

        //根据手机包名去判断对应app是否已经安装
        if (isAppInstalled(getActivity(), "com.huohou.apps")) {
            layoutPraise.setVisibility(View.VISIBLE);
        } else {
            layoutPraise.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    public void refreshCacheSize() {
        // If getFolderSize throws, size stays 0 and the shown total counts only the Fresco cache.
        File f = ImageLoader.getInstance().getDiskCache().getDirectory();
        long size = 0;
        try {
            size = DataCleanManagerUtil.getFolderSize(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The total is the Universal Image Loader folder size plus the Fresco main disk cache
        // size. For example, 2,000,000 bytes plus 500,000 bytes passes 2,500,000 to
        // formatFileSize.
        cacheSize = DataCleanManagerUtil.formatFileSize(size + Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize());
        cacheSizeText.setText(cacheSize);
    }

    // 获取当前版本号
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            // Falls back to "1.0.0" whenever the package lookup fails.
            versionName = "1.0.0";
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both show and hide, so the size is current whenever the fragment becomes visible
        // again.
        super.onHiddenChanged(hidden);
        refreshCacheSize();
    }

    private boolean openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean success = false;
        // Points the market intent at this app's own package name.
        Uri data = Uri.parse("market://details?id=" + getActivity().getPackageName());
        intent.setData(data);
        try {
            startActivity(intent);
            // Only reached when startActivity did not throw, for example when an app was found to
            // handle the market URI. Any exception is swallowed and false is returned.
            success = true;
        } catch (Exception ex) {
        }
        return success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_soucang:// 收藏

                Intent intent = new Intent();
                intent.setClass(getActivity(), CollectionActivity.class);
                // Started through the host activity, so the result for request code 1 goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 1);

                break;
            case R.id.rl_clear://一键清理
                // 清理图片
                Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();
                // Clears Fresco's disk cache and both the memory and disk caches of Universal
                // Image Loader.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();

                // Sets the label to zero directly instead of measuring the folders again.
                cacheSizeText.setText("0KB");
                Toast.makeText(getActivity(), "清理完成!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_praise://评价
                boolean opened = openMarket();
                if (opened) {
                    Toast.makeText(getActivity(), "启动成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "您未安装应用市场!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_feedback://反馈
                // A new FeedbackAgent is created on every click.
                FeedbackAgent agent = new FeedbackAgent(getActivity());
                agent.startFeedbackActivity();
                break;
        }
    }

    /**
     * 判断对应app是否已经安装
     *
     * @param context     上下文
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Lists every installed package and copies their names into pName, so the lookup cost
        // grows with the number of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // An exact, case-sensitive match on the package name. A null package list leaves pName
        // empty and gives false.
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 根据包名启动app
     */
    public static void launchApp(Context context, String packageName) {
        PackageInfo packageinfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package leaves packageinfo null, and the method returns without launching
            // anything.
            packageinfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // Limits the query to launcher entry activities inside the target package.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

        // When the package has several launcher activities, only the first one returned is used.
        // When it has none, nothing is started.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.packageName;
            String name = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // An explicit component built from the resolved activity's package and class name, so
            // exactly that activity is opened.
            ComponentName cn = new ComponentName(className, name);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
}
