/*
 * Starts a GET request to a fixed URL through a new NetWorkTask and sends the string result or the
 * error to the caller's listener.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import java.util.HashMap;
import java.util.Map;

public class RecogintionParameterManager {

    public void postImageRecofintionParams(NetRequestParams.OnResultListener mOnResultListener){
        NetWorkTask netWorkTask=new NetWorkTask();
        NetRequestParams mNetRequestParams=new NetRequestParams();
        mNetRequestParams.url=NetRequestParams.NetUr.phototimeurl;
        mNetRequestParams.listener=mOnResultListener;
        Map<String,String> map=new HashMap<String, String>();
        // An empty map is set rather than null, because NetWorkTask throws when the params field
        // is null.
        mNetRequestParams.params=map;
        mNetRequestParams.type= NetRequestParams.RequestType.GET;
        netWorkTask.execute(mNetRequestParams);
    }
}
