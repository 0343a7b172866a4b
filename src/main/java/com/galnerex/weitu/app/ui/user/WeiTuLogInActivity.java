/*
 * Login landing screen that offers account login, registration, a license page, skipping login,
 * and one-tap QQ or WeChat login. For the QQ and WeChat buttons, the Umeng social SDK runs OAuth
 * and then a platform-info check, and only after both succeed is the token and openid sent to
 * MWTAuthManager. The current user profile is then refreshed, and isCheckUser sends the user to
 * fill in a missing name or avatar, or broadcasts LOGINOK. The activity's own LoginOkReceiver
 * catches LOGINOK and closes the screen; it is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.common.SharedPreUtil;
import com.galnerex.weitu.app.utils.ProgressUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.lcsky.SVProgressHUD;

/**
 * 登录页
 */
public class WeiTuLogInActivity extends Activity {
	/**
	 * Broadcast action sent by finishLogin; any registered LoginOkReceiver finishes its activity
	 * when it arrives.
	 */
	public static final String LOGINOK = "com.galnerex.weituapp.app.ui.user.LOGINOK";
	private TextView tv_support;
	private TextView newtv_login;
	private TextView newtv_reg;

	private ImageView  newweitu_qqLoginButton;
	private ImageView   newweitu_wxLoginButton;
	private boolean isShow = false;
	private LoginOkReceiver loginReceiver;
	private Context mContext;
	private String wxappid="YOUR_WX_APP_ID";
	private String wxappsc="YOUR_WX_APP_SECRET";
	/**
	 * Shared social SDK controller; the handlers that wxLogin and qqLogin add land in its config,
	 * which onActivityResult and the login methods look up by request code.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private RelativeLayout rl_skipLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newqhloginhome);
		mContext = this;
		SharedPreUtil.initSharedPreference(mContext.getApplicationContext());
		// Registered before InitView wires the buttons, so a login that completes from this screen
		// is always heard.
		loginReceiver = new LoginOkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(LOGINOK);
		registerReceiver(loginReceiver, filter);
		InitView();

	}
	
private void InitView() {
	tv_support=(TextView)findViewById(R.id.tv_support);
	tv_support.setOnClickListener(supportclick);
// 版权点击跳转
	newtv_login = (TextView) findViewById(R.id.newtv_login);
	newtv_reg = (TextView) findViewById(R.id.newtv_reg);

	newweitu_qqLoginButton = (ImageView) findViewById(R.id.newweitu_qqLoginButton);
	newweitu_wxLoginButton = (ImageView) findViewById(R.id.newweitu_wxLoginButton);
	rl_skipLogin = (RelativeLayout) findViewById(R.id.rl_skipLogin);
	newtv_login.setOnClickListener(LogInClick);
	newtv_reg.setOnClickListener(RegisterClick);
	newweitu_wxLoginButton.setOnClickListener(WXLogInClick);
	newweitu_qqLoginButton.setOnClickListener(QQLogInClick);
	// Skip login sends a broadcast and closes this screen without any authentication.
	rl_skipLogin.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent("com.galnerex.galnerex.tuqu.ui.circle,SetLogin");
			mContext.sendBroadcast(intent);
			finish();
		}
	});
}
	//跳转版权界面
	View.OnClickListener supportclick=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, MWTLicenseActivity.class);
			startActivity(intent);
		}
	};
//QQ登录按钮点击事件
	
	View.OnClickListener QQLogInClick = new View.OnClickListener() {
		// The progress HUD is shown here and dismissed inside qqLogin, either when OAuth starts,
		// on error, or when the client is missing.
		public void onClick(View v) {
			SVProgressHUD.showInView(mContext, "登录中，请稍后...", true);
			qqLogin();
		}
	};
// 微信登录点击事件
	View.OnClickListener WXLogInClick = new View.OnClickListener() {
		public void onClick(View v) {
			SVProgressHUD.showInView(mContext, "登录中，请稍后...", true);
			wxLogin();
		}
	};

//跳转登录界面
	View.OnClickListener LogInClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, NewQjUserLoginActivity.class);
			startActivity(intent);
		}
	};
//跳转注册界面
	View.OnClickListener RegisterClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, NewQJUserRegisterActicity.class);
			startActivity(intent);
		}
	};
	/**
	 * Number of key events seen by the exit dialog's listener; exit() resets it whenever a new
	 * dialog is shown.
	 */
	int count=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is routed to exit() and super is not called, so the default back handling never
		// starts from this key press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME){
			Log.i("", "KeyEvent.KEYCODE_HOME");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child returning RESULT_OK closes this screen with the same result. The code still
		// falls through to the SSO forwarding below.
		if (resultCode == RESULT_OK) {
			Log.e("mwtauthselectactivity","------>4");
			setResult(RESULT_OK);
			this.finish();
		}


		// The SDK's OAuth flow only completes if the matching handler receives the client's result
		// here, found by request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}

	private long exitTime;
	public void exit() {
		// A press more than 1500 ms after the last dialog shows a 1.5 s "press again" dialog.
		// Example: presses at t=0 and t=3000 each show a new dialog, while a press at t=1000 does
		// nothing here.
		if ((System.currentTimeMillis() - exitTime) > 1500) {
			count=0;
			ProgressUtils.showDialog(mContext, "再按一次退出应用",1.5f);
			exitTime = System.currentTimeMillis();
			// Stop and exit statistics are reported on this first press, before the user confirms
			// leaving.
			StatisticsManger.getInstall(mContext).stopApp("e", null);
			StatisticsManger.getInstall(mContext).exitApp();

			ProgressUtils.onKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					 // Counts every key event the dialog delivers. The exit broadcast fires on the
					 // call where the count reaches 2 with the back key, then the screen finishes.
					 count++;
					if (keyCode == KeyEvent.KEYCODE_BACK&&count==2) {
						Intent intent = new Intent("com.galnerex.weitu.ui.exit");
						mContext.sendBroadcast(intent);
						finish();
						return true;
					}
					return false;
				}
			});
		}

		

	}

	/**
	 * A new WeChat handler is built and added on every tap, so the config lookup below always sees
	 * one after this call.
	 */
	public  void wxLogin(){
		//添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,wxappid,wxappsc);
		// 设置微信授权的时候是否需要刷新refresh_token
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

		// 10085: 微信授权的请求码
		if(mController.getConfig().getSsoHandler(10085) != null){
			if(!mController.getConfig().getSsoHandler(10085).isClientInstalled()){
				SVProgressHUD.dismiss(mContext);
				SVProgressHUD.showInViewWithoutIndicator(mContext, "请先安装微信客户端", 2.0f);
			}else{
				mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						// The HUD is dropped once OAuth starts, because the WeChat client takes
						// over the screen.
						SVProgressHUD.dismiss(mContext);
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA share_media) {
						SVProgressHUD.dismiss(mContext);
					}
					@Override
					public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
						final String access_token = bundle.getString("access_token");
						final String openid = bundle.getString("openid");
						// The platform-info call acts as a check. Its map is not read, and login
						// continues only on status 200 with a non-null map; other statuses are
						// just logged.
						mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener(){
							@Override
							public void onStart() {
							}
							@Override
							public void onComplete(int status, Map<String,Object> info) {
								if(status == 200 && info != null){
									wxLoginUpParam(access_token,openid);
								}else{
									Log.d("TestData","发生错误："+status);
								}
							}

						});
					}
					@Override
					public void onCancel(SHARE_MEDIA share_media) {

					}

				});
			}
		}
		else{
			SVProgressHUD.showInViewWithoutIndicator(mContext, "登录失败请重试", 2.0f);
		}
	}
	private void wxLoginUpParam(String accessToken,String openId){
		SVProgressHUD.showInView(mContext, "登录中，请稍候...", true);
		// The server exchanges the WeChat token and openid for an app session.
		MWTAuthManager.getInstance().authWithWeiXin(mContext, accessToken, openId, new MWTCallback() {
			@Override
			public void success() {
				SVProgressHUD.dismiss(mContext);
				// The chat login result is ignored through empty callbacks, and the profile
				// refresh below starts without waiting for it.
				ChitChatLogin.getInstall(mContext).Login(new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError e) {

					}
				});
				showUserInfoEditActivity();
			}
			
			@Override
			public void failure(MWTError e) {
				SVProgressHUD.dismiss(mContext);
				// The server error's message is shown for 2 seconds, and the user stays on this
				// screen.
				SVProgressHUD.showInViewWithoutIndicator(mContext, e.getMessage(), 2.0f);
				
			}
		});
	}
	 
	public  void qqLogin(){
		//添加QQ平台
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqHandler.addToSocialSDK();

		// 5658: QQ授权的请求码
		if(mController.getConfig().getSsoHandler(5658) != null){
			// Defaults to true, so if isClientInstalled throws, the flow still goes on to OAuth.
			boolean install =true;
			try {
				 install =mController.getConfig().getSsoHandler(5658).isClientInstalled();
			}catch (Exception e){

			}
			if(!install){
				SVProgressHUD.dismiss(mContext);
				SVProgressHUD.showInViewWithoutIndicator(mContext, "请先安装QQ客户端", 2.0f);
			}else {
				mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						SVProgressHUD.dismiss(mContext);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA share_media) {
						SVProgressHUD.dismiss(mContext);

					}

					@Override
					public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
						// Token and openid are captured here for qqLoginUpParam, because the
						// nested platform-info callback runs later.
						final String access_token = bundle.getString("access_token");
						final String openid = bundle.getString("openid");

						mController.getPlatformInfo(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status, Map<String, Object> info) {
								if (status == 200 && info != null) {
									qqLoginUpParam(access_token, openid);
								} else {
									Log.d("TestData", "发生错误：" + status);
								}
							}

						});
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {

					}

				});


			}
		}else{
			SVProgressHUD.showInViewWithoutIndicator(mContext, "登录失败请重试", 2.0f);
		}
	}
	private void qqLoginUpParam(String accessToken,String openid){

		SVProgressHUD.showInView(mContext, "登录中，请稍候...", true);
		// Same sequence as the WeChat path, but it authenticates with the QQ token and openid.
		MWTAuthManager.getInstance().authWithQQ(mContext, accessToken, openid, new MWTCallback() {
			@Override
			public void success() {
				SVProgressHUD.dismiss(mContext);
				ChitChatLogin.getInstall(mContext).Login(new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError e) {

					}
				});
				showUserInfoEditActivity();
			}
			
			@Override
			public void failure(MWTError e) {
				SVProgressHUD.dismiss(mContext);
				SVProgressHUD.showInViewWithoutIndicator(mContext, e.getMessage(), 2.0f);
				
			}
		});
	}

	private  void showUserInfoEditActivity(){
		SVProgressHUD.showInView(mContext, "登录中，请稍候...", true);
		// The profile must be fresh before isCheckUser, because that check reads the name and
		// avatar flags of the current user.
		MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
			@Override
			public void success() {
				SVProgressHUD.dismiss(mContext);
				isCheckUser();

			}

			@Override
			public void failure(MWTError e) {
				SVProgressHUD.dismiss(mContext);
				// On failure a toast asks the user to log in again, and no redirect happens.
				Toast.makeText(mContext, e.getMessageWithPrompt("获取用户数据失败,请再登陆一次！"), Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void isCheckUser(){
		// Checks are ordered so the first branch wins. Example: a user with neither field opens
		// the name screen without ONLYNAME; a user with an avatar but no name gets ONLYNAME=true;
		// only a user with both reaches finishLogin. In the first three cases this screen stays
		// open.
		if (!MWTUserManager.getInstance().isUserName() && !MWTUserManager.getInstance().isUserAvatar()) {//名字 头像都无
			UserInfoData userinfo = MWTUserManager.getInstance().getmCurrentUser();
			Intent intent = new Intent(this, UsernameRigterActivity.class);
			// Each redirect passes the refreshed user object under the same key, for the next
			// screen to edit.
			intent.putExtra("com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO", userinfo);
			startActivity(intent);
		} else if (!MWTUserManager.getInstance().isUserName()) {//缺少名字
			UserInfoData userinfo = MWTUserManager.getInstance().getmCurrentUser();
			Intent intent = new Intent(this, UsernameRigterActivity.class);
			intent.putExtra("com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO", userinfo);
			intent.putExtra("com.galnerex.weituapp.app.ui.user.ONLYNAME", true);
			startActivity(intent);
		} else if (!MWTUserManager.getInstance().isUserAvatar()) {//缺少头像
			UserInfoData userinfo = MWTUserManager.getInstance().getmCurrentUser();
			Intent intent = new Intent(this, UserAvatarActivity.class);
			intent.putExtra("com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO", userinfo);
			// This extra key uses a different prefix from the other keys here, and it must match
			// the key UserAvatarActivity reads.
			intent.putExtra("com.galnerex.weitu.app.ui.user.ONLYAVATAR", true);
			startActivity(intent);
		} else {
			finishLogin();
		}



	}

	
	private void finishLogin() {
		// LOGINOK also reaches this activity's own receiver, which is what closes it after a full
		// login.
		Intent loginBroadCast = new Intent(LOGINOK);
		mContext.sendBroadcast(loginBroadCast);
		Intent login=new Intent("com.galnerex.weitu.LoginSuccess");
		// The Frush and Selection extras are consumed by whatever handles the LoginSuccess action.
		login.putExtra("Frush",true );
		login.putExtra("Selection",0);
		mContext.sendBroadcast(login);
	}


	/**
	 * Inner, non-static receiver, so it can finish the enclosing activity instance that registered
	 * it.
	 */
	public class LoginOkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			WeiTuLogInActivity.this.finish();
		}

	}

}
