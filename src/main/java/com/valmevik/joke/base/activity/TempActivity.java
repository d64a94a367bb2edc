/*
 * Abstract base on BaseActivity that adds a network check, an optional wifi check, reflective
 * calls through MethodAction, a progress dialog and data server requests sent as broadcasts.
 * onCreate builds the dialog before handing off to BaseActivity. initData, which BaseActivity
 * calls from onPostCreate, creates the MethodAction that both executeMethod forms use.
 * checkNetwork records the connected network's kind in networkType, which ensureWifi reads right
 * after ensureNetwork. Failed checks are announced by permission-guarded broadcasts, not
 * exceptions.
 */
package com.valmevik.joke.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.valmevik.joke.R;
import com.valmevik.joke.dataserver.frameinterface.IDataServerResponse;
import com.valmevik.joke.global.AppFrameApplication;
import com.valmevik.joke.struts.MethodAction;
import com.valmevik.joke.struts.MethodObject;
import com.valmevik.joke.struts.frameinterface.IMethodResult;
import com.valmevik.joke.view.MyCustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基类Activity，提供检测网络状态、反射调用业务方法、请求dataServer等基础功能
 */
public abstract class TempActivity extends BaseActivity {

    private final String logTag = "TempActivity";
    /**
     * 网络类型
     */
    private int networkType;

    /**
     * Static and public, so a change affects every instance; it is stored when no usable kind is
     * found, and since ConnectivityManager.TYPE_MOBILE is also 0 it reads as mobile to
     * getNetworkType callers.
     */
    public static int defaultNetworkType = 0;

    private MethodAction methodAction; // 方法调用管理类

    private MyCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Built before super.onCreate so the dialog already exists when BaseActivity runs the
        // subclass hooks.
        progressDialog = new MyCustomProgressDialog(this, AppFrameApplication.getInstance().getResources().getString(R.string.uploading_message));

        progressDialog.setCanceledOnTouchOutside(AppFrameApplication.getInstance().getResources().getBoolean(R.bool.CanceledOnTouchOutside));

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        // Because this runs from onPostCreate, methodAction is null during every onCreate hook; a
        // subclass overriding initData must call super or executeMethod has no MethodAction.
        methodAction = new MethodAction();
    }

    /**
     * 检查网络连接状态
     */
    protected boolean checkNetwork() {
        // Scans the NetworkInfo array in order and stops at the first CONNECTED entry. Example:
        // with [mobile DISCONNECTED, wifi CONNECTED] the first is skipped, networkType becomes
        // TYPE_WIFI and the result is true. If nothing is connected the result is false and
        // networkType keeps its previous value.
        boolean connected = false;
        // ///////////1.获取系统服务///////////
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ///////////2.判断系统服务是否为空///////////
        if (manager == null) {
            Log.w(logTag, "checkNetwork()...获取ConnectivityManager对象失败");
            networkType = defaultNetworkType;
        } else {
            // ///////////3.获取所有网络信息///////////
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if (networkInfos == null || networkInfos.length <= 0) {
                Log.w(logTag, "checkNetwork()...获取NetworkInfo对象失败");
                networkType = defaultNetworkType;
            } else {
                // ///////////4.查找已连接的网络///////////
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        int thisType = networkInfos[i].getType();
                        // A connected kind that is neither mobile nor wifi matches no case, so
                        // networkType is left as it was while connected still becomes true.
                        switch (thisType) {
                            case ConnectivityManager.TYPE_MOBILE:
                                int subType = networkInfos[i].getSubtype();
                                // Only these five subtypes count as mobile; a connected mobile
                                // network with any other subtype, LTE for instance, stores
                                // defaultNetworkType.
                                switch (subType) {
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        networkType = ConnectivityManager.TYPE_MOBILE;
                                        break;
                                    default:
                                        networkType = defaultNetworkType;
                                        break;
                                }
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                networkType = thisType;
                                break;
                        }
                        connected = true;
                        // Stopping here lets the first connected entry decide, even if a later one
                        // is wifi.
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }
        return connected;
    }

    protected int getNetworkType() {
        return this.networkType;
    }

    /**
     * 确保网络可用
     */
    protected boolean ensureNetwork() {
        // True when EnableNetCheck is off, or when checkNetwork finds a connection; a missing
        // connection also broadcasts a notice to holders of netcheck_permission.
        boolean result = false;
        // 1. 获取资源对象
        Resources resources = AppFrameApplication.getInstance().getResources();
        // 2. 是否启用网络检查
        if (resources.getBoolean(R.bool.EnableNetCheck)) {
            if (checkNetwork()) {
                result = true;
            } else {
                // 3. 发送网络不可用广播消息
                Intent intent = new Intent();
                // Receivers recognise this notice by netcheck_action and the netcheck_value extra.
                intent.putExtra(resources.getString(R.string.netcheck_key), resources.getString(R.string.netcheck_value));
                intent.putExtra(resources.getString(R.string.is_netconnect_key), false);
                intent.setAction(resources.getString(R.string.netcheck_action));
                sendBroadcast(intent, resources.getString(R.string.netcheck_permission)); // 有接收权限的才能接收广播消息
            }
        } else {
            // With checking off, callers proceed as if online and networkType is not refreshed.
            result = true;
        }
        return result;
    }

    /**
     * 确保wifi可用
     */
    protected boolean ensureWifi() {
        // True only when EnableWifiCheck is on, a network is connected and it is wifi;
        // ensureNetwork runs first, so getNetworkType below is current while EnableNetCheck is on.
        boolean result = false;
        // 1. 获取资源对象
        Resources resources = AppFrameApplication.getInstance().getResources();
        // 2. 是否启用wifi检查
        if (resources.getBoolean(R.bool.EnableWifiCheck)) {
            // 3. 网络是否可用
            if (ensureNetwork()) {
                // 4. 判断不是wifi
                if (getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                    // 5. 发送非wifi广播消息
                    Intent intent = new Intent();
                    // Same keys and permission as the no-network notice, but wificheck_value and
                    // wificheck_action let receivers tell the two apart.
                    intent.putExtra(resources.getString(R.string.netcheck_key), resources.getString(R.string.wificheck_value));
                    intent.putExtra(resources.getString(R.string.is_netconnect_key), false);
                    intent.setAction(resources.getString(R.string.wificheck_action));
                    sendBroadcast(intent, resources.getString(R.string.netcheck_permission)); // 有接收权限的才能接收广播消息
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @param methodKey 方法的key
     * @return 方法对象，未设置动作对象时返回null
     */
    protected MethodObject createMethodObject(String methodKey) {
        MethodObject methodObject = null;

        // createPresenter is called again, not read through getPresenter; only the class is kept,
        // and executeMethod builds a fresh instance with newInstance, so that class needs an
        // accessible no-argument constructor.
        Object presenter = createPresenter();
        if (presenter != null) {
            methodObject = new MethodObject(methodKey);
            methodObject.setClazz(presenter.getClass());
        } else {
            Log.w(logTag, "getMethodObject()...未设置动作对象action，其为空");
        }
        return methodObject;
    }

    /**
     * 执行方法
     *
     * @param methodObject (方法对象)包含的调用实现对象:MethodObject
     */
    protected void executeMethod(MethodObject methodObject) {
        try {
            if (ensureNetwork()) {
                // A new instance is made on every call; nothing runs when ensureNetwork fails, and
                // reflection errors are only logged, so the caller gets no signal either way.
                methodAction.invoke(methodObject, methodObject.getClazz().newInstance());
            }
        } catch (InstantiationException e) {
            Log.w(logTag, "executeMehtod()...方法实例化异常");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.w(logTag, "executeMehtod()...该方法不可用");
            e.printStackTrace();
        }
    }

    /**
     * 执行方法
     *
     * @param methodObject   方法对象
     * @param methodResult   结果回调
     * @param requestCode    请求代码
     */
    protected void executeMethod(MethodObject methodObject, IMethodResult methodResult, int requestCode) {
        try {
            if (ensureNetwork()) {
                // As above, but methodResult and requestCode go to invokeWithResult; if
                // ensureNetwork fails, methodResult is never passed on.
                methodAction.invokeWithResult(methodObject, methodObject.getClazz().newInstance(), methodResult, requestCode);
            }
        } catch (InstantiationException e) {
            Log.w(logTag, "executeMehtod()...方法实例化异常");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.w(logTag, "executeMehtod()...该方法不可用");
            e.printStackTrace();
        }
    }

    /**
     * 使用ImageLoader之前，需先通过ImageLoaderConfiguration初始化imageLoader
     */
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    protected void showProgressDialog() {
        if (progressDialog != null)
            progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 向dataServer请求数据<br/>
     * 结果通过代理对象responseCallBack返回，并带回相应的requestCode
     *
     * @param path             请求路径，格式：class&module
     * @param data             请求数据，可为null
     * @param responseCallBack (回调对象)dataServer返回结果
     * @param requestCode      请求代码
     */
    protected void requestDataServer(String path, String data, IDataServerResponse responseCallBack, int requestCode) {
        if (path == null || path.isEmpty()) {
            Log.e(logTag, "requstDataServer()...请求的路径为空");
            return;
        }
        // The path must split on '&' into exactly two parts. "A&B" gives class A and module B, and
        // "&B" is still sent with an empty class. "A&B&C" has three parts, and "A&" has one
        // because split drops trailing empty strings, so both are only logged.
        String[] classAndModule = path.split("\\&");
        if (classAndModule != null && classAndModule.length == 2) {
            // 1. 创建请求Intent
            Intent intent = new Intent();
            // 2. 填充class和module
            intent.putExtra(getString(R.string.class_key), classAndModule[0]);
            intent.putExtra(getString(R.string.module_key), classAndModule[1]);
            if (data != null)
                intent.putExtra(getString(R.string.data_key), data);
            // 3.缓存回调并填充请求代码
            AppFrameApplication.getInstance().putCache(getString(R.string.response_dataserver_key),
                    responseCallBack);
            // The callback is not in the intent but in the application cache under the fixed
            // response_dataserver_key; only requestCode travels with the request.
            intent.putExtra(getString(R.string.requestcode_dataserver_key), requestCode);
            intent.setAction(getString(R.string.dataserver_action));
            // 4.发送dataserver请求
            sendBroadcast(intent, getString(R.string.dataserver_permission));
        } else {
            Log.e(logTag, "requstDataServer()...请求的路径格式错误");
        }


    }
}
