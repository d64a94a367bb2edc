/*
 * Wraps one Apache HttpClient GET or POST that runs on the calling thread and blocks until the
 * body is read. The method passed to the constructor decides which of getRequest and postRequest
 * exists; the URL, headers, cookie and form params are set on that request before execute. execute
 * shuts down the client's connection manager at the end, so each instance serves a single request.
 * Every failure (bad URL, network error, non-200 status, read error) is logged and becomes a null
 * result.
 */
package com.valmevik.joke.net;

import android.content.res.Resources;
import android.util.Log;

import com.valmevik.joke.global.AppFrameApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * 同步执行http请求
 *
 */
public class AsyncHttp {
    private final String logTag="AsyncHttp";
    /**
     * Only these two values create a request; any other method value leaves both requests null.
     */
    public static final int METHOD_GET=1,
                            METHOD_POST=2;
    /**
     * One client per instance; its timeouts come from ConfigHttp.createHttpParams in the
     * constructor.
     */
    private DefaultHttpClient httpClient=new DefaultHttpClient();//http连接
    private int method;//Get或Post方式
    private Resources resources;

    //网络请求对象
    private HttpGet getRequest;
    private HttpPost postRequest;
    private ArrayList<NameValuePair> params;

    /**
     * 初始化请求
     * @param method
     */
    private void initRequest(int method){
        this.method=method;
        switch (method) {
            case METHOD_GET:
                getRequest=new HttpGet();
                break;
            case METHOD_POST:
                postRequest=new HttpPost();
                break;
        }
    }

    public AsyncHttp(int method){
        resources=AppFrameApplication.getInstance().getResources();
        // initRequest must run before setUrl, since setUrl writes the URI onto the request created
        // here.
        initRequest(method);
        applyHttpParams();
    }
    public AsyncHttp(int method,String url){
        resources=AppFrameApplication.getInstance().getResources();
        initRequest(method);
        applyHttpParams();
        setUrl(url);
    }

    public void setUrl(String url){
        try {
            // A malformed URL is only logged, and the request keeps its earlier URI, or none if
            // this is the first call.
            URI uri=new URI(url);//将string类型的url转换为URI
            switch (method) {
                case METHOD_GET:
                    getRequest.setURI(uri);
                    break;
                case METHOD_POST:
                    postRequest.setURI(uri);
                    break;
            }
        } catch (URISyntaxException e) {
            Log.e(logTag,"setHttpUrl()...url地址异常 "+e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 应用http连接参数
     */
    private void applyHttpParams() {
        httpClient.setParams(ConfigHttp.createHttpParams());
    }

    /**
     * The list is stored as given and encoded only inside execute, so it must be set before
     * execute to reach the request body.
     */
    public void setParams(ArrayList<NameValuePair> params){
        this.params=params;
    }

    /**
     * 执行连接 并且获取返回的字符串
     * @return
     */
    public String execute(){
        String dataString=null;
        HttpResponse response = null;
        // The POST body is attached only when params is non-null; without params the POST is sent
        // with no entity.
        switch (method) {
            case METHOD_GET:
                try {
                    response=httpClient.execute(getRequest);
                } catch (ClientProtocolException e) {
                    Log.e(logTag, "getDataFromHttpServer()...执行HttpGet时ClientProtocol异常 " + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(logTag, "getDataFromHttpServer()...执行HttpGet时IO异常 " + e.toString());
                    e.printStackTrace();
                }
                break;
            case METHOD_POST:
                try {
                    if(params!=null){
                        // Params become a URL-encoded form body in UTF-8; for example,
                        // [("a","1"),("b","x y")] gives a=1&b=x+y.
                        UrlEncodedFormEntity entity =new UrlEncodedFormEntity(params,HTTP.UTF_8);
                        postRequest.setEntity(entity);
                    }
                    try {
                        response=httpClient.execute(postRequest);
                    } catch (ClientProtocolException e) {
                        Log.e(logTag, "getDataFromHttpServer()...执行HttpPost时ClientProtocol异常 " + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.e(logTag, "getDataFromHttpServer()...执行HttpPost时IO异常 " + e.toString());
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e(logTag, "getDataFromHttpServer()...UnsupportedEncod编码异常 " + e.toString());
                    e.printStackTrace();
                }
        }

        if(response!=null){
            int status=response.getStatusLine().getStatusCode();//获得状态码
            // Only status 200 reads the body; any other status, even a 2xx such as 204, returns
            // null.
            if(HttpStatus.SC_OK==status){
                dataString=readResponseString(response);
            }
        }
        // This runs on every path, so the client cannot send another request after this call.
        httpClient.getConnectionManager().shutdown();
        return dataString;
    }
    private String readResponseString(HttpResponse response){
        String result=null;
        if(response!=null){
            HttpEntity entity=response.getEntity();
            InputStream inputStream=null;
            try {
                inputStream=entity.getContent();
                // InputStreamReader uses the platform default charset, and readLine drops line
                // breaks, so "a\nb" comes back as "ab".
                BufferedReader reader= new BufferedReader(new InputStreamReader(inputStream));
                String line="";
                // Starting from "" means an empty body returns "" rather than null; only an
                // exception resets the result to null.
                result="";
                while((line=reader.readLine())!=null){
                    result+=line;
                }
            }catch (Exception e) {
                Log.e(logTag,"getResponseString()...读取HttpResponse数据出错 "+e.toString());
                e.printStackTrace();
                result=null;
            }finally{
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(logTag,"getResponseString()...关闭inputStream出错 "+e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }else{
            Log.w(logTag,"getResponseString()...HttpResponse实例为null");
        }
        return result;
    }

    /**
     * 向http请求中添加cookie
     * @param cookie
     */
    public void addCookie(String cookie){
        // The header is added rather than replaced, so calling twice sends two Cookie headers.
        if(getRequest!=null){
            getRequest.addHeader("Cookie", cookie);
        }else if(postRequest!=null){
            postRequest.addHeader("Cookie", cookie);
        }
    }

    /**
     * 向http请求中添加消息头
     * @param headers
     * @param contents
     */
    public void addHeaders(List<String> headers,List<String> contents){
        // contents must be at least as long as headers, since contents.get(i) is read for every
        // header index; a null headers list adds nothing.
        if(getRequest!=null&&headers!=null){
            for(int i=0;i<headers.size();i++){
                getRequest.addHeader(headers.get(i), contents.get(i));
            }
        }else if(postRequest!=null&&headers!=null){
            for(int i=0;i<headers.size();i++){
                postRequest.addHeader(headers.get(i), contents.get(i));
            }
        }
    }

    public int getMethod() {
        return method;
    }

    public HttpGet getGetRequest() {
        return getRequest;
    }

    public HttpPost getPostRequest() {
        return postRequest;
    }

}
