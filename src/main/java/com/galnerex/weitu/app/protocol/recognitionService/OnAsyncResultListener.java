/*
 * Generic callback contract for a typed result, a typed cached result, or failure with an error
 * number and a message.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

public interface OnAsyncResultListener<T> {
    int NONETWORK_ERROR=1111;//无网络
    int CONNECT_TIMER_OUT=2222;//连接超时
    int UNABLE_CONNECT_TO_SERVER=3333;//无法连接服务器
    int JSON_Exception=4444;//数据解析错误
    void onSuccess(T result);
    void onCache(int type,T result);
    void onFailure(int  errno, String message);

}
