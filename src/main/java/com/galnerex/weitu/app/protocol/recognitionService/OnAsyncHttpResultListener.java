/*
 * Callback contract for raw string HTTP results: success, a typed cached result, or failure with
 * an error number.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

public interface OnAsyncHttpResultListener {
    public static final int NONETWORK=1111;
    void onSuccess(String result);
    void onCache(int type,String result);
    void onFailure(int  errno, String message);
}
