package com.galnerex.weitu.app.ui;

import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.model.MWTUserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.Seed;

/** Registers a user on the backend replacement and signs the app in as that user, as the login screen does. */
public class LoggedIn {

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
