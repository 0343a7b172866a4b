/*
 * Earnings screen: shows the account's withdrawable balance and actual money, and switches between
 * a withdraw button and a bind-WeChat button depending on whether the account already has WeChat
 * bound. The buy buttons open BuyQjCountActivity, and the withdraw buttons show a BindWXwindow
 * popup. Binding runs as a chain: the bind click shows a loading HUD, wxLogin runs the Umeng
 * WeChat OAuth, fetches the platform info, and sends openid and unionid to the server through
 * bindWx. Most outcomes end in loadbindWX re-reading the bind state from the server; the remaining
 * failure paths show the bind button directly. onActivityResult passes SSO results back to Umeng
 * so the OAuth callbacks can fire.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.AccountResult;
import com.galnerex.weitu.app.protocol.HasBindWX;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CodeData;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.DecimalFormat;
import java.util.Map;

import org.lcsky.SVProgressHUD;

/**
 * 我的图趣收益
 * 
 */
public class MyQJearningsActivity extends MWTBase2Activity {

	private Context mCotext;
	private TextView tv_bindwx;// 绑定微信
	private TextView tv_buyqjcount;// 购买图趣
	private TextView tv_gomoney;// 提现图趣
	private TextView tv_myqjcount;// 图趣币
	private TextView tv_myqjmoney;// 收益金额
	private TextView tv_newmoney;// 提现
	private TextView tv_newbuy;// 购买图趣币

	/**
	 * Shared by both buy buttons, tv_newbuy and tv_buyqjcount.
	 */
	View.OnClickListener buyclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mCotext, BuyQjCountActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Shared by both withdraw buttons; builds a new popup on every click, with this screen's
	 * layout id as the view used to show it.
	 */
	View.OnClickListener moneyClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			BindWXwindow bindWXwindow = new BindWXwindow(mCotext,R.layout.qjearningactivity);
			bindWXwindow.showmPopWindow();
		}
	};
	View.OnClickListener bindwx = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			SVProgressHUD.showInView(mCotext, "正在加载", false);
			wxLogin();

		}
	};
	/**
	 * Umeng controller used by wxLogin for OAuth and by onActivityResult for SSO callbacks; both
	 * must reach the same instance.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * WeChat app credentials handed to UMWXHandler on every wxLogin call.
	 */
	private String wxappid = "YOUR_WX_APP_ID";
	private String wxappsc = "YOUR_WX_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCotext = this;
		setTitleText("我的收益");
		setContentView(R.layout.qjearningactivity);
		initView();
		loadData();
		// Bind state decides which of tv_newmoney and tv_bindwx is visible, so it is loaded as
		// soon as the views exist.
		loadbindWX();
		OrderDBmanager.getInstans(this).start(this);
	}

	private void initView() {
		tv_bindwx = (TextView) findViewById(R.id.tv_bindwx);
		tv_buyqjcount = (TextView) findViewById(R.id.tv_buyqjcount);
		tv_myqjcount = (TextView) findViewById(R.id.tv_myqjcount);
		tv_myqjmoney = (TextView) findViewById(R.id.tv_myqjmoney);
		tv_gomoney = (TextView) findViewById(R.id.tv_gomoney);
		tv_newmoney = (TextView) findViewById(R.id.tv_newmoney);
		tv_newbuy = (TextView) findViewById(R.id.tv_newbuy);
		tv_newbuy.setOnClickListener(buyclick);
		tv_newmoney.setOnClickListener(moneyClick);
		tv_buyqjcount.setOnClickListener(buyclick);
		tv_gomoney.setOnClickListener(moneyClick);
		tv_bindwx.setOnClickListener(bindwx);
	}

	private void loadData() {
		CircleManager.getInstall(mCotext).getAccount(
				new OnAsyncResultListener<AccountResult>() {
					@Override
					public void onSuccess(AccountResult obj) {
						if (obj != null) {
							if (obj.data != null) {
								// The withdrawable balance goes to the coin view, and actualMoney
								// goes to the money view, each printed as it stands.
								tv_myqjcount.setText(obj.data.withdrawBalance
										+ "");
								tv_myqjmoney.setText(obj.data.actualMoney + "");
							}
						}
					}

					@Override
					public void onCache(int dataId, AccountResult obj) {
					}

					@Override
					public void onFailure(int errorNum, String errorMess) {
					}
				});
	}

	/**
	 * Divides size by number using float math and formats the result with two decimals, e.g. (150,
	 * 100) → 1.5f → "1.50".
	 */
	private String getmText(long size, int number) {
		DecimalFormat df = new DecimalFormat("0.00");
		String sizeText = df.format((size * 1.0f / number));
		return sizeText;
	}

	/**
	 * Same as the int overload, but divides using double math.
	 */
	private String getmText(long size, double number) {
		DecimalFormat df = new DecimalFormat("0.00");
		String sizeText = df.format((size * 1.0d / number));
		return sizeText;
	}

	public void wxLogin() {
		// Registers the WeChat handler with the Umeng SDK on every call before the SSO lookup
		// below.
		UMWXHandler wxHandler = new UMWXHandler(this, wxappid, wxappsc);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		// Looks up the SSO handler registered under request code 10085. A null handler takes the
		// failure branch at the end.
		UMSsoHandler sso = mController.getConfig().getSsoHandler(10085);
		if (sso != null) {
			// WeChat client missing: replaces the loading HUD with a two-second message, and no
			// authorization starts.
			if (!sso.isClientInstalled()) {
				SVProgressHUD.dismiss(mCotext);
				SVProgressHUD.showInViewWithoutIndicator(mCotext, "请先安装微信客户端", 2f);
			} else {
				mController.doOauthVerify(mCotext, platform,
						new SocializeListeners.UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA authPlatform) {
								// The loading HUD is hidden once authorization starts;
								// onComplete's info request dismisses it again when that request
								// finishes.
								SVProgressHUD.dismiss(mCotext);
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA authPlatform) {
								tv_newmoney.setVisibility(View.GONE);
								tv_bindwx.setVisibility(View.VISIBLE);
								SVProgressHUD.dismiss(mCotext);
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA authPlatform) {
								value.getString("access_token");
								// Only openid and unionid are used afterwards. The nested listener
								// captures them, so they must stay effectively final.
								String openid = value.getString("openid");
								String unionId = value.getString("unionid");
								mController.getPlatformInfo(mCotext,
										SHARE_MEDIA.WEIXIN,
										new SocializeListeners.UMDataListener() {

											@Override
											public void onComplete(int status,
													Map<String, Object> info) {
												SVProgressHUD.dismiss(mCotext);
												// Binds only when the info request returns status
												// 200 with data; otherwise it only refreshes the
												// bind state.
												if (status == 200 && info != null) {
													bindWx(openid, unionId);
												} else {
													loadbindWX();
												}
											}

											@Override
											public void onStart() {
											}
										});
							}

							@Override
							public void onCancel(SHARE_MEDIA authPlatform) {
								SVProgressHUD.dismiss(mCotext);
								// Cancel and error both fall back to showing the bind button and
								// hiding withdraw.
								tv_newmoney.setVisibility(View.GONE);
								tv_bindwx.setVisibility(View.VISIBLE);
							}
						});
			}
		} else {
			// No SSO handler: treated as a failed bind, with the bind button shown and a
			// two-second retry message.
			SVProgressHUD.dismiss(mCotext);
			tv_newmoney.setVisibility(View.GONE);
			tv_bindwx.setVisibility(View.VISIBLE);
			SVProgressHUD.showInViewWithoutIndicator(mCotext, "绑定失败请重试", 2f);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Without this forwarding, the OAuth listener passed to doOauthVerify would not receive
		// the result of the WeChat authorization.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks the server whether WeChat is bound: false shows the bind button and hides withdraw,
	 * true does the reverse. A null result changes nothing.
	 */
	private void loadbindWX() {
		CircleManager.getInstall(mCotext).getHasBindwx(
				new OnAsyncResultListener<HasBindWX>() {

					@Override
					public void onSuccess(HasBindWX obj) {
						if (obj != null) {
							if (!obj.data) {
								tv_newmoney.setVisibility(View.GONE);
								tv_bindwx.setVisibility(View.VISIBLE);
							} else {
								tv_newmoney.setVisibility(View.VISIBLE);
								tv_bindwx.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onCache(int dataId, HasBindWX obj) {
					}

					@Override
					public void onFailure(int errorNum, String errorMess) {
						// Concatenating "" turns a null message into the text "null" instead of
						// passing null.
						SystemUtils.showToastShort(mCotext, errorMess + "");
					}
				});

	}

	/**
	 * The response body is ignored; success and failure both re-query the bind state, so the
	 * buttons reflect what the server reports.
	 */
	private void bindWx(String openid, String unionId) {
		CircleManager.getInstall(mCotext).getAccountbind(openid, unionId,
				new OnAsyncResultListener<CodeData>() {
					@Override
					public void onSuccess(CodeData obj) {
						loadbindWX();
					}

					@Override
					public void onCache(int dataId, CodeData obj) {
						
					}

					@Override
					public void onFailure(int errorNum, String errorMess) {
						loadbindWX();
					}
				});
	}
}
