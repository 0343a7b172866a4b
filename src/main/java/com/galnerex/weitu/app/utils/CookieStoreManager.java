/*
 * Wraps a loopj PersistentCookieStore and mirrors the "ticket" cookie for the host of
 * NetRequestParams.BASETURL into the SharedPreferences file "cookie.dat". setCookie copies the
 * ticket's value, path and domain into preferences, and addMyTickietCookie rebuilds the cookie
 * from them later. The cookie store and preferences are static and shared by the single instance
 * that getInstall creates.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieStoreManager {

	private Context mContext;
	/**
	 * Lazily created single instance. The store and preferences are static, so every caller shares
	 * them.
	 */
	private static CookieStoreManager mCookieManager;
	private static PersistentCookieStore myCookieStore;
	private static final String COOKIEDAT = "cookie.dat";
	private static SharedPreferences sharedPreferences = null;
	protected static final String COOKIEPATH = "cookiepath";
	protected static final String COOKIEDOMAIN = "cookiedomain";
	protected static final String COOKIETICKET = "cookieticket";
	protected static final String COOKIESITTING= "cookieSitting";
	protected SharedPreferences.Editor cookiEditor;
	private final static String TAG = "CookieStoreManager";
	/**
	 * Creates the store only if no earlier call did, then opens the private preferences that the
	 * getters and setCookie use.
	 */
	private CookieStoreManager(Context ctx) {
		mContext = ctx;
		if (myCookieStore == null) {
			myCookieStore = new PersistentCookieStore(mContext);
		}
		  sharedPreferences = mContext.getSharedPreferences(
				  COOKIEDAT, Context.MODE_PRIVATE);
           cookiEditor = sharedPreferences.edit();
	}

	public static CookieStoreManager getInstall(Context c){
		
		  if(mCookieManager==null){
			  mCookieManager =  new CookieStoreManager(c);
		  }
		  
		  return mCookieManager;
	}

	public PersistentCookieStore getMyCookieStore() {
		if (myCookieStore == null) {
			myCookieStore = new PersistentCookieStore(mContext);
		}
		return myCookieStore;
	}
	
	/**
	 * Each getter returns an empty string when setCookie has never saved the key.
	 */
	public String getTickiet(){
		String tickiet = sharedPreferences.getString(COOKIETICKET, "");
		return tickiet;
	}
	
	public String getCookiePath(){
		String cookiePath = sharedPreferences.getString(COOKIEPATH, "");
		return cookiePath;
	}
	public String getcookieDomain(){
		String cookieDomain = sharedPreferences.getString(COOKIEDOMAIN, "");
		return cookieDomain;
		
	}
	/**
	 * 将ticket cookie保存到SharedPreferences
	 */
	public void setCookie(){
		if (myCookieStore == null) {
			myCookieStore = new PersistentCookieStore(mContext);
		}

		// Ticket cookies whose domain is not exactly the base URL's host are deleted from the
		// store. A matching ticket with a non-empty value has its value, path and domain committed
		// to preferences. Cookies with other names are only logged.
		List<Cookie> cookies = myCookieStore.getCookies();

		for (Cookie mcookie : cookies) {
			String name = mcookie.getName();
			if (name.equals("ticket")) {
				String domain = mcookie.getDomain();
				if (!domain.equals(Uri.parse(NetRequestParams.BASETURL).getHost())) {
					myCookieStore.deleteCookie(mcookie);
				} else {
					String path = mcookie.getPath();
					String value = mcookie.getValue();
					if(TextUtils.isEmpty(value)){
						continue;
					}
					// If several ticket cookies match, each one commits in turn, so the last in
					// list order is what remains saved.
					cookiEditor.putString(COOKIETICKET, value);
					cookiEditor.putString(COOKIEPATH, path);
					cookiEditor.putString(COOKIEDOMAIN, domain);
					cookiEditor.commit();
					
				}
			}
			Log.i(TAG, name);
		}
	}

	/**
	 * Builds a header-style string from matching ticket cookies, deleting foreign-domain tickets
	 * on the way as setCookie does.
	 */
	public String getCookie() {
		if (myCookieStore == null) {
			myCookieStore = new PersistentCookieStore(mContext);
		}

		List<Cookie> cookies = myCookieStore.getCookies();
		String cook = "";
		for (Cookie mcookie : cookies) {
			String name = mcookie.getName();
			if (name.equals("ticket")) {
				String domain = mcookie.getDomain();
				if (!domain.equals(Uri.parse(NetRequestParams.BASETURL).getHost())) {
					myCookieStore.deleteCookie(mcookie);
				} else {
					mcookie.getPath();
					String value = mcookie.getValue();
					if(TextUtils.isEmpty(value)){
						continue;
					}
					// For value abc on the base host this appends "ticket=abc; domain=" plus the
					// host. Each further match is appended directly after it.
					cook += mcookie.getName() + "=" + mcookie.getValue() + "; domain=" + domain;
				}
			}
			Log.i(TAG, name);
		}
		return cook;
	}
	
	/**
	 * 删除cookie
	 */
	public void deleteCookie(){
		
		if(cookiEditor!=null){
			//清空cookieSitting
			cookiEditor.putString(COOKIESITTING,"");
			cookiEditor.commit();
			if (myCookieStore == null) {
				myCookieStore = new PersistentCookieStore(mContext);
			}
			List<Cookie> cookies = myCookieStore.getCookies();
			for (Cookie mcookie : cookies) {
				String name = mcookie.getName();
				Log.i(TAG, name);
				// Every ticket cookie is removed here, whatever its domain.
				if (name.equals("ticket")) {
					myCookieStore.deleteCookie(mcookie);
				} 
			}	
		}
		 		
	}
	
	/**
	 * 创建ticket
	 */
	public void addMyTickietCookie() {
		// Rebuilds the ticket cookie from the values setCookie saved. It does nothing when the
		// store has not been created.
		String tickiet= getTickiet();
		String cookiePath = getCookiePath();
		String domain = getcookieDomain();
		BasicClientCookie c = new BasicClientCookie("ticket", tickiet);
		c.setPath(cookiePath);
		c.setDomain(domain);
		if (myCookieStore == null) {
			return;
		}
		myCookieStore.addCookie(c);
	}
	/**
	 * 创建设备id
	 */
	public void addMydevice(){
		  String deviceId= AndroidDeviceInfoUtil.getDeviceId(mContext);
		  BasicClientCookie c = new BasicClientCookie("deviceId", deviceId);
		  c.setPath("/");
		  // The leading dot on the host makes the cookie match that host and its subdomains. Path
		  // "/" covers every request path.
		  c.setDomain("." + Uri.parse(NetRequestParams.BASETURL).getHost());
		  if (myCookieStore == null) {
				return;
			}
		  myCookieStore.addCookie(c);
	}
	
	
}
