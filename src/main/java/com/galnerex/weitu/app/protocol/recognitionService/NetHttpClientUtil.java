/*
 * Sends blocking HTTP POST and GET requests through one shared Apache HttpClient and returns the
 * response body as a UTF-8 string, or null on failure. Both methods turn a string map into
 * URL-encoded name=value pairs, set 25 s connect and read timeouts on each request, and accept
 * only status 200. The singleton's httpPost and httpResponse fields are written by every call, so
 * each call replaces the previous call's values.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetHttpClientUtil {
	private static final String TAG = "NetHttpClientUtil";
	private HttpClient client;
	private HttpPost httpPost;
	private HttpResponse httpResponse;
	private static NetHttpClientUtil instance = new NetHttpClientUtil();
	private static final String ENCODING = "UTF-8";
	/**
	 * Milliseconds, applied both as the connect timeout and as the socket read timeout on every
	 * request.
	 */
	private static final int OUTTIME = 25000; // 超时 25s
	private static final int SUCCESS = 200;

	/**
	 * instance is created when the class loads, so callers get that one object and its single
	 * HttpClient.
	 */
	public static NetHttpClientUtil getInstall() {
		if (instance == null) {
			instance = new NetHttpClientUtil();
		}
		return instance;
	}

	private NetHttpClientUtil() {
		client = new DefaultHttpClient();
	}

	/**
	 * Returns null for a null url, a non-200 status or any exception, so callers cannot tell these
	 * cases apart from the result.
	 */
	public String sendPost(String url, Map<String, String> params) {
		if (url == null) {
			return null;
		}
		httpPost = new HttpPost(url);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, OUTTIME);
		HttpConnectionParams.setSoTimeout(httpParams, OUTTIME);
		httpPost.setParams(httpParams);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// A null or empty map still sends a POST, with an empty form body. Example: {a=1, b=x
			// y} becomes a=1&b=x+y, in the map's iteration order.
			if (params != null && params.size() > 0) {
				for (Entry<String, String> par : params.entrySet()) {
					list.add(new BasicNameValuePair(par.getKey(), par.getValue()));
				}
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, ENCODING);
			httpPost.setEntity(entity);
			httpResponse = client.execute(httpPost);
			// The leading + is unary on the int, so this logs just the status code as text, e.g.
			// 200.
			Log.i(TAG, +httpResponse.getStatusLine().getStatusCode() + "");
			if (httpResponse.getStatusLine().getStatusCode() == SUCCESS) {
				String response = EntityUtils.toString(httpResponse.getEntity(), ENCODING);
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	public String sendGet(String url, Map<String, String> params) {
		if (url == null) {
			return null;
		}
		// Only IOException is caught here, unlike sendPost's catch of every Exception, so a
		// runtime exception such as an invalid URI rejected by new HttpGet reaches the caller.
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = null;
			// Unlike sendPost, no entity is built for a null or empty map, so the url is then used
			// unchanged.
			if (params != null && params.size() > 0) {
				for (Entry<String, String> par : params.entrySet()) {
					list.add(new BasicNameValuePair(par.getKey(), par.getValue()));
				}
				entity = new UrlEncodedFormEntity(list, ENCODING);
			}

			String reurl = url;
			// 参数拼接为查询串
			if (entity != null) {
				// The form entity's encoded text becomes the query string, e.g. url?a=1&b=x+y.
				reurl += "?" + EntityUtils.toString(entity);
			}
			HttpGet httpGet = new HttpGet(reurl);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, OUTTIME);
			HttpConnectionParams.setSoTimeout(httpParams, OUTTIME);
			httpGet.setParams(httpParams);

			httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == SUCCESS) {
				String response = EntityUtils.toString(httpResponse.getEntity(), ENCODING);
				return response;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
}
