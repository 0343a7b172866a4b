package com.galnerex.galnerex.tuqu.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.galnerex.weitu.app.protocol.PushMessageResult;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.ui.activity.Activity_Info;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private static final String TAGME = "MyReceiver";

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		// printBundle reads bundle keys without a null check, so intents are expected to carry
		// extras.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Bundle b = intent.getExtras();
			Log.i(TAG, "Title : " + b.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "  Content : "
					+ b.getString(JPushInterface.EXTRA_ALERT));
			this.setAnalyticJson(context, b.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Any parse or launch failure lands in the catch below and shows a short error overlay for 2
	 * seconds instead of opening a screen.
	 */
	private void setAnalyticJson(Context context, String data) {
		String preUrl = NetRequestParams.NetUr.articleSys + "?id=";
		Gson gson = new Gson();
		try {
			PushMessageResult result = gson.fromJson(data, PushMessageResult.class);

			// The push supplies one content field, used as both name and caption.
			String name = result.content;
			String title = result.content;
			// dataType arrives as a string; a non-numeric value throws NumberFormatException here.
			int dataType = Integer.parseInt(result.dataType);

			// Unlisted types are ignored and nothing opens.
			switch (dataType) {
			case 7: //图片分类
				String category = result.data;
				Intent intent = new Intent();
				intent.setClassName(context, "com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty");
				intent.putExtra("FROMJPUSH000", true);
				intent.putExtra("FROMJPUSHSTRING", category);
				// NEW_TASK is required because a receiver context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 3://资源详情
				String assetId = result.dataId;
				intent = new Intent();
				intent.setClassName(context, "com.galnerex.weitu.app.ui.asset.MWTAssetActivity");
				intent.putExtra("ARG_ASSETID", assetId);
				intent.putExtra("ARG_PARAM_TYPE", 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 2:
				// Parsed to Long because the target screen reads the extra as a long.
				Long dynamicid = Long.parseLong(result.dataId);
				intent = new Intent();
				intent.setClassName(context, "com.galnerex.weitu.app.ui.circle.CircleSingleActivity");
				intent.putExtra("DynamicDataId", dynamicid);
				intent.putExtra("sourceInfo", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 8:
				String activityId = result.dataId;
				intent = new Intent();
				intent.setClassName(context, "com.galnerex.weitu.app.ui.activity.Activity_Info");
				intent.putExtra(Activity_Info.ACTIVITY_ID, activityId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 5:
			case 6:
				// For dataId "42" this is articleSys followed by "?id=42".
				String id = preUrl + result.dataId;
				setContentActivity(context, name, id, "", title);
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e.getMessage());
			SVProgressHUD.showInViewWithoutIndicator(context, "推送信息有错误！" + e.getMessage(), 2.0F);
		}
	}

	/**
	 * The image URL is passed empty from the only caller here.
	 */
	private void setContentActivity(Context context, String name, String contentUrl, String imgUrl, String caption) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.galnerex.weitu.app.ui.found.MWTContentActivity");
		intent.putExtra("content", name);
		intent.putExtra("contentUrl", contentUrl);
		intent.putExtra("imageUrl", imgUrl);
		intent.putExtra("caption", caption);
		intent.putExtra("SOURCE", 1);
		intent.putExtra("isPush", true); //判断是Push的
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Notification id and connection state are stored as int and boolean, so they need the
			// typed getters; everything else is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// Empty extras add nothing to the output.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each key of the extras JSON becomes its own line; malformed JSON only logs
					// an error and adds nothing.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// Nothing is forwarded unless MainActivity.isForeground is set.
		if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are forwarded only when they parse as a non-empty JSON object; the message
			// text is always sent.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {
					// extras that are not valid JSON are not forwarded
				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
