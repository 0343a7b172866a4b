package com.galnerex.weitu.app.protocol.recognitionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoResult;
import com.galnerex.weitu.app.protocol.UserLoginResult;
import com.google.gson.Gson;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.BackendServer;

/**
 * The user job through the app's own HttpUserManager against the backend replacement: an SMS
 * code, registration, login with the ticket cookie, then a ".user" call.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUserManagerBackendTest {

	private static BackendServer sServer;

	@BeforeClass
	public static void startServer() {
		// before the application is created and before NetUr is first read
		sServer = BackendServer.shared();
	}

	/** Records the answer of one request. */
	private static class Answer implements OnAsyncHttpResultListener {
		String body;
		boolean failed;

		@Override
		public void onSuccess(String result) {
			body = result;
		}

		@Override
		public void onCache(int type, String result) {
		}

		@Override
		public void onFailure(int errno, String message) {
			failed = true;
		}

		/** Runs the main looper (where loopj calls back) until the answer is in, 10 s at most. */
		String await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (body == null && !failed && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertFalse("request failed", failed);
			assertNotNull("no answer within 10 s", body);
			return body;
		}
	}

	@Test
	public void registerLoginAndReadOwnProfile() throws Exception {
		assertTrue("NetUr was read before BackendServer.shared() set the server: " + NetRequestParams.NetUr.smsCode,
				NetRequestParams.NetUr.smsCode.startsWith(sServer.baseUrl()));
		Context context = RuntimeEnvironment.getApplication();
		HttpUserManager users = HttpUserManager.getInstall(context);
		// the request lines that the app's client sends, where a password must not show
		final List<String> lines = new ArrayList<String>();
		HttpRequestInterceptor recorder = new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext httpContext) {
				lines.add(request.getRequestLine().getUri());
			}
		};
		((DefaultHttpClient) users.getAsyncClient().getHttpClient()).addRequestInterceptor(recorder);
		Gson gson = new Gson();
		String phone = "139" + (10000000 + new Random().nextInt(89999999));

		Answer sms = new Answer();
		users.sendSmsCode(phone, sms);
		assertTrue(gson.fromJson(sms.await(), SmsCodeData.class).success);
		String code = sServer.lastSmsCode(phone);
		assertNotNull(code);

		Answer wrongCode = new Answer();
		users.userRegist(phone, "secret1", code.equals("000000") ? "111111" : "000000", wrongCode);
		assertFalse(gson.fromJson(wrongCode.await(), UserLoginResult.class).success);

		Answer register = new Answer();
		users.userRegist(phone, "secret1", code, register);
		UserLoginResult registered = gson.fromJson(register.await(), UserLoginResult.class);
		assertTrue(registered.msg, registered.success);

		Answer again = new Answer();
		users.sendSmsCode(phone, again);
		assertFalse("a registered number gets no register code", gson.fromJson(again.await(), SmsCodeData.class).success);

		Answer badLogin = new Answer();
		users.userLogin(phone, "wrong-password", badLogin);
		assertFalse(gson.fromJson(badLogin.await(), UserLoginResult.class).success);

		Answer login = new Answer();
		users.userLogin(phone, "secret1", login);
		UserLoginResult loggedIn = gson.fromJson(login.await(), UserLoginResult.class);
		assertTrue(loggedIn.success);
		assertEquals(registered.data.userId, loggedIn.data.userId);

		// a ".user" path: answered only with the ticket cookie that the login set
		Answer info = new Answer();
		users.getUserInfo(info);
		UserInfoResult me = gson.fromJson(info.await(), UserInfoResult.class);
		assertTrue("user/info.user refused: " + me.code + " " + me.msg, me.success);
		assertEquals(phone, me.data.phone);
		assertEquals(loggedIn.data.userId, String.valueOf(me.data.id));
		((DefaultHttpClient) users.getAsyncClient().getHttpClient()).removeRequestInterceptorByClass(recorder.getClass());
		assertTrue(lines.toString(), lines.size() > 5 && !lines.toString().contains("secret1") && !lines.toString().contains("wrong-password"));

		Answer logout = new Answer();
		users.getUserLogout(logout);
		logout.await();
		Answer after = new Answer();
		users.getUserInfo(after);
		UserInfoResult refused = gson.fromJson(after.await(), UserInfoResult.class);
		assertFalse(refused.success);
		assertTrue(refused.code < 0);
	}
}
