/*
 * Callback through which DataServiceReceiver returns a reflected method's result with its request
 * code.
 */
package com.valmevik.joke.dataserver.frameinterface;

/**
 * @Description:dataserver响应接口
 */
public interface IDataServerResponse {
    public void onDataResult(Object result,int requestCode);

}
