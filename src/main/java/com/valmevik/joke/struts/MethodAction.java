/*
 * Calls a named public method on a target object by reflection, either on the calling thread or on
 * a thread pool shared by every instance. Both the direct and pool paths end in invokeDirect or
 * invokeDirectWithResult. These look the method up through findMethod using the MethodObject's
 * name and parameter types. Lookup and call failures are logged, not thrown. The result path hands
 * the return value to an IMethodResult callback.
 */
package com.valmevik.joke.struts;

import android.util.Log;

import com.valmevik.joke.struts.frameinterface.IMethodResult;

import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 描述: 动作基类,提供基本的动作触发实现
 */
public class MethodAction {

    private final String logTag = "MethodAction";
    /**
     * Static, so all MethodAction instances share one pool, created on first use by getExecutor.
     */
    private static ThreadPoolExecutor executor;
    //默认为false,异步调用
    private boolean direct = false;

    public MethodAction() {
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }


    public void invokeWithResult(MethodObject mo, Object object, IMethodResult result, int requestValue) {
        dispatchWithResult(mo, object, direct, result, requestValue);
    }

    public void invoke(MethodObject mo, Object object) {
        dispatch(mo, object, direct);
    }

    /**
     * Unlike invoke and invokeWithResult, which read the instance's direct flag, this overload
     * takes the flag per call.
     */
    public void dispatch(MethodObject mo, Object object, boolean direct) {
        if (direct)
            invokeDirect(mo, object);
        else
            executeAsync(mo, object);
    }

    public void dispatchWithResult(final MethodObject mo, final Object object, boolean direct, final IMethodResult result, final int requestValue) {
        if(direct)
            invokeDirectWithResult(mo, object, result, requestValue);
        else
            executeAsyncWithResult(mo, object, result, requestValue);
    }

    /**
     * 直接回调
     */
    final void invokeDirect(MethodObject mo, Object object) {
        // A null object or a failed lookup yields null here; method.invoke then throws
        // NullPointerException, which the catch below logs, so nothing reaches the caller.
        Method method = this.findMethod(mo, object);
        try {
            method.invoke(object, mo.getArgs());
        } catch (Exception e) {
            Log.e(logTag, "runMethod()...ActionException" + e.toString());
        }
    }

    /**
     * 直接回调并返回结果
     */
    final synchronized Object invokeDirectWithResult(MethodObject mo, Object object, IMethodResult result, int requestValue) {
        // Synchronized on this instance, so with-result calls through one MethodAction run one at
        // a time even on the pool. If the call throws, onResult gets null and null is returned.
        Method method = this.findMethod(mo, object);
        Object res = null;
        try {
            res = method.invoke(object, mo.getArgs());
        } catch (Exception e) {
            Log.e(logTag, "runMethod()...ActionException" + e.toString());
        }
        // Runs on whichever thread made the call: the caller when direct, otherwise a pool thread,
        // or the caller again when the pool overflows.
        result.onResult(res, requestValue);
        return res;
    }

    /**
     * 异步回调
     */
    private void executeAsync(final MethodObject mo, final Object object) {
        Runnable task = new Runnable() {
            public void run() {
                invokeDirect(mo, object);
            }
        };
        getExecutor().execute(task);
    }

    /**
     * 异步回调并返回结果
     */
    private void executeAsyncWithResult(final MethodObject mo, final Object object, final IMethodResult result, final int requestValue) {
        Runnable task = new Runnable() {
            public void run() {
                invokeDirectWithResult(mo, object, result, requestValue);
            }
        };
        getExecutor().execute(task);
    }

    /**
     * 得到方法实例
     *
     * @return 找到的方法,失败时为null
     */
    public Method findMethod(MethodObject mo, Object object) {
        Method method = null;
        if (object != null) {
            Class clazz = object.getClass();
            try {
                // getMethod matches only public methods, inherited ones included, on the object's
                // runtime class, and needs exactly equal parameter types.
                method = clazz.getMethod(mo.getName(), mo.getArgTypes());
            } catch (Exception e) {
                Log.e(logTag, "getMehtod()...ActionError" + e.toString());
            }
        } else {
            Log.e(logTag, "MethodAction param is null!");
        }
        return method;
    }


    /**
     * 取得线程池执行器
     *
     * @return 线程池执行器
     */
    public ThreadPoolExecutor getExecutor() {
        if (executor == null)
            executor = new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), new ThreadPoolExecutor.CallerRunsPolicy());
        return executor;
    }

    /**
     * 清除线程池队列中已取消的任务
     *
     * @return 总是true
     */
    public boolean purgeExecutor() {
        // Drops cancelled Future tasks still waiting in the queue; running tasks are not touched.
        getExecutor().purge();
        return true;
    }
}
