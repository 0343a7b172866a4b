package com.galnerex.weitu.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.utils.CookieStoreManager;
import com.google.gson.Gson;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Makes the retrofit services, all on the server root, sending the login ticket as a cookie.
 */
public class MWTRestManager {
	private static MWTRestManager mInstance;
	private RestAdapter mRestAdapter;

	private MWTRestManager() {
	}

	public static synchronized MWTRestManager getInstance() {
		if (mInstance == null) {
			mInstance = new MWTRestManager();
		}
		return mInstance;
	}

	public <T> T create(Class<T> service) {
		return getRestAdapter().create(service);
	}

	private synchronized RestAdapter getRestAdapter() {
		if (mRestAdapter == null) {
			mRestAdapter = new RestAdapter.Builder()
					.setEndpoint(NetRequestParams.BASETURL)
					.setConverter(new GsonConverter(new Gson()))
					.setRequestInterceptor(new RequestInterceptor() {
						@Override
						public void intercept(RequestFacade request) {
							Context context = MWTConfig.getInstance().getContext();
							if (context == null) {
								return;
							}
							String ticket = CookieStoreManager.getInstall(context).getTickiet();
							if (!TextUtils.isEmpty(ticket)) {
								request.addHeader("Cookie", "ticket=" + ticket);
							}
						}
					})
					.build();
		}
		return mRestAdapter;
	}
}
