/*
 * Application subclass that sets up the image, analytics and other libraries at startup. It
 * exposes itself as a static singleton so classes without a Context can reach resources and the
 * package name. It also holds a one-entry key-value cache that passes objects between components,
 * such as the response callback DataServiceReceiver reads. getInstance returns null until onCreate
 * has run, so static code that uses it, such as Constants' initializers, must not run earlier.
 */
package com.valmevik.joke.global;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valmevik.core.TCoreUtil;
import com.valmevik.joke.R;
import com.valmevik.joke.utils.AppConfig;
import com.valmevik.joke.utils.FileUtil;
import com.valmevik.umeng.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 本程序的Application实例
 *
 */
public class AppFrameApplication extends Application {

    private static AppFrameApplication instance;//app实例
    private Map<String, Object> cacheMap;

    @Override
    public void onCreate() {
        TCoreUtil.initTianpaiCore(getApplicationContext());
        Fresco.initialize(getApplicationContext());
        UmengUtil.initUmeng(getApplicationContext());
        super.onCreate();
        AppConfig.init(getApplicationContext());
        // The instance is published before initStorageAndAnalytics and the image loader setup, so
        // code called from those steps can already use getInstance.
        instance =this;
        initStorageAndAnalytics();
        ImageLoaderHelper.initImageLoader(getApplicationContext());
    }

    public static AppFrameApplication getInstance(){
        return instance;
    }
    /**
     * 检查sdcard
     */
    protected void initStorageAndAnalytics() {
        // Storage problems only show a short toast; startup continues either way.
        if(!FileUtil.isSdcardAvailable()){
            Toast.makeText(getApplicationContext(), R.string.no_sdcard, Toast.LENGTH_SHORT).show();
        }else{
            if(FileUtil.getSdcardAvailableSpace()<getResources().getInteger(R.integer.MinSDSpace)){
                Toast.makeText(getApplicationContext(), R.string.sdcard_space_smaller, Toast.LENGTH_SHORT).show();
            }
        }
        // Analytics switches and timings come from bool and integer resources.
        if (getResources().getBoolean(R.bool.EnableUmengAnalytics)) {
            MobclickAgent.setSessionContinueMillis(getResources().getInteger(R.integer.SessionContinueMillis));//超过设定时间没有操作，判为一次新的启动
            MobclickAgent.openActivityDurationTrack(getResources().getBoolean(R.bool.EnableActivityDurationTrack));//是否支持Activity统计
            MobclickAgent.updateOnlineConfig(getApplicationContext());//获取友盟在线参数
        }
    }

    /**
     * 获取当前程序的包信息
     * @return
     */
    public PackageInfo getPackageInfo(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Never returns null: a failed lookup yields an empty PackageInfo with default field
        // values.
        if (packageInfo == null) {
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    public void putCache(String key,Object object){
        if (cacheMap==null) {
            cacheMap=new HashMap<String, Object>();
        }
        // The cache holds at most one entry. Every put drops all earlier keys, so after putCache
        // for key B, getCache(A) returns null.
        if(!cacheMap.isEmpty())
            cacheMap.clear();
        cacheMap.put(key, object);
    }

    public Object getCache(String key){
        Object result=null;
        // Returns null when nothing was put, after clearCache, or when the single stored entry has
        // a different key.
        if(cacheMap!=null&&!cacheMap.isEmpty()){
            result=cacheMap.get(key);
        }
        return result;
    }

    public void clearCache(){
        if(cacheMap!=null&&!cacheMap.isEmpty()){
            // With the map set to null, the next putCache creates a fresh one.
            cacheMap.clear();
            cacheMap=null;
        }
    }
}
