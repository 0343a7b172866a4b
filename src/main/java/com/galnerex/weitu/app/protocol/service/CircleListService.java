/*
 * Wraps the circle, feed and notice requests of CircleManager and HomeManager for the app's
 * screens. Each public request method forwards its arguments, parses the JSON reply with Gson and
 * expands each item's content string into CircleCommentContentData lists, using the private
 * getJson parser chosen by the item's type. It then reports to the caller's listener. Most
 * handlers also pass the reply code to ResetTicketService and issue the same request again when
 * that service reports success. Several results are kept in fields of the single instance from
 * getInstall, and getPrompt merges the notices it receives into a locally stored conversation list
 * under the instance lock.
 */
package com.galnerex.weitu.app.protocol.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hyphenate.easeui.domain.DbMessageConversation;
import com.hyphenate.easeui.domain.DbMessageData;
import com.hyphenate.easeui.domain.DbMessageDemo;
import com.hyphenate.easeui.utils.MessageFileUtils;
import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.AdvText1Data;
import com.galnerex.weitu.app.protocol.CircleActionResult;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleDetailResult;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.CommentSourceData;
import com.galnerex.weitu.app.protocol.FriednDynamicTargetData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.FriendDynamicResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.PhotographerResult;
import com.galnerex.weitu.app.protocol.StartAdvertisingResult;
import com.galnerex.weitu.app.protocol.TopicContentResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.utils.ChatDataUtils;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All request methods return at once and report later through the listener they were given. The
 * cached-result fields below therefore change whenever a matching reply arrives, not when the
 * request is made.
 */
public class CircleListService {
	private static final String AUTH_CONFIG_FILENAME = "MyPrompt.dat";
	private static final String TAG = "CircleListService";
	private int maxPrompt = 60 ;
	/**
	 * Caps both the number of messages kept in one conversation and the number of conversations
	 * that saveDbMyPrompt writes back.
	 */
	private int maxConverstion = 30;
	/**
	 * Time in milliseconds of the last getCircleList call, including calls that were skipped. It
	 * starts at 0, so the first call always passes the two-second check.
	 */
	private long time;
	/**
	 * The context passed to the first getInstall call. CircleManager and ResetTicketService
	 * lookups use it, while the message-store methods use the MWTConfig context instead.
	 */
	private Context mContext;
	/**
	 * Inside getCircleActionList the parameter of the same name hides this field, so that request
	 * sends the caller's value and not this one.
	 */
	public static int distance = 100;
	private static CircleListService circlelistservice;
	/**
	 * Written by both getCircleList and gettopCircleList, so getmCircleList returns whichever of
	 * the two succeeded last.
	 */
	private CircleListResult mCircleList;//发现
	/**
	 * Written by both getMineListAll and getMineList, so the most recent success of either
	 * replaces it.
	 */
	private CircleListResult mOtherCircleList;//个人页
	private CircleActionResult circleActionResult;//活动圈
	private FriendDynamicResult mFriendDynamicResult;//关注圈
	private PhotographerResult mPhotographerResult;//摄影师列表
	/**
	 * Holds the network listener from the latest getonLoc pass. The next pass can then unregister
	 * it before registering a new one.
	 */
	private LocationListener mLocationListener;
	// 图文与活动/视频内容的默认显示尺寸
	int twWidth = 610;
	int tWheight = 394;
	int acWidth = 640;
	int acHeight = 340;
	/**
	 * Stores the context as given; only getInstall calls this constructor.
	 */
	private CircleListService(Context context){
		this.mContext = context;
		
	}
	
	/**
	 * Creates the instance on the first call and keeps that call's context. Later calls return the
	 * same object and ignore their context argument for mContext.
	 */
	public static CircleListService getInstall(Context context) {
		if (circlelistservice == null) {
			circlelistservice = new CircleListService(context);
		}
		return circlelistservice;
	}
	
	/**
	 * 每隔5分钟获取一次地理位置
	 * @param context
	 */
	public void getLocation(final Context context){
		// The first lookup runs on the caller's thread, and the background thread below repeats it
		// every five minutes.
		getonLoc(context);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Prepares a Looper for this worker thread, but Looper.loop is never called.
				// Location updates are delivered on the main looper named in getonLoc instead.
				Looper.prepare();
				// The loop has no exit condition, so the thread runs for the life of the process.
				// An interrupt only cuts one sleep short, after which the next lookup runs at
				// once.
				while(true){
					getonLoc(context);
					try {
						// 5L × 60 × 1000 = 300000 ms between lookups.
						Thread.sleep(5L * 60 * 1000);//5分钟更新一次地理位置
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 获取地理位置
	 * @param context
	 */
	private void getonLoc(Context context){
		// Get the location manager
		LocationManager locationManager = (LocationManager) context.
				getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled the network branch is skipped entirely, so a listener registered by an
		// earlier pass stays registered.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else {
			// GPS不可用时使用网络定位
			if (mLocationListener != null) {
				// Removing the previous listener keeps at most one network listener registered
				// across the repeated passes, instead of adding one more every five minutes.
				locationManager.removeUpdates(mLocationListener);
			}
			// Asks for network fixes at least 1000 ms apart with no minimum distance, delivered on
			// the main looper. The new listener is stored in mLocationListener within the same
			// expression, so the next pass can remove it.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener = new LocationListener() {
						
						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
							
						}
						
						@Override
						public void onProviderEnabled(String provider) {
							
						}
						
						@Override
						public void onProviderDisabled(String provider) {
							
						}
						
						@Override
						public void onLocationChanged(final Location location) {
							// The listener only logs the coordinates; nothing in this class keeps
							// the fix.
							if (location != null) {
								Log.e("Map",
										"Location changed : Lat: "
												+ location.getLatitude() + " Lng: "
												+ location.getLongitude());
								
							}
						}
					}, Looper.getMainLooper());
			locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}
	
	/**
	 * Delegates to HomeManager with the context given here, not mContext.
	 */
	public void removeCircleAd(Context context){
		HomeManager.getInstall(context).removeCircleAd();
	}
	
	
	/**
	 * Requests the ads for the "top" slot and converts both cached and live replies through
	 * getAdvert. The listener may get onCache as well as onSuccess, and either may carry null if
	 * parsing failed. A failed request calls nothing on the listener.
	 */
	public void getCircleAdvert(Context context,final OnAsyncResultListener<StartAdvertisingResult> onCallbace){
		
		HomeManager.getInstall(context).getCircleAdvert("top",  new OnAsyncHttpResultListener() {

			@Override
			public void onSuccess(String result) {
				// getAdvert returns null when Gson could not parse the reply, and that null is
				// passed straight on.
				onCallbace.onSuccess(getAdvert(result));
				
			}

			@Override
			public void onFailure(int code, String info) {
				
			}

			@Override
			public void onCache(int date, String result) {
				onCallbace.onCache(date, getAdvert(result));
				
			}
		});
		
	}
	
	/**
	 * Same flow as getCircleAdvert but without a slot argument. Cached and live replies both go
	 * through getAdvert, and a failed request calls nothing on the listener.
	 */
	public void gethomeadAdvert(Context context,final OnAsyncResultListener<StartAdvertisingResult> onCallbace){
		
		HomeManager.getInstall(context).gethomeadAdvert(  new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
					onCallbace.onSuccess(getAdvert(result));
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				
			}

			@Override
			public void onCache(int date, String result) {
				onCallbace.onCache(date, getAdvert(result));
				
			}
		});
		
	}
	/**
	 * Parses an ad reply and fills derived fields on each item: linkDataType from linkData, plus
	 * parsed objects built from the text1 and text2 JSON strings. It returns the parsed object, or
	 * null if Gson failed.
	 */
	private StartAdvertisingResult getAdvert(String result){
		StartAdvertisingResult mStartAdvertisingResult = null;
		 Gson gson = new Gson();
			try {
				mStartAdvertisingResult = gson.fromJson(result, StartAdvertisingResult.class);
				// A reply with a null or empty data list is returned as parsed, without the
				// per-item step.
				if (mStartAdvertisingResult.data != null && mStartAdvertisingResult.data.size() > 0) {
					for(int i=0;i<mStartAdvertisingResult.data.size();i++){
						String linkData = mStartAdvertisingResult.data.get(i).linkData;
						// For example, linkData "activity:abc" or exactly "activityList" gives
						// type 2, and any other value, such as "activityLists", gives 1.
						if(linkData.startsWith("activity:")){
							mStartAdvertisingResult.data.get(i).linkDataType = 2;
						}else if(linkData.equals("activityList")){
							mStartAdvertisingResult.data.get(i).linkDataType = 2;
						}else{
							mStartAdvertisingResult.data.get(i).linkDataType = 1;
						}
						
						// text2 is parsed by getActivityJson and text1 by getAdvTextJson. An empty
						// or null text leaves the matching parsed field unset.
						String text2 = mStartAdvertisingResult.data.get(i).text2;
						String text1 = mStartAdvertisingResult.data.get(i).text1;
					if(!TextUtils.isEmpty(text2)){
						AdvText2Data  advText2Data = getActivityJson(text2);
						mStartAdvertisingResult.data.get(i).advText2Data = advText2Data;
					}
					if(!TextUtils.isEmpty(text1)){
						AdvText1Data advText1Data = getAdvTextJson(text1);
						mStartAdvertisingResult.data.get(i).advText1Data = advText1Data;
					}
					
					
					}
					
				   }
		
			} catch (Exception e) {
				// Any failure in the loop, including a null linkData, stops processing the
				// remaining items. Those items keep their default linkDataType and no parsed text
				// objects, but the object is still returned.
				e.printStackTrace();
			}
			 
			 
		 return mStartAdvertisingResult;

	}
	
	
	/**
	 * 解析广告文本数据
	 * @param advText1
	 */

	
	private AdvText1Data getAdvTextJson(String advText1){
		// Never returns null. Keys present in the JSON are copied, missing ones keep their
		// defaults, and text that is not a JSON object yields an empty AdvText1Data.
		AdvText1Data mAdvText1Data = new AdvText1Data();
		try {
			JSONObject object = new JSONObject (advText1);
			if(object.has("title")){
				mAdvText1Data.title = object.getString("title");
			}
			if(object.has("subtitle")){
				mAdvText1Data.subtitle = object.getString("subtitle");
			}
			if(object.has("button")){
				mAdvText1Data.button = object.getString("button");
			}
			if(object.has("url")){
				mAdvText1Data.url = object.getString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return mAdvText1Data;
	}
	
	/**
	 * 解析广告活动数据
	 * @param advText2
	 */

	private AdvText2Data getActivityJson(String advText2){
		// Fields are read in the order id, type, page, name, summary, showTime. getInt throws on a
		// non-numeric value, so a non-numeric type keeps id but leaves page, name, summary and
		// showTime unset.
		AdvText2Data mAdvText2Data = new AdvText2Data();
		try {
			JSONObject object = new JSONObject (advText2);
			if(object.has("id")){
				mAdvText2Data.id = object.getInt("id");
			}
			if(object.has("type")){
				mAdvText2Data.type = object.getInt("type");
			}
			if(object.has("page")){
				mAdvText2Data.page = object.getString("page");
			}
			if(object.has("name")){
				mAdvText2Data.name = object.getString("name");
			}
			if(object.has("summary")){
				mAdvText2Data.summary = object.getString("summary");
			}
			if(object.has("showTime")){
				mAdvText2Data.showTime = object.getInt("showTime");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		} 		 

		return mAdvText2Data;
	}
	/**
		 * 圈子,精选,热门数据列表
	 * @param cursorIndex
	 * @param pageSize
	 * @param userId
	 */
	public void getCircleList(final long cursorIndex, final int pageSize, final long userId,final OnAsyncHttpResultListener onCallbace) {
		//两秒钟内防止重复刷新
		if(System.currentTimeMillis() - time <= 2000){
			// A skipped call still moves time forward and calls nothing on the listener. Calls at
			// 0, 1500 and 3000 ms let only the first through (3000 − 1500 = 1500 ≤ 2000), and a
			// call at 5100 ms then proceeds.
			time = System.currentTimeMillis();
			return;
		}else{
			time = System.currentTimeMillis();
		}
		
		
		// onSuccess receives the raw JSON string, not the parsed object. The parsed list with
		// expanded content is read afterwards through getmCircleList.
		CircleManager.getInstall(mContext).getCircleList(cursorIndex, pageSize,userId,new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				CircleListResult mCircleListResult = null;
				Gson gson = new Gson();
				try {
					mCircleListResult = gson.fromJson(result, CircleListResult.class);
					if(mCircleListResult != null){
						// The reply code is handed to ResetTicketService whatever the outcome. If
						// that service calls success, the same request is issued again with the
						// captured arguments, while the handling below still runs for this reply.
						ResetTicketService.getInstall(mContext).getResetTicket(mCircleListResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								getCircleList(cursorIndex, pageSize,userId,onCallbace);
								
							}
							
							@Override
							public void failure(MWTError e) {
								
							}
						});
						if(mCircleListResult.success){
							// On success the data list is assumed to be present. A null list
							// throws, and the catch below turns that into onFailure(1, "").
							for(int i =0;i<mCircleListResult.data.size();i++){
								String content = mCircleListResult.data.get(i).content;
								if(!TextUtils.isEmpty(content )){
									// Parser by item type: 1 uses getJsonContentData, 2
									// getJsonTwContentData, 3 getJsonActivityData, 4
									// getJsonVideoData and 5 getJsonAdvData. Any other type keeps
									// no parsed content.
									if(mCircleListResult.data.get(i).type == 1){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonContentData(content));
									}else if(mCircleListResult.data.get(i).type == 2){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonTwContentData(content));
									}else if(mCircleListResult.data.get(i).type == 3){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonActivityData(content));
									}else if(mCircleListResult.data.get(i).type == 4){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonVideoData(content));
									}else if(mCircleListResult.data.get(i).type == 5){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonAdvData(content));
									}
							}
								
							}
							// The list is cached before the callback, so getmCircleList already
							// holds it when the listener runs.
							setmCircleList(mCircleListResult);
							onCallbace.onSuccess(result);
						}else {
							// Every failure path in this method reports code 1 with an empty
							// message.
							onCallbace.onFailure(1,"");
						}
					}else{
						onCallbace.onFailure(1,"");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onCallbace.onFailure(1,"");
				}
				
			}

			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(1,"");
			}

			// Cached replies are ignored here, so only live replies reach the caller.
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	/**
	 * 首页置顶接口
	 * @param cursorIndex
	 * @param pageSize
	 * @param userId
	 * @param onCallbace
	 */
	public void gettopCircleList(final long cursorIndex, final int pageSize, final long userId,final OnAsyncHttpResultListener onCallbace) {
		
		// Unlike getCircleList, this method has no two-second throttle, and its result goes into
		// the same mCircleList field.
		CircleManager.getInstall(mContext).gettopCircleList(cursorIndex, pageSize,userId,new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				final CircleListResult mCircleListResult;
				// serializeNulls only affects serialization, so parsing here behaves as it does
				// with the plain Gson in getCircleList.
				Gson gson = new GsonBuilder().serializeNulls().create();
				try {
					mCircleListResult = gson.fromJson(result, CircleListResult.class);
					if(mCircleListResult != null){
						ResetTicketService.getInstall(mContext).getResetTicket(mCircleListResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								gettopCircleList(cursorIndex, pageSize,userId,onCallbace);
								
							}
							
							@Override
							public void failure(MWTError e) {
								// A -3 reply is not reported by the code below. The caller hears
								// of it here if ResetTicketService calls failure, or gets a fresh
								// reply through the reissued request if it calls success.
								if(mCircleListResult.code == -3){
									onCallbace.onFailure(1,"");
								}
							}
						});
						if(mCircleListResult.success){
							for(int i =0;i<mCircleListResult.data.size();i++){
								String content = mCircleListResult.data.get(i).content;
								if(!TextUtils.isEmpty(content )){
									if(mCircleListResult.data.get(i).type == 1){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonContentData(content));
									}else if(mCircleListResult.data.get(i).type == 2){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonTwContentData(content));
									}else if(mCircleListResult.data.get(i).type == 3){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonActivityData(content));
									}else if(mCircleListResult.data.get(i).type == 4){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonVideoData(content));
									}else if(mCircleListResult.data.get(i).type == 5){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonAdvData(content));
									}
							}
								
							}
							setmCircleList(mCircleListResult);
							onCallbace.onSuccess(result);
						}else if(mCircleListResult.code != -3){
							onCallbace.onFailure(1,"");
						}
					}else{
						onCallbace.onFailure(1,"");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onCallbace.onFailure(1,"");
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(1,"");
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	
	public void getCircleActionList(final long page, final int pageSize,
			final String key, final int distance, final double lat,
			final double lon, final boolean isgps,
			final int gender, final boolean mp4, final int type,final OnAsyncHttpResultListener onCallbace) {
		// Items sit under data.list rather than data. Types 1 to 4 are expanded, while type 5
		// items keep no parsed content.
		CircleManager.getInstall(mContext).getCircleActionList(page, pageSize, key, distance, lat, lon, isgps, gender, mp4, type, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				final CircleActionResult temp;
				Gson gson = new Gson();
				try {
					temp = gson.fromJson(result, CircleActionResult.class);
					if(temp != null){
						ResetTicketService.getInstall(mContext).getResetTicket(temp.code, new MWTCallback() {
							
							@Override
							public void success() {
								// Reissues the request with exactly the captured arguments,
								// including the distance and coordinates given on the first call.
								getCircleActionList(page, pageSize, key, distance, lat, lon, isgps, gender, mp4, type, onCallbace);
								
								
							}
							
							@Override
							public void failure(MWTError e) {
								// Code -3 is reported only through this failure path; the handling
								// below deliberately skips it.
								if(temp.code == -3){
									onCallbace.onFailure(1,"");
								}
							}
						});
						if(temp.success){
							for(int i =0;i<temp.data.list.size();i++){
								String content = temp.data.list.get(i).content;
								if(!TextUtils.isEmpty(content)){
									if(temp.data.list.get(i).type == 1){
										temp.data.list.get(i).setCircleCommentContentDatas(getJsonContentData(content));
									}else if(temp.data.list.get(i).type == 2){
										temp.data.list.get(i).setCircleCommentContentDatas(getJsonTwContentData(content));
									}else if(temp.data.list.get(i).type == 3){
										temp.data.list.get(i).setCircleCommentContentDatas(getJsonActivityData(content));
									}else if(temp.data.list.get(i).type == 4){
										temp.data.list.get(i).setCircleCommentContentDatas(getJsonVideoData(content));
									}
							}
								
							}
							// The parsed reply replaces the cached result read by
							// getmCircleActionList before the listener is told.
							setmCircleActionList(temp);
							onCallbace.onSuccess(result);
						}else if(temp.code != -3){
							onCallbace.onFailure(1,"");
						}
					}else{
						onCallbace.onFailure(1,"");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onCallbace.onFailure(1,"");
				}
				
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(1,"");
				
			}

			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	public void getMineListAll(final long userId,final int page,final int pageSize,final int type ,final OnAsyncHttpResultListener onCallbace){
		
			// There is no ResetTicketService step and no special -3 case, so any reply with
			// success false becomes onFailure(1, ""). Types 1 to 4 are expanded, and the result
			// replaces mOtherCircleList, which getMineList also writes.
			CircleManager.getInstall(mContext).getMineListAll(userId, page, pageSize, type, new OnAsyncHttpResultListener() {
				
				@Override
				public void onSuccess(String result) {
					CircleListResult mCircleListResult = null;
					Gson gson = new Gson();
					try {
						mCircleListResult = gson.fromJson(result, CircleListResult.class);
						if(mCircleListResult != null){
							if(mCircleListResult.success){
								for(int i =0;i<mCircleListResult.data.size();i++){
									String content = mCircleListResult.data.get(i).content;
									if(!TextUtils.isEmpty(content )){
										if(mCircleListResult.data.get(i).type == 1){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonContentData(content));
										}else if(mCircleListResult.data.get(i).type == 2){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonTwContentData(content));
										}else if(mCircleListResult.data.get(i).type == 3){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonActivityData(content));
										}else if(mCircleListResult.data.get(i).type == 4){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonVideoData(content));
										}
								}
									
								}
								setmOtherCircleList(mCircleListResult);
								onCallbace.onSuccess(result);
							}else {
								onCallbace.onFailure(1,"");
							}
						}else{
							onCallbace.onFailure(1,"");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						onCallbace.onFailure(1,"");
					}
					
				}
				
				@Override
				public void onFailure(int code, String info) {
					onCallbace.onFailure(1,"");
				}
				
				@Override
				public void onCache(int date, String result) {
					
				}
			});
		}
	
	public void getMineList(final long userId,final int page,final int pageSize,final int type ,final int specialFlag,final OnAsyncHttpResultListener onCallbace){
		
		// Same flow as getMineListAll, with specialFlag forwarded to CircleManager. Its result
		// overwrites the same mOtherCircleList.
		CircleManager.getInstall(mContext).getMineList(userId, page, pageSize, type,specialFlag, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				CircleListResult mCircleListResult = null;
				Gson gson = new Gson();
				try {
					mCircleListResult = gson.fromJson(result, CircleListResult.class);
					if(mCircleListResult != null){
						if(mCircleListResult.success){
							for(int i =0;i<mCircleListResult.data.size();i++){
								String content = mCircleListResult.data.get(i).content;
								if(!TextUtils.isEmpty(content )){
									if(mCircleListResult.data.get(i).type == 1){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonContentData(content));
									}else if(mCircleListResult.data.get(i).type == 2){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonTwContentData(content));
									}else if(mCircleListResult.data.get(i).type == 3){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonActivityData(content));
									}else if(mCircleListResult.data.get(i).type == 4){
										mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonVideoData(content));
									}
							}
								
							}
							setmOtherCircleList(mCircleListResult);
							onCallbace.onSuccess(result);
						}else {
							onCallbace.onFailure(1,"");
						}
					}else{
						onCallbace.onFailure(1,"");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onCallbace.onFailure(1,"");
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(1,"");
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	public void getDynamic(final int pageNum,final int pageSize,final OnAsyncResultListener onCallbace){
		// Unlike the list methods above, onSuccess receives the parsed FriendDynamicResult.
		// Failures carry code 1 with the server message for refusals, or code -1 with the
		// exception text or transport info.
		CircleManager.getInstall(mContext).getFriendDynamic(pageNum, pageSize, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, result);
				final FriendDynamicResult mFriendDynamicResult;
				Gson gson = new Gson();
				try {
					// Vlist is created before parsing, so a successful reply with null data still
					// ends up with an empty list in data rather than null.
					ArrayList<FriendDynamicData> Vlist = new ArrayList<FriendDynamicData>();
					mFriendDynamicResult = gson.fromJson(result, FriendDynamicResult.class);
					if(mFriendDynamicResult!= null){
						ResetTicketService.getInstall(mContext).getResetTicket(mFriendDynamicResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								getDynamic(pageNum, pageSize, onCallbace);
								
							}
							
							@Override
							public void failure(MWTError e) {
								if(mFriendDynamicResult.code == -3){
									onCallbace.onFailure(1, mFriendDynamicResult.msg);
								}
							}
						});
						if(mFriendDynamicResult.success){
							if(mFriendDynamicResult.data != null){
								ArrayList<FriendDynamicData> list = new ArrayList<FriendDynamicData>();
								for (int i=0;i<mFriendDynamicResult.data.size();i++){
									// Entries whose target type is 4 are dropped here and never
									// reach the caller. An entry with a null target throws, which
									// ends in onFailure(-1, ...).
									if(mFriendDynamicResult.data.get(i).target.type != 4){
										list.add(mFriendDynamicResult.data.get(i));
									}
								}
								for(int i=0;i<list.size();i++){
									String content = list.get(i).target.content;
									// Every entry is added to Vlist, and Vlist replaces
									// data below. For act 5, a target of type 1 is parsed as
									// images and any other type as image-text content. The
									// target's userId is copied onto every parsed item.
									if(list.get(i).act == 5){//  评价的数据处理
										if(!TextUtils.isEmpty(content)){
											long userId = list.get(i).target.userId;
											ArrayList<CircleCommentContentData> datas = null;
											if(list.get(i).target.type == 1){
												datas = getJsonContentData(content);
											}else{
												datas = getJsonTwContentData(content);
											}
											
											for(int j =0;j<datas.size();j++){
												datas.get(j).userId = userId;
											}
											list.get(i).target.setListContent(datas);
										}
										Vlist.add(list.get(i));
									}else{
										// Other acts get a single item built by getContentData
										// from the target's own size, cdnUrl, id and userId.
										list.get(i).target.setListContent(getContentData(list.get(i).target));
										Vlist.add(list.get(i));

									}
								}
							}
							// For example, 5 entries of which 2 have target type 4 leave 3 entries
							// in data.
							mFriendDynamicResult.data = Vlist;
							setmFriendDynamicResult(mFriendDynamicResult);
							onCallbace.onSuccess(mFriendDynamicResult);
						}else if(mFriendDynamicResult.code != -3){
							onCallbace.onFailure(1, mFriendDynamicResult.msg);
						}
					}else{
						onCallbace.onFailure(1, "请求数据异常");
					}
				} catch (Exception e) {
					onCallbace.onFailure(-1, e.toString());
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(-1, info);
				
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	
	public void getPhotographerList(final int pageNum,final int pageSize,final OnAsyncResultListener onCallbace){
		// Each item's content is always parsed by getJsonContentData, whatever its type. A null
		// data skips expansion and still reports success.
		CircleManager.getInstall(mContext).getPhotographerList(pageNum, pageSize, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, result);
				final PhotographerResult mPhotographResult;
				Gson gson = new Gson();
				try {
					mPhotographResult = gson.fromJson(result, PhotographerResult.class);
					if(mPhotographResult!= null){
						ResetTicketService.getInstall(mContext).getResetTicket(mPhotographResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								getPhotographerList(pageNum, pageSize, onCallbace);
								
							}
							
							@Override
							public void failure(MWTError e) {
								if(mPhotographResult.code == -3){
									onCallbace.onFailure(1, mPhotographResult.msg);
								}
							}
						});
						if(mPhotographResult.success){
							if(mPhotographResult.data != null){
								for(int i=0;i<mPhotographResult.data.list.size();i++){
									String content = mPhotographResult.data.list.get(i).content;
									if(!TextUtils.isEmpty(content)){
										mPhotographResult.data.list.get(i).setCircleCommentContentDatas(getJsonContentData(content));
									}
								}
							}
							// Cached before the callback, so getmPhotographerResult already holds
							// it when the listener runs.
							setmPhotographerResult(mPhotographResult);
							onCallbace.onSuccess(mPhotographResult);
						}else if(mPhotographResult.code != -3){
							onCallbace.onFailure(1, mPhotographResult.msg);
						}
					}else{
						onCallbace.onFailure(1, "请求数据异常");
					}
				} catch (Exception e) {
					onCallbace.onFailure(-1, e.toString());
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(-1, info);
				
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	public void getPrompt(final  long cursorIndex ,final int pageSize,final OnAsyncResultListener onCallbace){
		
		// cursorIndex is read as epoch milliseconds only for this console print, while the request
		// gets the raw value. hh is the 12-hour field, so 13:05:00 prints as 01:05:00.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = simpleDateFormat.format(new Date(cursorIndex));
		System.out.println(date);
		CircleManager.getInstall(mContext).getmyPrompt(cursorIndex, pageSize, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, result);
				final FriendDynamicResult mFriendDynamicResult;
				Gson gson = new Gson();
				try {
					mFriendDynamicResult = gson.fromJson(result, FriendDynamicResult.class);
					if(mFriendDynamicResult!= null){
						ResetTicketService.getInstall(mContext).getResetTicket(mFriendDynamicResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								getPrompt(cursorIndex, pageSize, onCallbace);
								
							}
							
							@Override
							public void failure(MWTError e) {
								if(mFriendDynamicResult.code == -3){
									onCallbace.onFailure(1, mFriendDynamicResult.msg);
								}
							}
						});
						if(mFriendDynamicResult.success){
							if(mFriendDynamicResult.data != null){
								for(int i=0;i<mFriendDynamicResult.data.size();i++){
									// Entries without a target are skipped here but are still
									// saved and returned.
									if(mFriendDynamicResult.data != null && mFriendDynamicResult.data.get(i).target != null){
										String content = mFriendDynamicResult.data.get(i).target.content;
										if(!TextUtils.isEmpty(content)){
											// Target content is always parsed by
											// getJsonContentData, whatever the target type.
											mFriendDynamicResult.data.get(i).target.setListContent(getJsonContentData(content));
										}
									}
								}
								ArrayList<FriendDynamicData> dynamicList = 	mFriendDynamicResult.data;
								if(dynamicList != null){
									// saveDbMyPrompt runs on this callback's thread before
									// onSuccess, so the local store already holds these notices
									// when the listener runs.
									saveDbMyPrompt(dynamicList);
								}
								
							}
							onCallbace.onSuccess(mFriendDynamicResult);
						}else if(mFriendDynamicResult.code != -3){
							onCallbace.onFailure(1, mFriendDynamicResult.msg);
						}
					}else{
						onCallbace.onFailure(1, "请求数据异常");
					}
				} catch (Exception e) {
					onCallbace.onFailure(-1, e.toString());
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(-1, info);
				
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	public void getCircleDetail(final long ciycleId ,final OnAsyncResultListener onCallbace){
		// The reply carries a single item. The same five-way type dispatch as getCircleList is
		// applied to it, and the result is returned without being cached in a field.
		CircleManager.getInstall(mContext).getCircleDetail(ciycleId, 2, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, result);
				final CircleDetailResult mCircleDetailResult;
				Gson gson = new Gson();
				try {
					mCircleDetailResult = gson.fromJson(result, CircleDetailResult.class);
					if(mCircleDetailResult!= null){
						ResetTicketService.getInstall(mContext).getResetTicket(mCircleDetailResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								getCircleDetail(ciycleId, onCallbace);
								
							}
							
							@Override
							public void failure(MWTError e) {
									if(mCircleDetailResult.code == -3){
										onCallbace.onFailure(1, mCircleDetailResult.msg);
									}
								}
						});
						if(mCircleDetailResult.success){
							// A successful reply with null data throws here, which becomes
							// onFailure(-1, ...).
							String content = mCircleDetailResult.data.content;
							if(!TextUtils.isEmpty(content )){
								if(mCircleDetailResult.data.type == 1){
									mCircleDetailResult.data.setCircleCommentContentDatas(getJsonContentData(content));
								}else if(mCircleDetailResult.data.type == 2){
									mCircleDetailResult.data.setCircleCommentContentDatas(getJsonTwContentData(content));
								}else if(mCircleDetailResult.data.type == 3){
									mCircleDetailResult.data.setCircleCommentContentDatas(getJsonActivityData(content));
								}else if(mCircleDetailResult.data.type == 4){
									mCircleDetailResult.data.setCircleCommentContentDatas(getJsonVideoData(content));
								}else if(mCircleDetailResult.data.type == 5){
									mCircleDetailResult.data.setCircleCommentContentDatas(getJsonAdvData(content));
								}
						}
							
							onCallbace.onSuccess(mCircleDetailResult);
						}else if(mCircleDetailResult.code != -3){
							onCallbace.onFailure(1, mCircleDetailResult.msg);
						}
					}else{
						onCallbace.onFailure(1, "请求数据异常");
					}
				} catch (Exception e) {
					onCallbace.onFailure(-1, e.toString());
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallbace.onFailure(-1, info);
				
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	
	public 	void getTopicContentList(final long circleId,final long pageNumber,final int pageSize,final OnAsyncResultListener onCallback){
		// The reply is read as TopicContentResult, and only types 1 and 5 are expanded; other
		// types keep no parsed content. The result is not cached.
		CircleManager.getInstall(mContext).getTopicContentList(circleId, pageNumber, pageSize, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, result);
				final TopicContentResult mTopicContentResult;
				Gson gson = new Gson();
				try {
					mTopicContentResult = gson.fromJson(result, TopicContentResult.class);
					if(mTopicContentResult!= null){
						ResetTicketService.getInstall(mContext).getResetTicket(mTopicContentResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								getTopicContentList(circleId, pageNumber, pageSize, onCallback);
								
							}
							
							@Override
							public void failure(MWTError e) {
									if(mTopicContentResult.code == -3){
										onCallback.onFailure(1, mTopicContentResult.msg);
									}
								}
						});
						if(mTopicContentResult.success){
							if(mTopicContentResult.data != null){
								if(mTopicContentResult.data != null){
								for(int i=0;i<mTopicContentResult.data.size();i++){
									String content = mTopicContentResult.data.get(i).content;
									if(!TextUtils.isEmpty(content )){
										if(mTopicContentResult.data.get(i).type == 1){
											mTopicContentResult.data.get(i).setCircleCommentContentDatas(getJsonContentData(content));
										}else if(mTopicContentResult.data.get(i).type == 5){
											mTopicContentResult.data.get(i).setCircleCommentContentDatas(getJsonAdvData(content));
										}
								}
									
								}
								}
							}
							onCallback.onSuccess(mTopicContentResult);
						}else if(mTopicContentResult.code != -3){
							onCallback.onFailure(1, mTopicContentResult.msg);
						}
					}else{
						onCallback.onFailure(1, "请求数据异常");
					}
				} catch (Exception e) {
					onCallback.onFailure(-1, e.toString());
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallback.onFailure(-1, info);
				
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	public 	void getCircleTopicContetList(final long circleId,final long pageNumber,final int pageSize,final OnAsyncResultListener onCallback){
		// Makes the same CircleManager call as getTopicContentList, but reads the reply as
		// CircleListResult and expands all five content types. The result is not stored in
		// mCircleList.
		CircleManager.getInstall(mContext).getTopicContentList(circleId, pageNumber, pageSize, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, result);
				final CircleListResult mCircleListResult;
				Gson gson = new Gson();
				try {
					mCircleListResult = gson.fromJson(result, CircleListResult.class);
					if(mCircleListResult!= null){
						ResetTicketService.getInstall(mContext).getResetTicket(mCircleListResult.code, new MWTCallback() {
							
							@Override
							public void success() {
								// The retry calls this method again, not getTopicContentList, so
								// the reply keeps the CircleListResult parsing.
								getCircleTopicContetList(circleId, pageNumber, pageSize, onCallback);
								
							}
							
							@Override
							public void failure(MWTError e) {
									if(mCircleListResult.code == -3){
										onCallback.onFailure(1, mCircleListResult.msg);
									}
								}
						});
						if(mCircleListResult.success){
							if(mCircleListResult.data != null){
								if(mCircleListResult.data != null){
								for(int i=0;i<mCircleListResult.data.size();i++){
									String content = mCircleListResult.data.get(i).content;
									if(!TextUtils.isEmpty(content )){
										if(mCircleListResult.data.get(i).type == 1){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonContentData(content));
										}else if(mCircleListResult.data.get(i).type == 2){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonTwContentData(content));
										}else if(mCircleListResult.data.get(i).type == 3){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonActivityData(content));
										}else if(mCircleListResult.data.get(i).type == 4){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonVideoData(content));
										}else if(mCircleListResult.data.get(i).type == 5){
											mCircleListResult.data.get(i).setCircleCommentContentDatas(getJsonAdvData(content));
										}
								}
									
								}
								}
							}
							onCallback.onSuccess(mCircleListResult);
						}else if(mCircleListResult.code != -3){
							onCallback.onFailure(1, mCircleListResult.msg);
						}
					}else{
						onCallback.onFailure(1, "请求数据异常");
					}
				} catch (Exception e) {
					onCallback.onFailure(-1, e.toString());
				}
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				onCallback.onFailure(-1, info);
				
			}
			
			@Override
			public void onCache(int date, String result) {
				
			}
		});
	}
	
	private ArrayList<CircleCommentContentData> getContentData(FriednDynamicTargetData friednDynamicTargetData){
		// Builds a one-item list from a dynamic's target. cdnUrl becomes url, and height, width,
		// id and userId are copied unchanged.
		ArrayList<CircleCommentContentData> v = new ArrayList<CircleCommentContentData>();
		
		CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
		circleCommentContentData.height = friednDynamicTargetData.height;
		circleCommentContentData.width = friednDynamicTargetData.width;
		circleCommentContentData.url = friednDynamicTargetData.cdnUrl;
		circleCommentContentData.id = friednDynamicTargetData.id;
		circleCommentContentData.userId = friednDynamicTargetData.userId;
		v.add(circleCommentContentData);
		return v;
		
		
	}
		
		
		private ArrayList<CircleCommentContentData> getJsonVideoData(String content){
			// id, url and thumbnail are required, so a missing key throws and ends the loop,
			// keeping the items already added. Every item gets the fixed 640 by 340 size from
			// acWidth and acHeight.
			ArrayList<CircleCommentContentData> v = new ArrayList<CircleCommentContentData>();
			if(TextUtils.isEmpty(content)){
				return v;
			}
			try {
				JSONArray jsonArray = new JSONArray(content);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
					long id = jsonObject.getLong("id");
					// Both URLs pass through SystemUtils.replaceUrl before the empty check below.
					String url = SystemUtils.replaceUrl(jsonObject.getString("url"));
					String thumbnail = SystemUtils.replaceUrl(jsonObject.getString("thumbnail"));
					// Adding before the assignments cannot leave a half-filled item, because every
					// read that can throw comes before this line.
					v.add(circleCommentContentData);
					circleCommentContentData.height = acHeight;
					circleCommentContentData.width = acWidth;
					circleCommentContentData.id = id;
					if(!TextUtils.isEmpty(url)){
						circleCommentContentData.url =url;
					}
					if(!TextUtils.isEmpty(thumbnail)){
						circleCommentContentData.thumbnail =thumbnail;
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				// Returning from finally makes the method return v in every case, even when an
				// unchecked error escapes the catch.
				return v;
			}
			
		
		}
	/**
	 * 解析json中广告的位置和url
	 * @param content
	 * @return
	 */
	private ArrayList<CircleCommentContentData> getJsonAdvData(String content){
		// Every key is read with opt*, so a missing id, width or height gives 0 and a missing URL
		// leaves the field unset. imageUrl is stored as url, and url is stored as thumbnail.
		ArrayList<CircleCommentContentData> v = new ArrayList<CircleCommentContentData>();
		if(TextUtils.isEmpty(content)){
			return v;
		}
		try {
			JSONArray jsonArray = new JSONArray(content);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
				long id = jsonObject.optLong("id");
				String uurl = jsonObject.optString("imageUrl");
				String url = jsonObject.optString("url");
				v.add(circleCommentContentData);
				// Size comes from the JSON itself, unlike the fixed sizes used by the video,
				// activity and image-text parsers.
				circleCommentContentData.height = jsonObject.optInt("height");
				circleCommentContentData.width = jsonObject.optInt("width");
				circleCommentContentData.id = id;
				if(!TextUtils.isEmpty(uurl)){
					circleCommentContentData.url =uurl;
				}
				if(!TextUtils.isEmpty(url)){
					circleCommentContentData.thumbnail =url;
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return v;
		}
		
	
	}
		
		
	/**
	 * 解析json中活动的logo、名称和简介
	 * @param content
	 * @return
	 */
	private ArrayList<CircleCommentContentData> getJsonActivityData(String content){
		// id and logoUrl are required, and name is stored as subtitle. Each item gets the fixed
		// 640 by 340 size from acWidth and acHeight.
		ArrayList<CircleCommentContentData> v = new ArrayList<CircleCommentContentData>();
		if(TextUtils.isEmpty(content)){
			return v;
		}
		try {
			JSONArray jsonArray = new JSONArray(content);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
				// A missing id or logoUrl throws and ends parsing of the array; items added before
				// it are kept.
				long id = jsonObject.getLong("id");
				String uurl = jsonObject.getString("logoUrl");
				String subtitle = "";
				String summary = "";
				if(jsonObject.has("name")){
					 subtitle = jsonObject.getString("name");
				}
				if(jsonObject.has("summary")){
					 // summary is written both to sourcePage here and to summary below.
					 circleCommentContentData.sourcePage = jsonObject.getString("summary");
				}
				 // optString yields an empty string when summary is absent, so the item is still
				 // added without a summary.
				 summary = jsonObject.optString("summary");
				v.add(circleCommentContentData);
				circleCommentContentData.height = acHeight;
				circleCommentContentData.width = acWidth;
				circleCommentContentData.id = id;
				if(!TextUtils.isEmpty(uurl)){
					circleCommentContentData.url =uurl;
				}
				if(!TextUtils.isEmpty(subtitle)){
					circleCommentContentData.subtitle =subtitle;
				}
				
				if(!TextUtils.isEmpty(summary)){
					circleCommentContentData.summary =summary;
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return v;
		}
		
	
	}

	/**
	 * 解析json中图文的封面、副标题和简介
	 * @param content
	 * @return
	 */
	private ArrayList<CircleCommentContentData> getJsonTwContentData(String content){
		// Every key is read with opt*, so each JSON object in the array yields an item. coverUrl
		// becomes url, and the size is fixed at 610 by 394 from twWidth and tWheight.
		ArrayList<CircleCommentContentData> v = new ArrayList<CircleCommentContentData>();
		if(TextUtils.isEmpty(content)){
			return v;
		}
		try {
			JSONArray jsonArray = new JSONArray(content);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
				long id = jsonObject.optLong("id");
				String uurl = jsonObject.optString("coverUrl");
				String subtitle = "";
				String summary = "";
				// A present but null subtitle or sourcePage comes back from optString as an empty
				// string, and the empty checks below then skip subtitle.
				if(jsonObject.has("subtitle")){
					 subtitle = jsonObject.optString("subtitle");
				}
				if(jsonObject.has("sourcePage")){
					 circleCommentContentData.sourcePage = jsonObject.optString("sourcePage");
				}
				 summary = jsonObject.optString("summary");
				v.add(circleCommentContentData);
				circleCommentContentData.height = tWheight;
				circleCommentContentData.width = twWidth;
				circleCommentContentData.id = id;
				if(!TextUtils.isEmpty(uurl)){
					circleCommentContentData.url =uurl;
				}
				if(!TextUtils.isEmpty(subtitle)){
					circleCommentContentData.subtitle =subtitle;
				}
				
				if(!TextUtils.isEmpty(summary)){
					circleCommentContentData.summary =summary;
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return v;
		}
		
	
	}
	
	/**
	 * 解析json中图片的尺寸、url和来源
	 * @param content 
	 * @return
	 */
	private ArrayList<CircleCommentContentData> getJsonContentData(String content){
		// height, width, id and url are required. The item is added only after all of them are
		// read, so a missing key drops that item and the rest of the array while earlier items
		// stay.
		ArrayList<CircleCommentContentData> v = new ArrayList<CircleCommentContentData>();
		if(TextUtils.isEmpty(content)){
			return v;
		}
		try {
			JSONArray jsonArray = new JSONArray(content);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
				int height = jsonObject.getInt("height");
				int width = jsonObject.getInt("width");
				long id = jsonObject.getLong("id");
				String uurl = SystemUtils.replaceUrl(jsonObject.getString("url"));
				// The source block has its own try. A missing or malformed source, or one without
				// tag, type or sourceId, only leaves source unset, and the item is still added.
				try{
					String source =  jsonObject.getString("source");
					if(!TextUtils.isEmpty(source)){
						JSONObject sourceJsonObject = new JSONObject(source);
						String tag = sourceJsonObject.getString("tag");
						String type = sourceJsonObject.getString("type");
						String sourcePage = "";
						// sourcePage is optional and defaults to an empty string.
						if(sourceJsonObject.has("sourcePage")){
							 sourcePage= 	sourceJsonObject.getString("sourcePage");
						}
						
						Integer sourceId = sourceJsonObject.getInt("sourceId");
						CommentSourceData commentSourceData = new CommentSourceData(tag,type,sourceId);
						commentSourceData.sourcePage = sourcePage;
						circleCommentContentData.source =commentSourceData;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				circleCommentContentData.height = height;
				circleCommentContentData.width = width;
				circleCommentContentData.id = id;
				if(!TextUtils.isEmpty(uurl)){
					circleCommentContentData.url =uurl;
				}
				
				
				v.add(circleCommentContentData);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			return v;
		}
		
	
	}
	
	
	
	
	/**
	 * Returns the list stored by the last successful getCircleList or gettopCircleList, or null
	 * before either has succeeded.
	 */
	public CircleListResult getmCircleList() {
		return mCircleList;
	}
	
	public void setmCircleList(CircleListResult mCircleList) {
		this.mCircleList = mCircleList;
	}
	
	public void setmOtherCircleList(CircleListResult mCircleList) {
		this.mOtherCircleList = mCircleList;
	}
	
	/**
	 * Returns the result of the last successful getMineListAll or getMineList, or null before
	 * either has succeeded.
	 */
	public CircleListResult getmotherCircleList() {
		return mOtherCircleList;
	}
	
	/**
	 * Returns the result of the last successful getCircleActionList, or null before any success.
	 */
	public CircleActionResult getmCircleActionList() {
		return circleActionResult;
	}
	
	public void setmCircleActionList(CircleActionResult circleActionResult) {
		this.circleActionResult = circleActionResult;
	}

	public void setmFriendDynamicResult(FriendDynamicResult mFriendDynamicResult){
		this.mFriendDynamicResult = mFriendDynamicResult;
	}
	
	/**
	 * Returns the filtered feed of the last successful getDynamic. getPrompt does not write this
	 * field.
	 */
	public FriendDynamicResult getmFriendDynamicResult(){
		return mFriendDynamicResult;
	}
	
	/**
	 * Returns the result of the last successful getPhotographerList, or null before any success.
	 */
	public PhotographerResult getmPhotographerResult() {
		return mPhotographerResult;
	}
	
	public void setmPhotographerResult(PhotographerResult mPhotographerResult) {
		this.mPhotographerResult = mPhotographerResult;
	}
	// 以下是处理消息的东西,以上是圈子
	
	private void  saveDbMyPrompt(final  ArrayList<FriendDynamicData> data){
		// Locks the same monitor as the synchronized updateReaded and loadMyDbPrompt. The nested
		// loadMyDbPrompt call re-enters that lock, so one load-merge-save pass cannot interleave
		// with another made through this instance.
		synchronized (this) {
			ArrayList<DbMessageDemo> prompt = new ArrayList<DbMessageDemo>();
			List<DbMessageConversation> conversationlist = null;
			// Null when nothing has been stored yet; the else branch below then creates the list
			// on the first notice.
			conversationlist = loadMyDbPrompt();
			for(FriendDynamicData dynamicData:data){
				DbMessageDemo   dbmessagedemo = switchDbPromptMessage(dynamicData);
				prompt.add(dbmessagedemo);
			}
			boolean isHasMessage = false;
			for(int i=0;i<prompt.size();i++){
				// Conversations are keyed by the prefix qj plus the notice's userId, so the key is
				// never empty and the check below always passes.
				String userId = "qj"+prompt.get(i).userId;
				long pushTime = prompt.get(i).createTime;
				if(!TextUtils.isEmpty(userId )){
					boolean isHas = false;
					if(conversationlist != null){//查找库里面有没有需要更新的数据和用户
						for(int j=0;j<conversationlist.size();j++){
							DbMessageConversation  conversation = conversationlist.get(j);
							// Every conversation with a matching key is updated, because the loop
							// does not stop at the first match.
							if(conversation.getUserId().equals(userId)){
								isHas = true;
								// A matching conversation whose message list is null still counts
								// as found. No new conversation is made, and this notice is
								// dropped.
								if((conversation.getMap() != null)){
									isHasMessage  = false; 
									// Duplicates are found by createTime alone. A notice with the
									// same createTime as a stored message is skipped even if its
									// content differs, so fetching the same notices again adds
									// nothing.
									for (int t=0;t<conversation.getMap().size();t++ ){//查看有没有同一时间的数据 有的话不进行操作
										if(conversation.getMap().get(t).createTime == pushTime){
											isHasMessage = true;
											break;
										}
									}
									if(!isHasMessage ){
										DbMessageDemo promptMessage = prompt.get(i);
										conversation.getMap().add(promptMessage );
										// Each conversation holds at most maxConverstion (30)
										// messages. When the append makes 31, the oldest element, at
										// the start of the list, is removed.
										if(conversation.getMap().size()> maxConverstion){//最多保存30条数据
											int remove = 0;
											conversation.getMap().remove(remove);
										}
										conversation.setStatus(0);//新增了未读数据
										// The unread count rises by one for each notice actually
										// appended, not for skipped duplicates.
										conversation.setCount(conversation.getCount() + 1);
									}
								}
							}
						}
					}else{
						conversationlist = new ArrayList<DbMessageConversation>();
					}
					// A key seen for the first time starts a conversation holding just this
					// notice, with a count of 1.
					if(!isHas){//新增一个用户
						DbMessageConversation  conversation = new DbMessageConversation();
						ArrayList<DbMessageDemo> map = new ArrayList<DbMessageDemo>();
						map.add(prompt.get(i));
						conversation.setMap(map);
						conversation.setUserId(userId);
						conversation.setStatus(0);//新增的数据 存在说明是未读
						conversation.setCount(1);
						conversationlist.add(conversation);
					}
				}
				
			}
			List<DbMessageConversation> conversation = new ArrayList<DbMessageConversation>();
			// When the store was empty and no notices arrived, conversationlist is still null and
			// nothing is written.
			if(conversationlist != null){
				// Only the last 30 conversations in list order are saved. Conversations created
				// in this pass are appended at the end, so once more than 30 exist the earliest
				// ones in the list are left out.
				if(conversationlist.size() > maxConverstion){
					// For example, 35 conversations keep indices 5 to 34, so the first five in
					// list order are not saved.
					for(int i =conversationlist.size() - maxConverstion;i< conversationlist.size();i++){
						conversation.add(conversationlist.get(i));
					}
				}else{
					conversation.addAll(conversationlist);
				}
				
				DbMessageData  messageData = new DbMessageData();
				messageData.setConversation(conversation);
				// The trimmed list replaces the stored data as a whole, written with the MWTConfig
				// context rather than mContext.
				MessageFileUtils.saveDbMyPrompt(MWTConfig.getInstance().getContext(), messageData);
			}
		}
	}
	
	
	
	/**
	 * 更新已读
	 * @param conversation
	 */
	public synchronized void updateReaded(DbMessageConversation conversation) {
		
		// Shares the instance lock with saveDbMyPrompt, so a read marker is not written while a
		// merge made through this instance is in progress.
		MessageFileUtils.updateReaded(MWTConfig.getInstance().getContext(), conversation);
	
	}
	
	
	/**
	 * @return tab消息更新以及未读数
	 */

	public synchronized List<DbMessageConversation> loadMyDbPrompt() {
		// Returns null when nothing was stored. Otherwise it returns the conversation list that
		// MessageFileUtils loaded, which saveDbMyPrompt then modifies in place before saving.
		DbMessageData  data =  MessageFileUtils.loadDbMyPrompt(MWTConfig.getInstance().getContext());
		List<DbMessageConversation> dataList =null;
		if(data != null){
			dataList =	data.getConversation();
		}
		
		return dataList;
	}	
	
	/**
	 * 删除数据
	 * @param userId
	 */
	public void deleteDbConversation(String userId) {
		// Delegates with the MWTConfig context and does not take the instance lock that
		// saveDbMyPrompt holds.
		MessageFileUtils.deleteDbConversation(MWTConfig.getInstance().getContext(), userId);
	}
	
	/**
	 * 删除数据
	 * @param message
	 */
	public void deleteMessage(DbMessageDemo message) {
		// Delegates removal of a single stored message to MessageFileUtils with the MWTConfig
		// context.
		MessageFileUtils.deleteDbMessage(MWTConfig.getInstance().getContext(), message);
	}
	public void cleanMessage(){
		// Delegates clearing of the stored messages to MessageFileUtils with the MWTConfig
		// context.
		MessageFileUtils.cleanDbMessage(MWTConfig.getInstance().getContext());
	}

	private DbMessageDemo switchDbPromptMessage(
			FriendDynamicData messageNode) {
		// Turning a notice into a stored message is done entirely by
		// ChatDataUtils.getDbPromptMessage. saveDbMyPrompt reads userId and createTime from the
		// result for grouping and duplicate checks.
		DbMessageDemo message = ChatDataUtils.getDbPromptMessage(messageNode);
		
		return message;
	}

}
