package com.galnerex.weitu.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import backend.BackendServer;
import backend.Seed;

/** Registration with the SMS code and login, through the app's sign-in screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

	private static BackendServer sServer;

	@BeforeClass
	public static void server() {
		sServer = BackendServer.shared();
	}

	/** Opens the screen that the sign-in page starts on a click of the view. */
	static Activity open(Activity from, int clicked) throws Exception {
		from.findViewById(clicked).performClick();
		return StartHarness.next(from, 200);
	}

	/** The screen's words on screen and none made up, with every field and button on screen. */
	static void assertScreen(Activity screen, String[] words, int... views) {
		assertEquals("[]", StartHarness.madeUpWords(screen.getWindow().getDecorView()).toString());
		UserPagesTest.assertOnScreen(screen, words);
		for (int view : views) {
			assertTrue(StartHarness.onScreen(screen.findViewById(view)));
		}
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheSmsCodeThenLogInAgain() throws Exception {
		Activity signIn = Robolectric.buildActivity(WeiTuLogInActivity.class).setup().get();
		assertScreen(signIn, new String[] { "跳过", "登录", "注册", "QQ登录", "微信登录", "用户协议" }, R.id.newweitu_qqLoginButton, R.id.newweitu_wxLoginButton);
		Activity register = open(signIn, R.id.newtv_reg);
		assertScreen(register, new String[] { "返回", "获取验证码", "显示", "注册", "《图趣社区服务条款》" }, R.id.et_regphonenumber, R.id.et_reg_code, R.id.et_regpassword);
		type(register, R.id.et_regphonenumber, "13900000011");
		register.findViewById(R.id.tv_sendcode).performClick();
		StartHarness.settle(1000);
		String code = sServer.lastSmsCode("13900000011");
		type(register, R.id.et_reg_code, code);
		type(register, R.id.et_regpassword, "secret1");
		register.findViewById(R.id.tv_reg).performClick();
		StartHarness.settle(1500);
		assertTrue(MWTAuthManager.getInstance().isAuthenticated());
		assertTrue(register.isFinishing());
		// the next steps ask for the nickname, then the avatar and sex
		Activity name = UserPagesTest.next(register);
		assertScreen(name, new String[] { "下一步" }, R.id.et_regname);
		type(name, R.id.et_regname, "Gull");
		name.findViewById(R.id.tv_goname).performClick();
		StartHarness.settle(1000);
		assertScreen(UserPagesTest.next(name), new String[] { "上传头像", "男", "女", "完成" }, R.id.iv_avater_n);
		String userId = MWTAuthManager.getInstance().getAccessToken().tokenValue;

		// a new start reads the saved login, and the saved ticket still opens ".user" paths
		restart();
		assertEquals(userId, MWTAuthManager.getInstance().getAccessToken().tokenValue);
		MWTUserManager.getInstance().refreshCurrentUserInfo(signIn, null);
		StartHarness.settle(1000);
		assertEquals("13900000011", MWTUserManager.getInstance().getmCurrentUser().phone);

		MWTAuthManager.getInstance().logout(signIn);
		Activity login = open(signIn, R.id.newtv_login);
		assertScreen(login, new String[] { "返回", "忘记密码", "登录", "QQ登录", "微信登录" }, R.id.et_username, R.id.et_password);
		type(login, R.id.et_username, "13900000011");
		type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.tv_Login).performClick();
		StartHarness.settle(1500);
		assertEquals(userId, MWTAuthManager.getInstance().getAccessToken().tokenValue);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongSmsCodeOrPasswordIsRefusedWithTheServersMessage() throws Exception {
		MWTAuthManager.getInstance().logout(RuntimeEnvironment.getApplication());
		Activity signIn = Robolectric.buildActivity(WeiTuLogInActivity.class).setup().get();
		Activity register = open(signIn, R.id.newtv_reg);
		type(register, R.id.et_regphonenumber, "13900000012");
		register.findViewById(R.id.tv_sendcode).performClick();
		StartHarness.settle(500);
		String code = sServer.lastSmsCode("13900000012");
		type(register, R.id.et_reg_code, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.et_regpassword, "secret1");
		register.findViewById(R.id.tv_reg).performClick();
		assertShows(register, "验证码错误");
		assertFalse(MWTAuthManager.getInstance().isAuthenticated());
		assertFalse(register.isFinishing());

		Activity login = open(signIn, R.id.newtv_login);
		type(login, R.id.et_username, "13900000012");
		type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.tv_Login).performClick();
		assertShows(login, "用户名或密码错误");
		assertFalse(MWTAuthManager.getInstance().isAuthenticated());
	}

	@Test
	public void leavingTheRegisterScreenBeforeItsAnswerKeepsTheAppRunning() throws Exception {
		MWTAuthManager.getInstance().logout(RuntimeEnvironment.getApplication());
		ActivityController<NewQJUserRegisterActicity> screen = Robolectric.buildActivity(NewQJUserRegisterActicity.class).setup();
		Activity register = screen.get();
		type(register, R.id.et_regphonenumber, "13900000013");
		register.findViewById(R.id.tv_sendcode).performClick();
		StartHarness.settle(500);
		type(register, R.id.et_reg_code, sServer.lastSmsCode("13900000013"));
		type(register, R.id.et_regpassword, "secret1");
		register.findViewById(R.id.tv_reg).performClick();
		// back before the server answers
		register.onBackPressed();
		screen.pause().stop().destroy();
		StartHarness.settle(1500);
		assertTrue(MWTAuthManager.getInstance().isAuthenticated());
	}

	@Test
	public void theSignInFormsShowOnceAfterARotation() throws Exception {
		Activity register = Robolectric.buildActivity(NewQJUserRegisterActicity.class).setup().recreate().get();
		Activity login = Robolectric.buildActivity(NewQjUserLoginActivity.class).setup().recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewGroup) register.findViewById(R.id.rl_newregrl)).getChildCount());
		assertEquals(1, ((ViewGroup) login.findViewById(R.id.rl_loginrl)).getChildCount());
	}

	@Test
	public void anExpiredTicketIsRenewedAndTheRequestRepeated() throws Exception {
		UserInfoData me = signedIn();
		sServer.expireTickets();
		final boolean[] done = new boolean[1];
		MWTUserManager.getInstance().refreshCurrentUserInfo(RuntimeEnvironment.getApplication(), new MWTCallback() {
			@Override
			public void success() {
				done[0] = true;
			}

			@Override
			public void failure(MWTError error) {
				throw new AssertionError(error.code + " " + error.message);
			}
		});
		StartHarness.settle(1000);
		assertTrue(done[0]);
		assertEquals(me.id, MWTUserManager.getInstance().getmCurrentUser().id);
	}

	/** Waits up to 3 s for the text on the screen (the HUD shows a message for 2 s). */
	static void assertShows(Activity screen, String text) throws Exception {
		for (int i = 0; i < 30 && !StartHarness.texts(screen.getWindow().getDecorView()).contains(text); i++) {
			StartHarness.settle(100);
		}
		assertTrue(StartHarness.texts(screen.getWindow().getDecorView()).toString(), StartHarness.texts(screen.getWindow().getDecorView()).contains(text));
	}

	/** What a new start of the app would do: the singletons read the saved state again. */
	static void restart() throws Exception {
		for (Class<?> c : new Class<?>[] { MWTAuthManager.class, MWTUserManager.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static int sPhones;

	/** Registers a new user over HTTP (as another phone would) and signs the app in as him. */
	public static UserInfoData signedIn() throws Exception {
		String phone = "1370000" + String.format("%04d", ++sPhones);
		new Seed(BackendServer.shared()).register(phone, "secret1");
		Context context = RuntimeEnvironment.getApplication();
		MWTAuthManager.getInstance().authWithUsernamePassword(context, phone, "secret1", new MWTCallback() {
			@Override
			public void success() {
			}

			@Override
			public void failure(MWTError error) {
				throw new AssertionError(error.message);
			}
		});
		StartHarness.settle(500);
		MWTUserManager.getInstance().refreshCurrentUserInfo(context, null);
		StartHarness.settle(500);
		return MWTUserManager.getInstance().getmCurrentUser();
	}
}
