/*
 * Fetches JSON from the server and maps it to objects of type T through JsonUtil, building a fresh
 * AsyncHttp for each request. Every method blocks on the calling thread, so callers must keep them
 * off the Android main thread. Only fetchList catches exceptions; the other methods pass whatever
 * JsonUtil returns or throws to the caller.
 */
package com.valmevik.joke.net;

import android.content.res.Resources;
import android.util.Log;

import com.valmevik.joke.R;
import com.valmevik.joke.global.AppFrameApplication;
import com.valmevik.joke.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过与后台的通信获取数据的封装
 */

public class GetDataFromServer<T> {
    private final String tag = GetDataFromServer.class.getSimpleName();
    public GetDataFromServer() {
    }

    /**
     * 从与后台通信中获取需要的List对象
     * 要求：对象的属性字段和后台对应
     * @param url
     * @param tClass
     * @return
     */
    public synchronized List<T> fetchList(String url, Class<T> tClass) {
        // fetchList is synchronized on the instance, so parallel calls through one instance run
        // one after another.
        List<T> list = null;
        try {
            AsyncHttp asyncHttp = new AsyncHttp(AsyncHttp.METHOD_GET,url);
            String result = asyncHttp.execute();
            // Only the first 10 characters are logged, so "[{\"id\":12345}]" logs as
            // "[{\"id\":123". A null result makes this line throw, and the catch then returns
            // null.
            Log.i(tag, tClass+"获取的数据为：" + result.substring(0, Math.min(10, result.length())));
            list = this.parseList(result, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 获取String数据
     */
    @Deprecated
    public String fetchString(String url) {
        AsyncHttp asyncHttp = new AsyncHttp(AsyncHttp.METHOD_GET,url);
        String result = asyncHttp.execute();
        return result;
    }

    /**
     * 从服务器端获取List对象，需设置http请求头
     * @param url
     * @param tClass
     * @param headers
     * @param contents
     * @return
     */
    @Deprecated
    public List<T> fetchListWithHeaders(String url, Class<T> tClass,List<String> headers,List<String> contents) {
        AsyncHttp asyncHttp = new AsyncHttp(AsyncHttp.METHOD_GET,url);
        asyncHttp.addHeaders(headers, contents);
        String result = asyncHttp.execute();
        Log.i(tag, "获取的数据为：" + result);
        return this.parseList(result, tClass);
    }

    /**
     * 从服务器端获取单个对象，此时的json格式如{..}
     * @param url
     * @param tClass
     * @return
     */
    public T fetchObject(String url, Class<T> tClass) {
        AsyncHttp asyncHttp = new AsyncHttp(AsyncHttp.METHOD_GET,url);
        String result = asyncHttp.execute();
        Log.i(tag, "获取的数据为：" + result);
        return this.parseObject(result, tClass);
    }

    /**
     * 从服务器端获取List对象，需设置http网络传送参数
     */
    @Deprecated
    public List<T> fetchListWithParams(String url, Class<T> tClass,ArrayList<NameValuePair> params) {
        AsyncHttp asyncHttp = new AsyncHttp(AsyncHttp.METHOD_POST,url);
        asyncHttp.setParams(params);
        String result = asyncHttp.execute();
        Log.i(tag, "获取的数据为：" + result);
        return this.parseList(result, tClass);
    }

    /**
     * 以请求的网络方式从后台发送消息并获取单个对象（同步线程）
     * @param url
     * @param tClass
     */
    public T fetchObjectWithMessage(String url,Class<T> tClass,String message) {
        Resources resources= AppFrameApplication.getInstance().getResources();
        // The message is sent as a single form field, named by the message_net string resource and
        // POSTed in UTF-8.
        NameValuePair valuePair=new BasicNameValuePair(resources.getString(R.string.message_net), message);

        ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(valuePair);
        return postObject(url, tClass, params);
    }

    /**
     * 以请求的网络方式从后台发送消息并获取单个对象（同步线程）
     * @param url
     * @param tClass
     */
    private T postObject(String url,Class<T> tClass,ArrayList<NameValuePair> params) {
        AsyncHttp asyncHttp = new AsyncHttp(AsyncHttp.METHOD_POST,url);
        asyncHttp.setParams(params);
        String result = asyncHttp.execute();
        Log.i(tag, "获取的数据为：" + result);
        // tClass must match T, and the body must be a single JSON object such as {..}, not an
        // array.
        return this.parseObject(result, tClass);
    }
    /**
     * 将json数据解析为实体对象列表
     * @param data
     * @param tClass
     * @return
     */
    private synchronized List<T> parseList(String data, Class<T> tClass) {
        // parseList takes the same instance lock as fetchList; because that lock is re-entrant,
        // the call from fetchList does not block.
        List<T> list = JsonUtil.parseJsonList(data, tClass);
        return list;
    }

    /**
     * 将json数据解析为实体对象
     * @param data
     * @param tClass
     * @return
     */
    private T parseObject(String data, Class<T> tClass) {
        return JsonUtil.fromJson(data, tClass);
    }
}
