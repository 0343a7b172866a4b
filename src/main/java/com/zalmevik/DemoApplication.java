package com.zalmevik;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.ui.BDLocation.LocationService;
import com.galnerex.weitu.app.utils.ImageLoaderManager;

import cn.jpush.android.api.JPushInterface;

/**
 * The manifest's application class: sets the server root and starts what the app needs.
 */
public class DemoApplication extends Application {

	/** Java system property that overrides the server root URL of R.string.server_url. */
	public static final String SERVER_PROPERTY = "tuqu.server";

	public static Context applicationContext;
	/** Nick name shown to chat contacts; empty until the user profile is loaded. */
	public static String currentUserNick = "";

	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		// Must run before NetRequestParams.NetUr is first read: its URLs are built from BASETURL once.
		NetRequestParams.BASETURL = serverUrl(this);
		// Pictures are served under the same root.
		NetRequestParams.UploadImageUrl = NetRequestParams.BASETURL;
		MWTConfig.getInstance().init(this);
		// Initialises the global image loader that adapters use directly.
		ImageLoaderManager.getImageLoaderManager(this);
		DemoHelper.getInstance().init(this);
		locationService = new LocationService(getApplicationContext());
		JPushInterface.init(this);
	}

	/** The one server setting: the system property if set, else the string resource; ends with "/". */
	static String serverUrl(Context context) {
		String url = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(url)) {
			url = context.getString(R.string.server_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}
}
