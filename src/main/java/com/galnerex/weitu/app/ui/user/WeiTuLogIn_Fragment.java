/*
 * Runs the login screen: a username/password form plus QQ and WeChat sign-in, with all three
 * routes ending in the same follow-up. Each route authenticates through MWTAuthManager, starts a
 * chat-service login whose result is ignored, and then refreshes the current user's info through
 * showUserInfoEditActivity. When that refresh succeeds, isCheckUser closes the host activity,
 * sends three login broadcasts, and on a background thread opens a name or avatar setup screen if
 * the profile lacks one. The SVProgressHUD overlay is shown when a login starts and is dismissed
 * by the failure handlers or by finishLogin. The typed username is saved to shared preferences
 * before authentication and prefilled the next time the view is built.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.bean.UserEntity;
import com.galnerex.weitu.app.ui.common.SharedPreUtil;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.lcsky.SVProgressHUD;

public class WeiTuLogIn_Fragment extends Fragment{
	private static final int EDIT_USER_INFO = 2240803;
	/**
	 * Broadcast action sent by finishLogin along with the other two login intents.
	 */
	public static final String LOGINHOME = "com.galnerex.galnerex.tuqu.ui.LOGINHOME";
	private ImageView iv_clearname,iv_clearpassword,weitu_qqLoginButton,weitu_wxLoginButton;
	private Context mContext;
	private RelativeLayout rl_loginBack;
	private EditText et_username,et_password;
	private TextView tv_forgetpassword,tv_Login;
	/**
	 * Incremented each time refreshing the user info fails after authentication.
	 */
	private int count =0;
    /**
     * Umeng social controller; the SSO handlers added in wxLogin and qqLogin are looked up through
     * this controller's config and used for its OAuth calls.
     */
    private UMSocialService mController =UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * WeChat app id and secret handed to UMWXHandler in wxLogin.
     */
    private String wxappid = "YOUR_WECHAT_APP_ID";
    private String wxappsc = "YOUR_WECHAT_APP_SECRET";
    
   @Override
   @Nullable
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
	 View view = inflater.inflate(R.layout.weitu_login_fm, container, false);
		mContext=getActivity();
		// Must run before InitView, which reads the saved user through
		// SharedPreUtil.getInstance().
		SharedPreUtil.initSharedPreference(mContext.getApplicationContext());
		InitView(view);
		return view;
	}
	private void InitView(View contentView) {
		iv_clearname = (ImageView)contentView.findViewById(R.id.iv_clearname);
		iv_clearpassword = (ImageView) contentView.findViewById(R.id.iv_clearpassword);
		rl_loginBack = (RelativeLayout) contentView.findViewById(R.id.rl_loginBack);
		rl_loginBack.setOnClickListener(backclick);
		weitu_qqLoginButton = (ImageView)contentView.findViewById(R.id.weitu_qqLoginButton);
		weitu_wxLoginButton = (ImageView)contentView.findViewById(R.id.weitu_wxLoginButton);
		et_username = (EditText)contentView.findViewById(R.id.et_username);
		et_password = (EditText)contentView.findViewById(R.id.et_password);
		tv_forgetpassword = (TextView)contentView.findViewById(R.id.tv_forgetpassword);
		tv_Login = (TextView)contentView.findViewById(R.id.tv_Login);
		
		UserEntity mUser =SharedPreUtil.getInstance().getUser();
		// Prefill the last username and place the cursor at its end.
		if(!TextUtils.isEmpty(mUser.getUserName())){
			et_username.setText(mUser.getUserName());//显示上次登录用户名
			et_username.setSelection(mUser.getUserName().length());
			// The username watcher is attached only later in this method, so setText above does
			// not trigger it; the clear icon has to be shown by hand here.
			if(!TextUtils.isEmpty(mUser.getUserName())){
				iv_clearname.setVisibility(View.VISIBLE);
				iv_clearname.setOnClickListener(cleanName);
			}
		}
		
		tv_Login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hide the keyboard before login() can return early or show the HUD.
				SystemUtils.hideKeyboard(mContext,v);
				login();
			}
		});
		
		weitu_qqLoginButton.setOnClickListener(qqclick);
		weitu_wxLoginButton.setOnClickListener(wxclick);
		tv_forgetpassword.setOnClickListener(forgetpasswordclick);
		et_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field has text; re-setting the same
				// listener on every edit is harmless.
				if(s!=null&&s.length()>0){
					iv_clearname.setVisibility(View.VISIBLE);
					iv_clearname.setOnClickListener(cleanName);
				}else{
					iv_clearname.setVisibility(View.GONE);
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&s.length()>0){
					iv_clearpassword.setVisibility(View.VISIBLE);
					iv_clearpassword.setOnClickListener(cleanPassword);
				}else{
					iv_clearpassword.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Emptying the field fires the username watcher, which hides the clear icon again.
	 */
	View.OnClickListener cleanName = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(et_username!=null){
				et_username.setText("");
			}
		}
	};
	View.OnClickListener cleanPassword = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(et_password!=null){
				et_password.setText("");
			}
		}
	};
    /**
     * Back leaves the screen by finishing the whole host activity.
     */
    View.OnClickListener backclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};
	//我要登录 
	private void login() {
		
		// With no network, return before any HUD is shown or the username is saved.
		if(!SystemUtils.checkNet(mContext)){
			return;
		}
		final String username = et_username.getText().toString();
		final String psw = et_password.getText().toString();
		
		// The username is stored before authentication, so even a failed attempt is prefilled next
		// time; the password is never stored.
		UserEntity mUser = new UserEntity();
		mUser.setUserName(username);
		SharedPreUtil.getInstance().putUser(mUser);//记录登录名			
		SVProgressHUD.showInView(mContext,"登录中，请稍候...",true);
		MWTAuthManager.getInstance().authWithUsernamePassword(mContext, username, psw, new MWTCallback()
		{
            @Override
            public void success()
            {
				// The chat login is fire-and-forget; the user-info refresh below starts without
				// waiting for it, and on this path the HUD stays up until finishLogin or a failure
				// handler.
				ChitChatLogin.getInstall(mContext).Login(new MWTCallback(){
	                @Override
	                public void success()
	                {	
	                }

	                @Override
	                public void failure(MWTError error)
	                {
	                }
	            });
				//成功后 在获取用户的信息
				showUserInfoEditActivity();
                
            }
			@Override
			public void failure(MWTError error) {
				// Replace the spinner with the server's error message.
				SVProgressHUD.dismiss(mContext);
				SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessage(), 2.0F);
			}
		});	
	}
	/**
	 * 获取当前用户的详细个人信息
	 */
	private void showUserInfoEditActivity() {
		// On success hand over to isCheckUser; on failure clear the HUD and show a toast with a
		// prompt to log in again.
		MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback()
		{
           
			public void success()
            {
				isCheckUser();
            }
			@Override
			public void failure(MWTError error) {
				count++;
				SVProgressHUD.dismiss(mContext);
				Toast.makeText(mContext,error.getMessageWithPrompt("获取用户数据失败,请再登陆一次！"), Toast.LENGTH_SHORT).show();
			}
		});	
	}
	/**
	 * 微信登录
	 */
    public void wxLogin() {
    	// The WeChat handler is created and registered with the SDK on every tap, before the SSO
    	// lookup below.
    	UMWXHandler wxHandler = new UMWXHandler(getActivity(),wxappid,wxappsc); 
    	wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
        // 10085：微信 SSO 的请求码
        if(mController.getConfig().getSsoHandler(10085) !=null){
        	// The HUD shown by wxclick must be cleared before the install prompt, otherwise it
        	// would stay on screen.
        	if(!mController.getConfig().getSsoHandler(10085).isClientInstalled()){
        		SVProgressHUD.dismiss(mContext);
    			SVProgressHUD.showInViewWithoutIndicator(mContext, "请先安装微信客户端", 2.0F);
    			return;
        	}else{
		        mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
		            @Override
		            public void onStart(SHARE_MEDIA platform) {
		                // 授权开始的回调
		            	SVProgressHUD.dismiss(mContext);
		            }
		 
		            @Override
		            public void onError(SocializeException e, SHARE_MEDIA platform) {
		            	SVProgressHUD.dismiss(mContext);
		            }
		 
		            @Override
		            public void onComplete(Bundle value, SHARE_MEDIA platform) {
		                // Token and openid are captured as finals for the nested data listener and
		                // sent on to the backend.
		                final String access_token = value.getString("access_token");
		                final String openid = value.getString("openid");
		                /**
		                 * 获取微信信息
		                 */
		                mController.getPlatformInfo(mContext,SHARE_MEDIA.WEIXIN,
		                	    new SocializeListeners.UMDataListener() {
		                	 @Override
		                	 public void onStart() {
		                	 }
                
		                 	@Override
		                	public void onComplete(int status, Map<String, Object> info) {	                		
		                	 // Only status 200 with non-null info leads to backend login; anything
		                	 // else is only logged, and the HUD was already cleared in onStart.
		                	 if(status == 200 && info != null){		                    
		                		 wxLoginUpParam(access_token,openid);
		                	 }else{
		                	 	Log.d("TestData","发生错误："+status);
		                	 }
		               }
		                
	         });
		            }
		            // Cancelling the authorization does nothing; the HUD was already dismissed in
		            // onStart.
		            @Override
		            public void onCancel(SHARE_MEDIA platform) {
		            }
		        });
        	}
        }else{
        	// No WeChat SSO handler is registered, so show a retry message instead of starting
        	// OAuth.
        	SVProgressHUD.showInViewWithoutIndicator(mContext, "登录失败请重试", 2.0F);
        }
    }

    /**
     * 微信登录传参数 获取用户信息
     */
    private void wxLoginUpParam(String access_token,String openid){
		// The HUD has to be shown again here because the OAuth onStart callback dismissed it.
		SVProgressHUD.showInView(mContext,"登录中，请稍候...",true);
		MWTAuthManager.getInstance().authWithWeiXin(mContext, access_token, openid, new MWTCallback()
		{
            @Override
            public void success()
            {
            	// Unlike the password path, the HUD is dismissed as soon as authentication
            	// succeeds, before the user-info refresh.
            	SVProgressHUD.dismiss(mContext);
            	//登录聊天服务，结果忽略
				ChitChatLogin.getInstall(mContext).Login(new MWTCallback(){
	                @Override
	                public void success()
	                {	
	                }

	                @Override
	                public void failure(MWTError error)
	                {
	                }
	            });
				//成功后 在获取用户的信息
				showUserInfoEditActivity();

            }
			@Override
			public void failure(MWTError error) {
				SVProgressHUD.dismiss(mContext);
				SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessage(), 2.0F);
			}
		});
	
    }
    /**
     * QQ登录
     */
	public void qqLogin() {
		 // QQ 相关的Handler,添加QQ平台支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        // 5658：QQ SSO 的请求码
		if(mController.getConfig().getSsoHandler(5658) !=null){
	        	// Defaults to true, and an exception from isClientInstalled also counts as
	        	// installed, so only an explicit false blocks the OAuth attempt.
	        	boolean isQQ = true;
	        	try {
	        		isQQ = mController.getConfig().getSsoHandler(5658).isClientInstalled();
	        		}catch (Exception e) {
	        			isQQ = true;
	        		}
			 if(!isQQ){
				 SVProgressHUD.dismiss(mContext);
				 SVProgressHUD.showInViewWithoutIndicator(mContext, "请先安装QQ客户端", 2.0F);
	 			 return;
			 }else{
			        // Same flow as WeChat: clear the HUD on start, fetch the platform info, then
			        // log in to the backend with the token and openid.
			        mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			            @Override
			            public void onStart(SHARE_MEDIA platform) {
			                // 授权开始的回调
			            	SVProgressHUD.dismiss(mContext);
			            }
			 
			            @Override
			            public void onError(SocializeException e, SHARE_MEDIA platform) {
			            	SVProgressHUD.dismiss(mContext);
			            }
			 
			            @Override
			            public void onComplete(Bundle value, SHARE_MEDIA platform) {
			                
			            	 final String access_token = value.getString("access_token");
			                 final String openid = value.getString("openid");
			                /**
			                 * 获取QQ信息
			                 */
			                mController.getPlatformInfo(mContext,SHARE_MEDIA.QQ,
			                	    new SocializeListeners.UMDataListener() {
			                	 @Override
			                	 public void onStart() {
			                	 }
			                
			                 	@Override
			                	public void onComplete(int status, Map<String, Object> info) {	                		
			                	 // Only status 200 with non-null info continues to qqLoginUpParam;
			                	 // other results are only logged.
			                	 if(status == 200 && info != null){
			                		 qqLoginUpParam(access_token,openid);
			                	 }else{
			                	 	Log.d("TestData","发生错误："+status);
			                	 }
			               }
	                
	         });
			            }
			 
			            @Override
			            public void onCancel(SHARE_MEDIA platform) {
			            }
			        });
			 }
       }else{
        	// No QQ SSO handler is registered, so show a retry message.
        	SVProgressHUD.showInViewWithoutIndicator(mContext, "登录失败请重试", 2.0F);
        }
    }
	/**
	 * QQ登录传参数
	 */
	private void qqLoginUpParam(String access_token,String openid){
		
		// Show the HUD again, since the OAuth onStart callback cleared it.
		SVProgressHUD.showInView(mContext,"登录中，请稍候...",true);
		MWTAuthManager.getInstance().authWithQQ(mContext, access_token, openid, new MWTCallback()
		{
            @Override
            public void success()
            {
            	SVProgressHUD.dismiss(mContext);
            	//登录聊天服务，结果忽略
				ChitChatLogin.getInstall(mContext).Login(new MWTCallback(){
	                @Override
	                public void success()
	                {	
	                }

	                @Override
	                public void failure(MWTError error)
	                {
	                }
	            });
				//成功后 在获取用户的信息
				showUserInfoEditActivity();

            }
			@Override
			public void failure(MWTError error) {
				SVProgressHUD.dismiss(mContext);
				SVProgressHUD.showInViewWithoutIndicator(mContext, error.getMessage(), 2.0F);
			}
		});
	}
	/**
	 * 登录成功 
	 * 并关闭登录与注册的界面
	 */
	private void finishLogin(){
		// The host activity is finished first; mContext still refers to it and is used afterwards
		// to send the broadcasts.
		getActivity().finish();
    	Intent it = new Intent("com.galnerex.weituapp.app.ui.user.LOGINOK");
    	mContext.sendBroadcast(it);
    	Intent it_login = new Intent(LOGINHOME);
    	mContext.sendBroadcast(it_login);
    	// The success broadcast carries Frush=true and Selection=0 for its receivers.
    	Intent intent = new Intent("com.galnerex.weitu.LoginSuccess");
    	intent.putExtra("Frush", true);
    	intent.putExtra("Selection", 0);
    	mContext.sendBroadcast(intent);
    	SVProgressHUD.dismiss(mContext);
	}
	/**
	 * 登陆成功 判断用户信息资料
	 */
	private void isCheckUser() {
		// A null activity means the fragment has been detached, so skip finishLogin, which calls
		// getActivity().finish().
		if (getActivity() == null) {
			return;
		}
		finishLogin();
		// Runs after finishLogin. The cases are: no name and no avatar opens
		// UsernameRigterActivity with the user data; a name but no avatar opens UserAvatarActivity
		// with ONLYAVATAR; no name but an avatar opens UsernameRigterActivity with ONLYNAME; both
		// present starts nothing.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
			   if(!MWTUserManager.getInstance().isUserName()&&!MWTUserManager.getInstance().isUserAvatar()){
				  //如果都不存在  前往 设置用户名称  又前往添加头像
					UserInfoData data = MWTUserManager.getInstance().getmCurrentUser();
					Intent register_jump = new Intent(mContext,UsernameRigterActivity.class);
					register_jump.putExtra("com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO", data);
					startActivity(register_jump);
		     }else if(MWTUserManager.getInstance().isUserName()){//存在昵称 判断头像
		    	 if(!MWTUserManager.getInstance().isUserAvatar()){
		    		    UserInfoData data   = MWTUserManager.getInstance().getmCurrentUser();     
	                    Intent register_jump = new Intent(mContext,UserAvatarActivity.class);
	                    register_jump.putExtra("com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO", data);
	                    register_jump.putExtra("com.galnerex.weitu.app.ui.user.ONLYAVATAR", true);
	                    startActivity(register_jump);
		    	 }
		     }else if(!MWTUserManager.getInstance().isUserName()){//存在头像 不存在昵称
	    		    UserInfoData data = MWTUserManager.getInstance().getmCurrentUser();
	                Intent register_jump= new Intent(mContext,UsernameRigterActivity.class);
				    register_jump.putExtra("com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO",data);
				    register_jump.putExtra("com.galnerex.weituapp.app.ui.user.ONLYNAME", true);
				    startActivity(register_jump);
		     }
			}
		}).start();
	}
	/**
	 * 忘记密码 跳转TO 忘记密码界面
	 */
    View.OnClickListener forgetpasswordclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Opens the forgot-password screen; the login fragment stays in place underneath.
				Intent intent = new Intent();
				intent.setClass(mContext, WeiTuForgetPasswordActivity.class);
				mContext.startActivity(intent);
		}
	};
	/**
	 * qq登录回调
	 */
	View.OnClickListener qqclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same network guard as password login; the HUD shown next is cleared later by the
			// OAuth callbacks or the install check.
			boolean isConn = SystemUtils.checkNet(mContext);
			if(!isConn){
				return;
			}
			SVProgressHUD.showInView(mContext,"登录中，请稍后...",true);
			qqLogin();
		}
	};
	/**
	 * 微信登录回调
	 */
	View.OnClickListener wxclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Network guard, then show the HUD and start the WeChat flow.
			boolean isConn = SystemUtils.checkNet(mContext);
			if(!isConn){
				return;
			}
			SVProgressHUD.showInView(mContext,"登录中，请稍后...",true);
			wxLogin();
			
		}
	};
}
