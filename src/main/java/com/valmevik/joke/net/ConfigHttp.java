/*
 * Turns connection settings stored as Android resources into Apache client parameters and
 * HttpURLConnection settings, so timeouts and flags are tuned in resource files. One method serves
 * AsyncHttp's client, one serves multipart uploads with a boundary, and one serves downloads.
 */
package com.valmevik.joke.net;

import android.content.res.Resources;

import com.valmevik.joke.R;
import com.valmevik.joke.global.AppFrameApplication;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @Description:连接http服务器配置问题
 */
public class ConfigHttp {
    /**
     * 创建http连接参数
     * @return
     */
    public static HttpParams createHttpParams(){
        Resources resources=AppFrameApplication.getInstance().getResources();
        // The connection timeout limits opening the socket, and SoTimeout limits each blocking
        // read; both are in milliseconds, and 0 means wait without limit.
        HttpParams params=new BasicHttpParams();
        //固定的连接超时时间
        HttpConnectionParams.setConnectionTimeout(params, resources.getInteger(R.integer.ConnectionTimeout));
        //超时时间 当套接字上的I/O操作阻塞时间
        HttpConnectionParams.setSoTimeout(params, resources.getInteger(R.integer.SoTimeout));
        return params;
    }

    /**
     * 配置HttpURLConnection
     * @param connection
     */
    public static void configureConnection(HttpURLConnection connection,String contentType,String boundary) throws ProtocolException, Resources.NotFoundException{
        //设置读取数据超时时间

        Resources resources= AppFrameApplication.getInstance().getResources();
        // These setters must be called before the connection connects, because HttpURLConnection
        // rejects them afterwards with IllegalStateException.
        connection.setReadTimeout(resources.getInteger(R.integer.ReadTimeout));
        connection.setConnectTimeout(resources.getInteger(R.integer.ConnectionTimeout));
        // Chunked mode sends the body in chunks of this size, so no Content-Length has to be known
        // up front.
        connection.setChunkedStreamingMode(resources.getInteger(R.integer.ChunkedStreamingMode));
        connection.setDoInput(resources.getBoolean(R.bool.DoInput));
        connection.setDoOutput(resources.getBoolean(R.bool.DoOutput));
        connection.setUseCaches(resources.getBoolean(R.bool.UseCaches));
        // setRequestMethod throws ProtocolException if the resource names a method
        // HttpURLConnection does not support.
        connection.setRequestMethod(resources.getString(R.string.RequestMethod));

        // 设置请求头参数
        connection.setRequestProperty("Charset", resources.getString(R.string.Charset));
        connection.setRequestProperty("connection","keep-alive");
        // For contentType "multipart/form-data" and boundary "XyZ", the header becomes
        // "multipart/form-data;boundary=XyZ"; the body parts must be separated by the same
        // boundary.
        connection.setRequestProperty("Content-Type", contentType+";boundary=" + boundary);
    }

    public static void configureDownloadConnection(HttpURLConnection connection){
        Resources resources=AppFrameApplication.getInstance().getResources();
        connection.setDoInput(resources.getBoolean(R.bool.DoInput_download));
        connection.setConnectTimeout(resources.getInteger(R.integer.ConnectionTimeout_download));
        connection.setReadTimeout(resources.getInteger(R.integer.ReadTimeout_download));
    }
}
