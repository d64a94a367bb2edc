/*
 * Runs data requests that arrive as broadcasts. Each intent names a class, a method and an
 * optional string argument, and the receiver invokes that method by reflection on a pool thread.
 * The class is looked up in the app package's dataserver.dao subpackage, and a fresh instance is
 * made for every call. The result goes to the IDataServerResponse callback, together with the
 * request code from the intent. A sender must store that callback in AppFrameApplication's cache
 * under the response key before broadcasting. Lookup and reflection failures are only logged, so
 * no callback fires for them.
 */
package com.valmevik.joke.dataserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valmevik.joke.R;
import com.valmevik.joke.dataserver.frameinterface.IDataServerResponse;
import com.valmevik.joke.global.AppFrameApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description:工作线程接收，并处理请求
 */
public class DataServiceReceiver extends BroadcastReceiver {
    String tag = DataServiceReceiver.class.getSimpleName();

    //基于队列的任务线程池
    private ThreadPoolExecutor executor = null;

    /**
     * Each receiver instance owns its own pool: one core thread, at most two threads, 60 seconds
     * before an idle extra thread ends, and at most four waiting tasks. When two tasks are running
     * and four are waiting, CallerRunsPolicy runs the next task on the thread that called
     * onReceive.
     */
    public DataServiceReceiver() {
        executor = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(4), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String className = intent.getStringExtra(context.getString(R.string.class_key));
        final String methodName = intent.getStringExtra(context.getString(R.string.module_key));
        final String data = intent.getStringExtra(context.getString(R.string.data_key));
        // A missing request code arrives as 0.
        final int requestCode = intent.getIntExtra(context.getString(R.string.requestcode_dataserver_key), 0);
        // The callback is read once, here, on the receiving thread. putCache keeps only one entry,
        // so a putCache with another key before this point replaces the callback and this returns
        // null.
        final IDataServerResponse response = (IDataServerResponse) AppFrameApplication.getInstance().getCache(context.getString(R.string.response_dataserver_key));
        //执行线程
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // For className "Foo" the class looked up is <app package>.dataserver.dao.Foo.
                String objectPath = AppFrameApplication.getInstance().getPackageName() + ".dataserver" + ".dao" + "." + className;
                try {
                    Class<?> classType = Class.forName(objectPath);
                    try {
                        Log.i(tag, "类名:" + objectPath + "方法名:" + methodName + "数据:" + data);
                        Object resultData = null;
                        // A null or empty data selects a public no-argument method. Otherwise the
                        // method must be public and take exactly one String parameter, because
                        // data.getClass() is String.
                        if (data == null || data.isEmpty()) {
                            Method method = classType.getMethod(methodName);
                            // newInstance needs an accessible no-argument constructor; a new
                            // object per request means no instance state carries between requests.
                            resultData = method.invoke(classType.newInstance());
                        } else {
                            Class[] parameterTypes = {data.getClass()};
                            Method method = classType.getMethod(methodName, parameterTypes);
                            resultData = method.invoke(classType.newInstance(), data);
                        }
                        // The callback runs on a pool thread, or on the caller thread under
                        // CallerRunsPolicy, so it is not guaranteed to run on the main thread.
                        response.onDataResult(resultData, requestCode);
                    } catch (IllegalAccessException e) {
                        Log.e(tag, "onReceive()..." + e.toString());
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        Log.e(tag, "onReceive()..." + e.toString());
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        Log.e(tag, "onReceive()..." + e.toString());
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        Log.e(tag, "onReceive()..." + e.toString());
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    Log.e(tag, "onReceive()..." + e.toString());
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    Log.e(tag, "onReceive()..." + e.toString());
                    e.printStackTrace();
                }
            }

        });
    }
}
