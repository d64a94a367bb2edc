/*
 * Starts an optional component by reflection: loads a class by its full name and calls its static
 * initTCore(Context) method, printing and swallowing any failure so the caller carries on.
 */
package com.valmevik.core;

import android.content.Context;

import java.lang.reflect.Method;

public class TCoreUtil {
    /**
     * 初始化天派核心组件
     */
    public static void initTianpaiCore(Context context) {
        try {
            Class cls = Class.forName("com.valmevik.tianpai.TCoreUtil");
            Method initM = null;
            if (cls != null) {
                initM = cls.getMethod("initTCore", Context.class);
                // The null receiver works because initTCore is called as a static method.
                initM.invoke(null, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
