package com.valmevik.joke.struts.frameinterface;

/**
 * <p/>
 * 描述:获取反射的返回结果
 */
public interface IMethodResult {
    /**
     * 异步方法结果返回
     * @param result 执行结果
     * @param requestValue 来源标识,具体用法请依照模块约定.
     */
    public void onResult(Object result, int requestValue);
}
