/*
 * Runs one GET or POST request off the main thread and passes the outcome to the listener carried
 * in the request parameters. doInBackground reads only the first parameter, picks the HTTP method
 * from its type and stores the listener in a field. onPostExecute then reads that field on the
 * main thread, so the background step must run before it.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

public class NetWorkTask extends AsyncTask<NetRequestParams,Integer,Object>{
     private static final String TAG="NetWorkTask";
    private NetRequestParams.OnResultListener mOnResultListener;
    @Override
    protected Object doInBackground(NetRequestParams... params) {
       // Only params[0] is used. A missing listener, params map or url aborts the task with a
       // NullPointerException before any request is sent.
       if(params[0].listener==null||params[0].params==null||params[0].url==null){
           throw new NullPointerException();
       }
        mOnResultListener=params[0].listener;
        String result=null;
        switch (params[0].type){
            case GET:
                result=NetHttpClientUtil.getInstall().sendGet(params[0].url, params[0].params);
                break;
            case POST:
                result=NetHttpClientUtil.getInstall().sendPost(params[0].url, params[0].params);
                break;
        }
        if(!TextUtils.isEmpty(result)) {
            Log.i(TAG,result);
            return result;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // NETSUCCESS carries a non-empty body string; NETERROR carries null.
        if(result==null){
            mOnResultListener.onGetResult(null,NetRequestParams.NETERROR);
        }else{
            mOnResultListener.onGetResult((String)result,NetRequestParams.NETSUCCESS);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


}
