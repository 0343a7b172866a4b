/*
 * Drives a password reset by phone: the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password. Sending a code validates the number, starts a 60-second
 * countdown that swaps the send button for a resend label, and calls sendModifyPassSms; failed or
 * rejected replies end the countdown early so a new code can be requested. Submitting checks the
 * password, then next checks the phone number and code, and register calls modifyPasswordByPhone
 * behind a progress HUD, closing the screen on success. The timer callbacks, both request
 * listeners and onDestroy share _timer and isRestarReqeust.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTUtils;
import com.galnerex.weitu.app.protocol.RegisterNum;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;

import org.lcsky.SVProgressHUD;

public class WeiTuForgetPasswordActivity extends Activity {

	/**
	 * Clear icons that are visible only while their matching field holds text; the text watchers
	 * below toggle them.
	 */
	private ImageView iv_clearnpass;
	private ImageView iv_clearfcode;
	private ImageView iv_clearfname;
	private TextView tv_forseepassword;

	private RelativeLayout rl_forseepassword;
	private RelativeLayout rl_loginBack;

	private TextView tv_forsure;
	private TextView tv_sendcode;
	private TextView reg_phone_continue_identify_button;
	private EditText et_forphonenumber;
	private EditText et_forcode;
	private EditText et_fornewpassword;

	/**
	 * Verification code captured by next after it passes validation and then sent by register.
	 */
	private String code;

	private Context mContext;

	private static final int EDIT_USER_INFO = 2240803;
	
	/**
	 * Countdown from the most recent countdown call; the SMS callbacks end it early and onDestroy
	 * cancels it.
	 */
	private CountDownTimer _timer;
	/**
	 * False while a countdown ticks (reset on every tick) and true once it finishes; a resend
	 * click does nothing while it is false, including before any countdown has run.
	 */
	private boolean isRestarReqeust;
	
	/**
	 * True while the new password is masked; the eye button flips it after switching the
	 * transformation method.
	 */
	private boolean isHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weitu_forgetpassword);
		mContext = this;
		inItView();
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to the resend label after the activity is
		// gone.
		if (null != _timer) {
			_timer.cancel();
		}
		super.onDestroy();
	}

	private void inItView() {

		iv_clearnpass = (ImageView) findViewById(R.id.iv_clearnpass);
		iv_clearfcode = (ImageView) findViewById(R.id.iv_clearfcode);
		iv_clearfname = (ImageView) findViewById(R.id.iv_clearfname);
		rl_forseepassword = (RelativeLayout) findViewById(R.id.rl_forseepassword);
		rl_loginBack = (RelativeLayout) findViewById(R.id.rl_loginBack);
		rl_loginBack.setOnClickListener(backClick);

		et_forphonenumber = (EditText) findViewById(R.id.et_forphonenumber);
		et_forphonenumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The listener is attached again on every edit; attaching the same listener
				// repeatedly has no extra effect.
				if (null != s && s.length() > 0) {
					iv_clearfname.setVisibility(View.VISIBLE);
					iv_clearfname.setOnClickListener(cleanfName);
				} else {
					iv_clearfname.setVisibility(View.GONE);
				}
			}
		});
		et_forcode = (EditText) findViewById(R.id.et_forcode);
		et_forcode.addTextChangedListener(codewatcher);
		et_fornewpassword = (EditText) findViewById(R.id.et_fornewpassword);
		et_fornewpassword.addTextChangedListener(newpassword);

		tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
		reg_phone_continue_identify_button = (TextView) findViewById(R.id.reg_phone_continue_identify_button);
		tv_forseepassword = (TextView) findViewById(R.id.tv_forseepassword);
		tv_forsure = (TextView) findViewById(R.id.tv_forsure);

		tv_sendcode.setOnClickListener(tv_sendcodeClick);
		rl_forseepassword.setOnClickListener(tv_seepasswordClick);
		reg_phone_continue_identify_button
				.setOnClickListener(reg_phone_continue_identify_buttonClick);

		tv_forsure.setOnClickListener(tv_regClick);

	}
	
	 TextWatcher newpassword = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Same show-or-hide rule as the phone field, applied to the new-password clear icon.
			if (null != s && s.length() > 0) {
				iv_clearnpass.setVisibility(View.VISIBLE);
				iv_clearnpass.setOnClickListener(cleannpass);
			} else {
				iv_clearnpass.setVisibility(View.GONE);
			}
		}
	};
	
	 OnClickListener cleannpass = new OnClickListener() {
		@Override
		public void onClick(View v) {
			et_fornewpassword.setText("");
		}
	};
	
	 TextWatcher codewatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Same show-or-hide rule, applied to the code field's clear icon.
			if (null != s && s.length() > 0) {
				iv_clearfcode.setVisibility(View.VISIBLE);
				iv_clearfcode.setOnClickListener(cleanfcode);
			} else {
				iv_clearfcode.setVisibility(View.GONE);
			}
		}
	};
	
	 OnClickListener cleanfcode = new OnClickListener() {
		@Override
		public void onClick(View v) {
			et_forcode.setText("");
		}
	};

	 OnClickListener cleanfName = new OnClickListener() {
		@Override
		public void onClick(View v) {
			et_forphonenumber.setText("");
			
		}
	};
	 OnClickListener backClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	OnClickListener tv_regClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure: all-whitespace text trims to
			// empty, any space is rejected, then the untrimmed length must be 6 to 18 inclusive.
			// For example, "abc12" (5 characters) is rejected and "abc123" (6) passes.
			if (TextUtils.isEmpty(et_fornewpassword.getText().toString().trim())) {
				SVProgressHUD.showInViewWithoutIndicator(mContext,
						"抱歉，密码不能为空格",
						2f);
				return;
			} else if (et_fornewpassword.getText().toString().contains(" ")) {
				SVProgressHUD.showInViewWithoutIndicator(mContext,
						"抱歉，密码中不能包含空格",
						2f);
				return;
			} else if (et_fornewpassword.getText().toString().length() < 6) {
				Toast.makeText(
						mContext,
						"密码长度必须大于6位",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (et_fornewpassword.getText().toString().length() > 18) {
				Toast.makeText(
						mContext,
						"密码长度必须小于18位",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The text is already known to be non-empty here, so checkePassword passes and next
			// goes on to check the phone number and code.
			if (checkePassword()) {
				next();
			}
		}
	};

	OnClickListener tv_seepasswordClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// HideReturnsTransformationMethod shows the characters, and
			// PasswordTransformationMethod masks them again.
			if (isHidden) {
				// 显示为普通文本
				et_fornewpassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				tv_forseepassword.setBackgroundResource(R.drawable.eye_yes);
			} else {
				// 显示为密码
				et_fornewpassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				tv_forseepassword.setBackgroundResource(R.drawable.eye_no);
			}
			isHidden = !isHidden;
			// 刷新
			et_fornewpassword.postInvalidate();
			// 光标的位置的设定
			CharSequence text = et_fornewpassword.getText();
			// The cursor is moved to the end of the text after the display mode switches.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	};

	private boolean checkePassword() {
		if (TextUtils.isEmpty(et_fornewpassword.getText().toString())) {
			Toast.makeText(mContext, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Returns null after showing a toast when the number is not a valid cellphone number, so
	 * callers test the result with TextUtils.isEmpty.
	 */
	private String phoneNumber() {
		String phoneNum = et_forphonenumber.getText().toString();
		if (!MWTUtils.isValidCellphoneNumber(phoneNum)) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		return phoneNum;
	}
	
	OnClickListener tv_sendcodeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An invalid number shows one toast and stops here; a valid one is read a second time
			// for the request.
			if (TextUtils.isEmpty(phoneNumber())) {
				return;
			}
			// The countdown starts before the request so the button swaps at once; requestCode's
			// callbacks can rely on _timer being set, because both callers run countdown first.
			countdown();
			requestCode(phoneNumber());
		}
	};

	OnClickListener reg_phone_continue_identify_buttonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(phoneNumber())) {
				return;
			}
			// A resend runs only after the previous countdown has finished or was ended early by a
			// failed request.
			if (isRestarReqeust) {
				countdown();
				requestCode(phoneNumber());
			}
		}
	};

	/**
	 * Counts 60000 ms in 1000 ms ticks; the label shows whole seconds by integer division, so
	 * 59400 ms remaining shows 59.
	 */
	private void countdown() {
		showReStart(true);
		reg_phone_continue_identify_button.setText("60秒后重发");
		_timer = new CountDownTimer(60000, 1000) {

			public void onTick(long millisUntilFinished) {
				reg_phone_continue_identify_button.setText(millisUntilFinished/1000 + "秒后重发");
				isRestarReqeust = false;
			}

			public void onFinish() {
				reg_phone_continue_identify_button.setText("重发");
				// onFinish re-enables the resend label and sets isRestarReqeust, which lets the
				// next resend click go through.
				reg_phone_continue_identify_button.setEnabled(true);
				isRestarReqeust = true;
			}
		}.start();
	}

	/**
	 * The success body is parsed as SmsCodeData; onCache is ignored.
	 */
	private void requestCode(String phoneNum) { //发送验证码 
		HttpUserManager.getInstall(mContext).sendModifyPassSms(phoneNum,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String method) {
						SVProgressHUD.dismiss(mContext);
						com.google.gson.Gson gson = new com.google.gson.Gson();
						SmsCodeData smscode;
						try {
							smscode = gson.fromJson(method,
									SmsCodeData.class);
							// A null parse result leaves the countdown running. An explicit
							// success=false or an unparsable body resets it.
							if (null != smscode && !smscode.success) {
								// onFinish is called directly to restore the resend state at once,
								// and cancel then stops further ticks; the label text set by
								// onFinish is then replaced.
								_timer.onFinish();
								_timer.cancel();
								reg_phone_continue_identify_button
										.setText("获取验证码");
								Toast.makeText(mContext,
										smscode.msg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (com.google.gson.JsonParseException e) {
							e.printStackTrace();
							_timer.onFinish();
							_timer.cancel();
						}
					}

					@Override
					public void onFailure(int code, String message) {
						SVProgressHUD.dismiss(mContext);
						// The same early end as a rejected reply, followed by a generic failure
						// toast.
						_timer.onFinish();
						_timer.cancel();
						Toast.makeText(
								mContext,
								"请求验证码失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCache(int code, String message) {
					}

				});
	}

	/**
	 * Swaps which of the two send controls is visible; countdown only ever calls it with true, so
	 * the resend label stays in place after the first send.
	 */
	private void showReStart(boolean isShowReStart) {
		if (isShowReStart) {
			reg_phone_continue_identify_button.setVisibility(View.VISIBLE);
			tv_sendcode.setVisibility(View.GONE);
		} else {
			reg_phone_continue_identify_button.setVisibility(View.GONE);
			tv_sendcode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same check as phoneNumber but without a toast, because next shows its own message.
	 */
	private boolean nextphoneNumber() {
		String phoneNum = et_forphonenumber.getText().toString();
		if (!MWTUtils.isValidCellphoneNumber(phoneNum)) {
			return false;
		}
		return true;
	}

	private void next() { //修改密码
		code = et_forcode.getText().toString();
		if(!nextphoneNumber()){
			Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!code.matches("[0-9]{6}")) {
			Toast.makeText(
					mContext,
					"请输入6位数字验证码", Toast.LENGTH_SHORT).show();
			return;
		} 
		register();
	}

	/**
	 * The phone number is read again through phoneNumber, after next has already validated it; the
	 * HUD stays up until a callback dismisses it.
	 */
	private void register() { //修改密码
		final String regPassword = et_fornewpassword.getText().toString();
		SVProgressHUD.showInView(mContext, "修改密码中", true);
		HttpUserManager.getInstall(mContext).modifyPasswordByPhone(
				phoneNumber(), regPassword, code,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String method) {
						com.google.gson.Gson gson = new com.google.gson.Gson();
						RegisterNum registerNum;
						try {
							registerNum = gson.fromJson(method,
									RegisterNum.class);

							// A null parse result, for example from an empty body, only dismisses
							// the HUD and leaves the screen open.
							if (null != registerNum) {
								// On success a toast is shown and the activity finishes; on
								// rejection the server's msg is shown and the user stays on the
								// screen to retry.
								if (registerNum.success) {
									// register request success
									SVProgressHUD.dismiss(mContext);
									Toast.makeText(
											mContext,
											"修改成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(mContext,
											registerNum.msg,
											Toast.LENGTH_SHORT).show();
									SVProgressHUD.dismiss(mContext);
								}
							} else {
								SVProgressHUD.dismiss(mContext);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (com.google.gson.JsonParseException e) {
							e.printStackTrace();
							SVProgressHUD.dismiss(mContext);
						}

					}

					@Override
					public void onFailure(int code, String message) {
						// The failure message passed to the listener is shown for 2 seconds in
						// place of the progress HUD.
						SVProgressHUD.dismiss(mContext);
						SVProgressHUD.showInViewWithoutIndicator(
										mContext,message,
										2f);
					}

					@Override
					public void onCache(int code, String message) {

					}
				});
	}
	
	/**
	 * Delegates to finishLogin, which sends the broadcast.
	 */
	private void showUserInfoEditActivity() {
		finishLogin();
	}

	private void finishLogin() {
		// Any receiver registered for this action string gets the broadcast; the intent carries no
		// extras.
		Intent intent = new Intent("com.galnerex.weituapp.app.ui.user.LOGINOK");
		mContext.sendBroadcast(intent);
	}

}
