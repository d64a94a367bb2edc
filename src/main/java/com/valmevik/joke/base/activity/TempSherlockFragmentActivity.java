/*
 * Abstract base on BaseSherlockFragmentActivity with the same services as TempActivity: a network
 * check that records the connected kind, an optional wifi check, reflective calls through
 * MethodAction, a progress dialog and broadcast requests to a data server. Here MethodAction is
 * created in loadData, which the parent calls from onPostCreate after createPresenter and before
 * initEvents. That lets event handlers registered in initEvents call executeMethod. Failures show
 * only as return values and permission-guarded broadcasts; the exception handlers print stack
 * traces without logging.
 */
package com.valmevik.joke.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
 * 基类Activity，提供以下基础功能：<br>
 * 1.检测网络<br>
 * 2.检测wifi<br>
 * 3.反射调用业务方法<br>
 * 4.请求dataServer
 */
public abstract class TempSherlockFragmentActivity extends BaseSherlockFragmentActivity {

    private final String logTag = "TempSherlockFragmentActivity";
    /**
     * 网络类型
     */
    private int networkType;

    /**
     * Public and static, shared by all instances and stored whenever no usable kind is found; its
     * value 0 equals ConnectivityManager.TYPE_MOBILE, so getNetworkType cannot tell the two apart.
     */
    public static int defaultNetworkType = 0;

    private MethodAction methodAction; // 方法调用管理类

    private MyCustomProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is created and the action bar hidden before super.onCreate, so both happen
        // before the parent sets the theme and runs its hooks.
        progressDialog = new MyCustomProgressDialog(this, AppFrameApplication.getInstance().getResources().getString(R.string.uploading_message));
        progressDialog.setCanceledOnTouchOutside(AppFrameApplication.getInstance().getResources().getBoolean(R.bool.CanceledOnTouchOutside));

        if (getActionBar() != null)
            getActionBar().hide();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadData() {
        // Subclasses overriding loadData must call super, or methodAction stays null and both
        // executeMethod forms cannot run; it is null throughout the onCreate hooks.
        methodAction = new MethodAction();
    }


    /**
     * 检查网络连接状态
     */
    protected boolean checkNetwork() {
        // Returns true at the first CONNECTED entry in array order and stores its kind. Example:
        // [wifi CONNECTED, mobile CONNECTED] stops at wifi and stores TYPE_WIFI. A null manager or
        // empty array stores defaultNetworkType and returns false; if entries exist but none is
        // connected, networkType is left unchanged.
        boolean connected = false;
        // ///////////1.获取系统服务///////////
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ///////////2.判断系统服务是否为空///////////
        if (manager == null) {
            networkType = defaultNetworkType;
        } else {
            // ///////////3.获取所有网络信息///////////
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if (networkInfos == null || networkInfos.length <= 0) {
                networkType = defaultNetworkType;
            } else {
                // ///////////4.查找已连接的网络///////////
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        int thisType = networkInfos[i].getType();
                        // Kinds other than mobile and wifi match no case; networkType keeps its
                        // old value, yet the method still reports a connection.
                        switch (thisType) {
                            case ConnectivityManager.TYPE_MOBILE:
                                int subType = networkInfos[i].getSubtype();
                                // A mobile connection counts as TYPE_MOBILE only with one of these
                                // five subtypes; any other subtype stores defaultNetworkType.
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
                        // Only the first connected entry is examined; later entries are never
                        // read.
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
        // Returns true without checking when EnableNetCheck is off; a failed check sends a
        // broadcast guarded by netcheck_permission.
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
                // Receivers tell this notice by netcheck_action and the netcheck_value extra; the
                // method then returns false.
                intent.putExtra(resources.getString(R.string.netcheck_key), resources.getString(R.string.netcheck_value));
                intent.putExtra(resources.getString(R.string.is_netconnect_key), false);
                intent.setAction(resources.getString(R.string.netcheck_action));
                sendBroadcast(intent, resources.getString(R.string.netcheck_permission)); // 有接收权限的才能接收广播消息
            }
        } else {
            // The check is skipped entirely, so networkType is not refreshed and ensureWifi may
            // read a stale value.
            result = true;
        }
        return result;
    }

    /**
     * 确保wifi可用
     */
    protected boolean ensureWifi() {
        // Relies on ensureNetwork having just refreshed networkType through checkNetwork before
        // getNetworkType is read, which it does only while EnableNetCheck is on.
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
                    // Shares keys and permission with the no-network notice but uses
                    // wificheck_value and wificheck_action to tell the two apart.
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
    public MethodObject createMethodObject(String methodKey) {
        MethodObject methodObject = null;

        // A new presenter is created just to read its class; a null presenter gives a null result
        // with no log, and executeMethod needs a non-null MethodObject.
        Object presenter = createPresenter();
        if (presenter != null) {
            methodObject = new MethodObject(methodKey);
            methodObject.setClazz(presenter.getClass());
        }
        return methodObject;
    }

    /**
     * 执行方法
     *
     * @param methodObject (方法对象)包含的调用实现对象:MethodObject
     */
    public void executeMethod(MethodObject methodObject) {
        try {
            if (ensureNetwork()) {
                // The stored class is instantiated anew on each call with newInstance, so it needs
                // an accessible no-argument constructor; when ensureNetwork fails nothing is
                // invoked.
                methodAction.invoke(methodObject, methodObject.getClazz().newInstance());
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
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
    public void executeMethod(MethodObject methodObject, IMethodResult methodResult, int requestCode) {
        try {
            if (ensureNetwork()) {
                // Same as the single-argument form, with methodResult and requestCode handed to
                // invokeWithResult; a failed network check means the callback is never passed on.
                methodAction.invokeWithResult(methodObject, methodObject.getClazz().newInstance(), methodResult, requestCode);
            }
        } catch (InstantiationException e) {
             e.printStackTrace();
        } catch (IllegalAccessException e) {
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

    /**
     * The outside-touch rule set here stays on the dialog for later showProgressDialog() calls; a
     * missing dialog is built with a fixed loading message instead of the uploading_message
     * resource.
     */
    protected void showProgressDialog(boolean canceledOnTouchOutside) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            showProgressDialog();
        } else {
            progressDialog = new MyCustomProgressDialog(this, "玩命加载中......");
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            showProgressDialog();
        }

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
        // A null or empty path returns silently, with no log and no callback.
        if (path == null || path.isEmpty()) {
            return;
        }
        // Exactly two '&'-separated parts are required: "A&B" is sent as class A and module B, and
        // "&B" is sent with an empty class. "A&B&C" and "A&" (trailing empty parts are dropped,
        // leaving one) are ignored without notice.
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
            // Only requestCode rides in the intent; the callback sits in the application cache
            // under the fixed response_dataserver_key.
            intent.putExtra(getString(R.string.requestcode_dataserver_key), requestCode);
            intent.setAction(getString(R.string.dataserver_action));
            // 4.发送dataserver请求
            sendBroadcast(intent, getString(R.string.dataserver_permission));
        }
    }
}
