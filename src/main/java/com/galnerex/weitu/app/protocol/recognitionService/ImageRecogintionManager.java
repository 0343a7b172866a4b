/*
 * Sends a base64-encoded image to the server's pictag address for tagging, and fetches
 * picture-search info. getImageSearchInfo uses a lazily created AsyncHttpClient and reports
 * through OnResultListener. The listener form of postImagRecofintion hands a POST description to
 * NetWorkTask. The context form does a blocking Apache HttpClient post on a new thread, retrying
 * after exceptions. That blocking path shares a static client, post object and response across
 * calls under a class-level lock.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ImageRecogintionManager {
	
	/**
	 * Milliseconds, used for both the connection and the socket timeout.
	 */
	private static final int OUTTIME=25000;
	private static final int SUCCESS=200;
	private static final String ENCODING="UTF-8";
	private static final String BASE64="base64";
	private static final String NUMRETURN="num_return";
	private static final String APIKEY="api_key";
	private static final String APISECRET="api_secret";
	private static final String JOBS="jobs";
	private static final String URI= "http://rekognition.com/func/api/";
	private static final String URICHINESE=NetRequestParams.BASETURL + "pictag";

	private static final String TAG ="ImageRecogintionManager";
	
	private AsyncHttpClient asyncClient;
	private static HttpResponse mhttpResponse;
	private static HttpClient mClient;
	private static HttpPost mHttpPost;
	private static ImageRecogintionManager mImageRecogintionData=new ImageRecogintionManager();

	private  ImageRecogintionManager() {
	};
	
	/**
	 * Getting the instance here also creates the shared DefaultHttpClient that the thread-based
	 * post executes with.
	 */
	public static ImageRecogintionManager getInstall(){
		
		if (mImageRecogintionData==null) {
			mImageRecogintionData=new ImageRecogintionManager();
		}
		if (mClient==null) {
			mClient=new DefaultHttpClient();
		}
		return mImageRecogintionData;
	}

	//获取搜索信息
	public void getImageSearchInfo(final NetRequestParams.OnResultListener onResultListener){
		if (asyncClient==null) {
			asyncClient=new AsyncHttpClient();
		}
		String url=NetRequestParams.NetUr.pictureSeach;
		asyncClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result=new String(responseBody);
				Log.i(TAG, result);
				// NETSUCCESS comes with the response text; NETERROR means failure with a null result.
				onResultListener.onGetResult(result, NetRequestParams.NETSUCCESS);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onResultListener.onGetResult(null, NetRequestParams.NETERROR);

			}
		});

	}

	//异步获取返回服务器
	public void postImagRecofintion(final NetRequestParams.OnResultListener onResultListener,final String bitmapString,final String url){
		NetWorkTask task=new NetWorkTask();
		NetRequestParams params =new NetRequestParams();
		params.url=URICHINESE;
		params.listener=onResultListener;
		params.params=new HashMap<String, String>();
		params.params.put(BASE64, bitmapString);
		params.type=NetRequestParams.RequestType.POST;
		task.execute(params);
	}
	
	
	
	/**
	 * Attempt counter shared by every call on this instance; it is reset to 0 once a request
	 * finishes. A request that keeps throwing runs at most three times: the attempts see cout 1, 2
	 * and 3, and only the first two start another.
	 */
	int cout=0;

	public void postImagRecofintion(final Context context,final String bitmapString,final OnAsyncHttpResultListener onBace){
		// Each call, retries included, starts its own thread, so onBace callbacks run on a
		// background thread.
		new Thread(){
			public void run() {
				cout++;
				
				NetRequestParams params =new NetRequestParams();
				params.url=URICHINESE;
				params.params=new HashMap<String, String>();
				params.params.put(BASE64, bitmapString);
				if (params.url==null) {//URL地址为空
					onBace.onFailure(-1, "");
					return;
				}
				// Serializes use of the shared static post object and response; concurrent calls
				// wait here in turn.
				synchronized (ImageRecogintionManager.class) {
				//创建HttpPost对象
				if(mHttpPost==null){
					// The post object is created once and reused; its params and entity are
					// replaced on every attempt.
					mHttpPost=new HttpPost(params.url);
				}
				BasicHttpParams httpParams=new BasicHttpParams();  
				//设置连接超时和 Socket 超时   
				 HttpConnectionParams.setConnectionTimeout(httpParams, OUTTIME);  
			     //设置请求超时时间  
				 HttpConnectionParams.setSoTimeout(httpParams, OUTTIME);  
				 mHttpPost.setParams(httpParams);
				try{
					List<NameValuePair> p=new ArrayList<NameValuePair>();  
					if(params.params.size()>0){  
						for(Map.Entry<String , String> entry : params.params.entrySet()){//将集合中的数据全部取出封装在HttpPost中传递
							p.add(new BasicNameValuePair(entry.getKey() , entry.getValue()));
						}  
					}
					// Form-encodes the single "base64" field as UTF-8.
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(p,ENCODING);  
					mHttpPost.setEntity(entity);  
					mhttpResponse=mClient.execute(mHttpPost);
					Log.i(TAG, mhttpResponse.getStatusLine().getStatusCode()+"");
					//获取返回数据  
					if(mhttpResponse.getStatusLine().getStatusCode()==SUCCESS){
						cout=0;
						onBace.onSuccess(EntityUtils.toString(mhttpResponse.getEntity(), ENCODING));
					}else {
						cout=0;
						onBace.onFailure(mhttpResponse.getStatusLine().getStatusCode(), "");
					}
				}catch (Exception e) {
					e.printStackTrace();
					if (cout<3) {//重连两次
						// The retry is a new call on a new thread, which blocks on the class lock
						// until this attempt leaves it.
						postImagRecofintion(context, bitmapString, onBace);
					} else {
						cout=0;
						onBace.onFailure(-1, "");
					}
				}finally {
					if(mHttpPost!=null){
						try {
							mHttpPost.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
				}
			};
			
		}.start();
	}

	
}
