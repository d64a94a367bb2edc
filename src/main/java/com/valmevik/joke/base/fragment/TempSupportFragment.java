/*
 * Abstract BaseSupportFragment subclass that gives support-library page fragments network checks,
 * reflective method calls, a progress dialog, image loading and broadcast data requests. The
 * progress dialog is built in onAttach and the MethodAction in initData, so the dialog helpers are
 * usable from attach and executeMethod only after onActivityCreated. checkNetwork stores the
 * connection type that getNetworkType returns; checkNetworkAvailable wraps it, and checkWifi reads
 * the stored type afterwards. Failed checks and data requests go out as broadcasts through the
 * host activity, limited to holders of the named permissions.
 */
package com.valmevik.joke.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
 * <p>文件描述：application中含结构体模块及数据服务模块的fragment特殊父类
 */
public abstract class TempSupportFragment extends BaseSupportFragment {
    private final String logTag="TempActivity";
    /**
     * Only checkNetwork writes this; if nothing is connected, or the connected entry is neither
     * wifi nor mobile, the previous value stays.
     */
    private int networkType;
    /**
     * Stays null until initData runs in onActivityCreated; a subclass overriding initData has to
     * call super.initData() or executeMethod cannot reach it.
     */
    private MethodAction methodAction;


    public static int NETWORK_NONE = 0;


    private MyCustomProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        // Needs the activity as the dialog's context, so it is built on attach; its text and
        // cancel-on-touch-outside flag are read from app resources. The show and dismiss helpers
        // skip the call while the field is still null.
        progressDialog = new MyCustomProgressDialog(activity,AppFrameApplication.getInstance().getResources().getString(R.string.uploading_message));
        progressDialog.setCanceledOnTouchOutside(AppFrameApplication.getInstance().getResources().getBoolean(R.bool.CanceledOnTouchOutside));
        super.onAttach(activity);
    }

    @Override
    protected void initData() {
        methodAction=new MethodAction();
    }

    protected boolean checkNetwork(){
        boolean result=false;
        // Goes through getActivity(), so the fragment must still be attached.
        ConnectivityManager mConnectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConnectivity==null){
            Log.w(logTag,"checkNetwork()...获取ConnectivityManager对象失败");
            networkType=NETWORK_NONE;
        }
        else{
            NetworkInfo[] mNetworkinfo=mConnectivity.getAllNetworkInfo();
            if(mNetworkinfo!=null&&mNetworkinfo.length>0){
                // Stops at the first entry in the CONNECTED state, via the break after the switch,
                // so with several connected networks the recorded type depends on the system's
                // list order.
                for(int i=0;i<mNetworkinfo.length;++i){
                    if(mNetworkinfo[i].getState()== NetworkInfo.State.CONNECTED){
                        result=true;
                        switch (mNetworkinfo[i].getType()){
                            case ConnectivityManager.TYPE_MOBILE:
                                int subType = mNetworkinfo[i].getSubtype();
                                // Just these five subtypes are recorded as mobile; another subtype
                                // of a connected mobile network sets result true with NETWORK_NONE
                                // recorded.
                                if (subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                                        || subType == TelephonyManager.NETWORK_TYPE_UMTS) {
                                    networkType = ConnectivityManager.TYPE_MOBILE;
                                }else
                                    networkType=NETWORK_NONE;
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                networkType=ConnectivityManager.TYPE_WIFI;
                                break;
                            // A connected network of another type returns true without changing
                            // networkType.
                            default:
                                break;
                        }
                        break;
                    }
                }
            }
            else{
                Log.w(logTag,"checkNetwork()...获取NetworkInfo对象失败");
                networkType=NETWORK_NONE;
            }
        }
        return result;
    }

    /**
     * 获取当前网络类型
     * @return 如果无网络连接，则返回NETWORK_NONE
     */
    protected int getNetworkType(){
        // Value from the most recent checkNetwork call; 0 if no check has run.
        return networkType;
    }
    /**
     * 检查系统网络是否可用
     * @return 网络是否可用
     */
    protected boolean checkNetworkAvailable(){
        // True if a connection exists; with EnableNetCheck off it returns true and skips the
        // check. A failed check broadcasts netcheck_action, and only receivers holding
        // netcheck_permission get it.
        Resources resources=AppFrameApplication.getInstance().getResources();
        boolean result=false;
        if(resources.getBoolean(R.bool.EnableNetCheck)){
            if(checkNetwork()) result=true;
            else{
                Intent intent=new Intent();
                intent.putExtra(resources.getString(R.string.netcheck_key), resources.getString(R.string.netcheck_value));
                intent.putExtra(resources.getString(R.string.is_netconnect_key), false);//false:网络未连接
                intent.setAction(resources.getString(R.string.netcheck_action));
                getActivity().sendBroadcast(intent,resources.getString(R.string.netcheck_permission));
            }
        }
        else result=true;
        return result;
    }

    /**
     * 检查连接的网络是否为wifi网络？
     * @return 如果非wifi网络，则返回false，同时会发送广播
     */
    protected boolean checkWifi(){
        // Needs EnableWifiCheck set and a wifi connection to return true; with EnableNetCheck off
        // no check runs, so the type is left from an earlier check (0 if none). Without any
        // network, only the netcheck broadcast is sent; the wifi broadcast is sent only for a
        // connected non-wifi network.
        Resources resources=AppFrameApplication.getInstance().getResources();
        boolean result=false;
        if(resources.getBoolean(R.bool.EnableWifiCheck)){
            if(checkNetworkAvailable()){
                // This local hides the field and holds the type set by the checkNetwork call that
                // checkNetworkAvailable just made.
                int networkType=getNetworkType();
                if(networkType==ConnectivityManager.TYPE_WIFI) result=true;
                else{
                    Intent intent=new Intent();
                    // Shares netcheck_key and is_netconnect_key with the no-network broadcast;
                    // receivers distinguish them by wificheck_action and wificheck_value.
                    intent.putExtra(resources.getString(R.string.netcheck_key), resources.getString(R.string.wificheck_value));
                    intent.putExtra(resources.getString(R.string.is_netconnect_key), false);//false:非wifi
                    intent.setAction(resources.getString(R.string.wificheck_action));
                    getActivity().sendBroadcast(intent,resources.getString(R.string.netcheck_permission));
                }
            }
        }
        return result;
    }

    /**
     * 创建方法对象
     * 如果无方法管理信息，则返回null
     * @param action 动作标志
     * @return 方法对象
     */
    protected MethodObject createMethodObject(String action){
        MethodObject methodObject=null;
        // Calls createPageData anew rather than using the cached page data, and only the returned
        // object's class is kept; a null return logs a warning and yields null.
        Object pageData=createPageData();
        if(pageData!=null){
            methodObject=new MethodObject(action);
            methodObject.setClazz(pageData.getClass());
        }
        else Log.w(logTag,"getMethodObject()...未设置动作对象action，其为空");
        return methodObject;
    }

    /**
     * 执行方法对象
     * 无返回值
     * @param methodObject 方法对象
     */
    protected void executeMethod(MethodObject methodObject){
        //网络可用，则进行数据发出
        if(checkNetworkAvailable()){
            try
            {
                // A new instance of the stored class is made on each call through its no-argument
                // constructor; failures are only logged, so the caller is not told. methodObject
                // must not be null, and when the network check fails only its broadcast happens.
                methodAction.invoke(methodObject,methodObject.getClazz().newInstance());
            }
            catch (IllegalAccessException e) {
                Log.w(logTag,"executeMehtod()...该方法不可用");
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                Log.w(logTag,"executeMehtod()...方法实例化异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行方法对象
     * 有返回值
     * @param methodObject 方法对象
     */
    protected void executeMethod(MethodObject methodObject,IMethodResult methodResult,int requestCode){
        //网络可用，则进行数据发出
        if(checkNetworkAvailable()){
            try
            {
                // Same flow as the single-argument form, with methodResult and requestCode passed
                // on; if the network check fails, invokeWithResult is skipped and no result
                // arrives through this call.
                methodAction.invokeWithResult(methodObject, methodObject.getClazz().newInstance(), methodResult, requestCode);
            }
            catch (IllegalAccessException e) {
                Log.w(logTag,"executeMehtod()...该方法不可用");
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                Log.w(logTag,"executeMehtod()...方法实例化异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载图片
     */
    public void displayImage(ImageView imageView,String url){
        // ImageLoader expects the URL first and must be initialised before this is called.
        ImageLoader.getInstance().displayImage(url,imageView);
    }

    /**
     * 显示上传进度对话框
     */
    public void showProgressDialog(){
        if(progressDialog!=null)
            progressDialog.show();
    }

    /**
     * 关闭上传进度对话框
     */
    public void dismissProgressDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
    /**
     * 请求数据
     * @param path 数据请求的方法路径，该参数不可以为空，且必须正确
     * @param data 数据请求的参数，该参数可以为空
     * @param response 数据请求后的响应对象，请求前必须初始化该对象，否则无响应值
     */
    protected void requestDataServer(String path,String data,IDataServerResponse response,int requestCode){
        // A null or empty path only logs an error; nothing is cached or broadcast.
        if(path==null||path.isEmpty()){
            Log.e(logTag, "requstDataServer()...请求的路径为空");
            return;
        }
        // Splitting on '&' must yield exactly two parts: "UserService&login" gives class
        // "UserService" and module "login", "x&y&z" gives three and "x&" gives one, since split
        // drops trailing empty strings, and both are rejected.
        String[] paths=path.split("\\&");
        if(paths==null||paths.length!=2){
            Log.e(logTag, "requstDataServer()...请求的路径格式错误");
            return;
        }
        Intent intent=new Intent();
        intent.putExtra(getString(R.string.class_key), paths[0]);
        intent.putExtra(getString(R.string.module_key), paths[1]);
        if(data!=null){
            intent.putExtra(getString(R.string.data_key), data);
        }
        // The response is kept in the application cache under the fixed key
        // response_dataserver_key, not in the intent, so each request writes that same key; the
        // intent carries requestCode.
        AppFrameApplication.getInstance().putCache(getString(R.string.response_dataserver_key),response);//将新的响应加入缓存中
        intent.putExtra(getString(R.string.requestcode_dataserver_key),requestCode);
        intent.setAction(getString(R.string.dataserver_action));
        // Delivered only to receivers holding dataserver_permission; getActivity() must not be
        // null, so call this while attached.
        getActivity().sendBroadcast(intent, getString(R.string.dataserver_permission));
    }
}
