/*
 * Describes one reflective call: a method name, an optional declaring class, and two parallel
 * lists of argument values and the parameter types used for lookup. Callers fill it through the
 * add methods. MethodAction or resolveMethod then matches the name and types against a class and
 * passes getArgs as the arguments, so both lists must keep the same length and order.
 */
package com.valmevik.joke.struts;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 描述:这个类对应方法的实例化，用过此类包装了有用的信息
 */
public class MethodObject {
    private final String TAG = "MethodObject";
    private Class<?> clazz;// 方法所在类
    private String name;// 方法名称
    private Object tag;// 任务标记
    //如果参数指定为对象则,一定要写明类型,否则参数会变成父类类型,外部调用和接收处理不方便
    private List<Object> args = new ArrayList<Object>();
    /**
     * Parallel to args: entry i is the lookup type for argument i.
     */
    private List<Class<? extends Object>> argTypes = new ArrayList<Class<? extends Object>>();

    public MethodObject() {
        super();
    }

    /**
     * Stores the given lists themselves, so later add and remove calls also change the caller's
     * lists.
     */
    public MethodObject(Class<?> clazz, String name, List<Object> args, List<Class<? extends Object>> argTypes) {
        this.clazz = clazz;
        this.name = name;
        this.args = args;
        this.argTypes = argTypes;
    }

    public MethodObject(String name, List<Object> args, List<Class<? extends Object>> argTypes) {
        this.name = name;
        this.args = args;
        this.argTypes = argTypes;
    }

    public MethodObject(String name) {
        this();
        this.name = name;
    }


    public void addArg(Object param) {
        if (param != null) {
            args.add(param);
            // Null arguments are skipped, and the runtime class is recorded. An Integer argument
            // records Integer.class, so getMethod will not match a method declared with int or
            // Number; use the two-argument addArg for those.
            argTypes.add(param.getClass());
        }
    }

    public void addArg(Object param, Class<? extends Object> paramType) {
        args.add(param);
        argTypes.add(paramType);
    }

    public void addArgs(List<Object> args) {
        for (Object arg : args) {
            if (arg != null) {
                this.args.add(arg);
                this.argTypes.add(arg.getClass());
            }
        }
    }

    public void addArgs(Object[] args) {
        for (Object arg : args) {
            if (arg != null) {
                this.args.add(arg);
                this.argTypes.add(arg.getClass());
            }
        }
    }

    /**
     * argTypes needs at least args.length entries, or indexing throws
     * ArrayIndexOutOfBoundsException; unlike the other bulk adds, null arguments are kept here.
     */
    public void addArgs(final Object[] args, final Class<? extends Object>[] argTypes) {
        for (int i = 0; i < args.length; i++) {
            this.args.add(args[i]);
            this.argTypes.add(argTypes[i]);
        }
    }

    public Method resolveMethod() throws SecurityException, NoSuchMethodException {

        // clazz is set only by the four-argument constructor, setClazz or setClassName; otherwise
        // this dereferences null.
        return clazz.getMethod(name, getArgTypes());

    }

    public void removeArg(Object obj) {
        // indexOf uses equals and takes the first match; if obj is absent, i is -1 and remove
        // throws IndexOutOfBoundsException.
        int i = args.indexOf(obj);
        args.remove(i);
        argTypes.remove(i);
    }

    public void removeArgAt(int i) {
        args.remove(i);
        argTypes.remove(i);
    }

    public void clearArgs() {
        if (args != null && argTypes != null) {
            args.clear();
            argTypes.clear();
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public void setClassName(String className) {
        try {
            // On ClassNotFoundException clazz keeps its previous value, and only the log records
            // the failure.
            this.clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "setClas()...方法类未找到");
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    public void setArgs(List<Object> args) {
        this.args = args;
    }

    public Class<? extends Object>[] getArgTypes() {
        // The array is sized from args, so the two lists are expected to have equal length.
        Class<? extends Object>[] types = new Class<?>[args.size()];
        return argTypes.toArray(types);
    }

    public void setArgTypes(List<Class<? extends Object>> argTypes) {
        this.argTypes = argTypes;
    }


}
