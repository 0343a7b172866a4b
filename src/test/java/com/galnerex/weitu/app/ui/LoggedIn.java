package com.galnerex.weitu.app.ui;

import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.BaseHttpManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.params.ConnRoutePNames;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Registers a user on the backend replacement and signs the app in as that user, as the login screen does. */
public class LoggedIn {
	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	/**
	 * Takes the app off the network, or puts it back: its HttpURLConnection requests and its shared
	 * loopj client go through a closed port, and fail at once.
	 */
	public static void offline(boolean off) throws Exception {
		ProxySelector.setDefault(off ? new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		} : DIRECT);
		// the first manager made sets up the client that all of them share
		HttpUserManager.getInstall(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field shared = BaseHttpManager.class.getDeclaredField("asyncClient");
		shared.setAccessible(true);
		AsyncHttpClient client = (AsyncHttpClient) shared.get(null);
		if (off) {
			client.setMaxRetriesAndTimeout(0, 0);
			client.setProxy("127.0.0.1", 1);
		} else {
			client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	/** A small picture, as PNG bytes. */
	public static byte[] png() throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	public static Seed as(String phone) throws Exception {
		Seed seed = new Seed(BackendServer.shared()).register(phone, "secret1");
		final String[] state = new String[1];
		final MWTCallback done = new MWTCallback() {
			@Override
			public void success() {
				state[0] = "ok";
			}

			@Override
			public void failure(MWTError error) {
				state[0] = "failed: " + error.getMessage();
			}
		};
		MWTAuthManager.getInstance().authWithUsernamePassword(RuntimeEnvironment.getApplication(), phone, "secret1", new MWTCallback() {
			@Override
			public void success() {
				MWTUserManager.getInstance().refreshCurrentUserInfo(RuntimeEnvironment.getApplication(), done);
			}

			@Override
			public void failure(MWTError error) {
				done.failure(error);
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (state[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		if (!"ok".equals(state[0])) {
			throw new IllegalStateException("login " + state[0]);
		}
		return seed;
	}
}
