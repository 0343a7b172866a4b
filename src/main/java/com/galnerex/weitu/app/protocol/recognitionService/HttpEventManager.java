/*
 * Fetches the event list from the server and keeps its raw response text in the shared cache under
 * one key. When the network is down, that cached text is used instead. refreshGame goes through
 * getGame, parses the text into an EventResult and stores its Game list in a static field.
 * getGame() reads that field back. Once the list is stored, refreshGame makes no request and calls
 * onSuccess with an empty string, so callers must read the list from getGame() rather than from
 * the callback argument.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galnerex.weitu.app.protocol.service.EventData;
import com.galnerex.weitu.app.protocol.service.EventResult;
import com.galnerex.weitu.app.utils.LogUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class HttpEventManager extends BaseHttpManager {
	
	private static final String CACHEEVENT="cacheevent";
	
	private static String TAG="HttpEventManager";
	private static HttpEventManager mHttpEventManager;
	
	private HttpEventManager(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Creates the instance on the first call and returns it afterwards; later calls ignore their
	 * Context argument.
	 */
	public static HttpEventManager getInstall(Context mContext){
		if (mHttpEventManager==null) {
			mHttpEventManager=new HttpEventManager(mContext);
		}
		return mHttpEventManager;
	}
	
	public void getGame(final OnAsyncHttpResultListener onCallbace){
		String url=NetRequestParams.NetUr.event;
		// When offline, no request is made; the last cached text goes to onCache with code 0.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			String cache=mAcache.getAsString(CACHEEVENT);
			onCallbace.onCache(0, cache);
			return;
		}
		asyncClient.get(url,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result=new String(responseBody);
				onCallbace.onSuccess(result);
				// The old entry is replaced only after the caller's onSuccess returns, so an
				// exception thrown there leaves the cache unchanged.
				mAcache.remove(CACHEEVENT);
				mAcache.put(CACHEEVENT, result);
				LogUtils.i(TAG, result);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The HTTP status and body are only logged; the caller always receives code 0 and
				// an empty message.
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
		
	}
	
	private static ArrayList<EventData> Game;
	
	/**
	 * With no stored list, this fetches (or reads the cache) and parses; otherwise it answers at
	 * once with onSuccess("").
	 */
	public void refreshGame(final OnAsyncHttpResultListener onCallbace){
		if (Game==null) {
			
			getGame(new OnAsyncHttpResultListener() {
				
				@Override
				public void onSuccess(String result) {
					Gson gson=new Gson();
					try {
						EventResult mEventResult=gson.fromJson(result, EventResult.class);
						// Gson returns null for empty input, which is reported as a failure rather
						// than storing null.
						if (mEventResult==null) {
							onCallbace.onFailure(0, "");
							return;
						}
						Game=mEventResult.Game;
						onCallbace.onSuccess(result);
					} catch (Exception e) {
						e.printStackTrace();
						onCallbace.onFailure(0, "");
					}
				}
				
				@Override
				public void onFailure(int errorno, String msg) {
					onCallbace.onFailure(0, "");
					
				}
				
				@Override
				public void onCache(int errorno, String msg) {
					// An empty or missing cache entry ends here silently: the caller gets neither
					// onCache nor onFailure.
					if (TextUtils.isEmpty(msg)) {
						return;
					}
					// The cached text reaches the caller twice, first through onCache and, if it
					// parses, again through onSuccess.
					onCallbace.onCache(errorno, msg);
					Gson gson=new Gson();
					EventResult mEventResult;
					try {
						mEventResult=gson.fromJson(msg, EventResult.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					if (mEventResult==null) {
						return;
					}
					Game=mEventResult.Game;
					onCallbace.onSuccess(msg);
				}
			});
		}else {
			onCallbace.onSuccess("");
		}
		
	}

	/**
	 * @return the game
	 */
	public static ArrayList<EventData> getGame() {
		return Game;
	}
	
}
