/*
 * Runs the phone-number step of sign-up. The user enters a phone number and asks for an SMS code
 * through HttpUserManager, which starts a 60-second countdown that controls when a resend is
 * allowed. Entering a six-digit code opens PhonePasswordRegisterActivity, which receives the phone
 * number and code. Every button click first rereads and validates the phone number into the shared
 * phoneNumber field before doing anything else. When the next screen returns RESULT_OK, this
 * activity passes RESULT_OK back to its own caller and closes.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTUtils;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import org.lcsky.SVProgressHUD;

public class PhotoRigterActivity extends MWTBase2Activity {
	private Context mContext;
	private EditText mPhoneNumber;
	private EditText mIndentifyCode;
	private TextView mPhoneIndentityButton;  // 点击获取验证码
	private TextView mContinueIndentityButton;  //重新获取验证码
	private TextView mNextButton;
	/**
	 * Resend gate: it starts false, every timer tick sets it to false, and onFinish sets it to
	 * true, so the resend button does nothing until a full countdown has run.
	 */
	private boolean isRestarReqeust; // 允许重新获取验证码 60 秒以后
	private InputMethodManager manager;
	/**
	 * Set on every button click from phoneNumber(). next() reads this value instead of reading the
	 * field again, and it is only reached after the value passed validation.
	 */
	private String phoneNumber;
	/**
	 * Holds the most recently started countdown, so onDestroy can cancel it. Each countdown() call
	 * replaces the reference with a new timer.
	 */
	private CountDownTimer _timer;
	private String code;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("注册");
		this.mContext = this;
		setContentView(R.layout.activity_iphone_register);
		initFindById();
		setupLicenseTextView();
		mPhoneNumber.requestFocus();
		// The keyboard starts hidden even though the phone field has just taken focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy() {
		if (null != _timer) {
			_timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // An activity only receives touches that no child view consumed, so this closes the
		 // keyboard when the user taps an empty area on ACTION_DOWN.
		 manager = ((InputMethodManager) this
		 .getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	private void initFindById() {
		mPhoneNumber = (EditText) findViewById(R.id.EditPhonetNumber);
		mIndentifyCode = (EditText) findViewById(R.id.EditIdentifyText);
		mPhoneIndentityButton = (TextView) findViewById(R.id.phone_identify_button);
		mContinueIndentityButton = (TextView) findViewById(R.id.phone_continue_identify_button);
		mNextButton = (TextView) findViewById(R.id.ActionButtonNext);

		mPhoneIndentityButton.setOnClickListener(onClickListener);
		mContinueIndentityButton.setOnClickListener(onClickListener);
		mNextButton.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Validation runs before the id is checked, so all three buttons, including Next, do
			// nothing except show the toast while the number is invalid.
			phoneNumber = phoneNumber();
			if (TextUtils.isEmpty(phoneNumber)) {
				return;
			}
			if (id == R.id.phone_identify_button) {
 				// The countdown starts before the request is sent, so the buttons swap at once
 				// whatever the network result turns out to be.
 				countdown();
				requestCode(phoneNumber);
			} else if (id == R.id.phone_continue_identify_button) {
				if (isRestarReqeust) {
					countdown();
					requestCode(phoneNumber);
				}
			} else if (id == R.id.ActionButtonNext) {
				next();
			}
		}
	};

	/**
	 * Returns the raw field text when MWTUtils accepts it as a cellphone number. Otherwise it
	 * shows a toast and returns null, which the click handler treats as empty.
	 */
	private String phoneNumber() {
		String phoneNumber = mPhoneNumber.getText().toString();
		if (!MWTUtils.isValidCellphoneNumber(phoneNumber)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return null;
		}
		return phoneNumber;
	}

	private void requestCode(final String phoneNumber) {
		// Both callbacks dismiss the SVProgressHUD for this context. A reply that parses with
		// success false shows the server's msg. A null parse result, a JsonParseException or a
		// NullPointerException is printed and otherwise ignored. Cached replies are ignored.
		HttpUserManager.getInstall(mContext).sendSmsCode(phoneNumber,
				new OnAsyncHttpResultListener() {
					
					@Override
					public void onSuccess(String s) {
						SVProgressHUD.dismiss(mContext);
						Gson gson = new Gson();
						try {
							SmsCodeData dataObject = gson.fromJson(s, SmsCodeData.class);
							if(dataObject ==null) return;
							if(!dataObject.success){
								Toast.makeText(mContext, dataObject.msg, Toast.LENGTH_SHORT).show();
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (com.google.gson.JsonParseException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, String errorResponse) {
						SVProgressHUD.dismiss(mContext);
						Toast.makeText(mContext, "请求验证码失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCache(int statusCode, String errorResponse) {
					}
				});
	}

	private void countdown() {
		showReStart(true);
		mContinueIndentityButton.setText("60秒后重发");
		// Counts 60000 ms in 1000 ms steps. On a tick with 45500 ms left, 45500 / 1000 gives 45 in
		// the label, because integer division drops the remainder.
		_timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mContinueIndentityButton.setText(millisUntilFinished / 1000 + "秒后重发");
				isRestarReqeust = false;
			}

			@Override
			public void onFinish() {
				mContinueIndentityButton.setText("重发");
				mContinueIndentityButton.setEnabled(true);
				isRestarReqeust = true;
			}
		}.start();
	}
	private void showReStart(boolean isRestart) {
		if (isRestart) { // 显示重新获取验证码按钮
			mContinueIndentityButton.setVisibility(View.VISIBLE);
			mPhoneIndentityButton.setVisibility(View.GONE);
		} else {
			mContinueIndentityButton.setVisibility(View.GONE);
			mPhoneIndentityButton.setVisibility(View.VISIBLE);
		}

	}

	private void next() {
		code = mIndentifyCode.getText().toString();
		// Both values must be non-empty, and the code must be exactly six digits. For example,
		// "123456" passes, while "12345" and "12345a" fail the regex and only show a toast.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, "手机号和验证码不能为空！", Toast.LENGTH_SHORT).show();
		}else {
			if(!code.matches("[0-9]{6}")){
				Toast.makeText(this, "请输入6位数字验证码", Toast.LENGTH_SHORT).show();
			}else {
				//将输入的code传过去
				Intent intent = new Intent(mContext, PhonePasswordRegisterActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("phoneCode", code);
				// Request code 0 is passed, but onActivityResult does not check it, so any
				// RESULT_OK from a child closes this screen.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	/**
	 * The span covers the last 10 characters, which is exactly the length of the bracketed title
	 * appended second, so only that title is clickable. The click opens MWTLicenseActivity.
	 * LinkMovementMethod is required for a ClickableSpan to receive clicks.
	 */
	private void setupLicenseTextView() {
		TextView licenseTextView = (TextView) findViewById(R.id.LicenseTextView);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("点击获取验证码代表您同意");
		ssb.append("《图趣社区服务条款》");
		ssb.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, MWTLicenseActivity.class);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// 去掉下划线
				ds.setColor(Color.RED);
				// Draws the link in red with no underline.
				ds.setUnderlineText(false);
			}
		}, ssb.length() - 10, ssb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		licenseTextView.setText(ssb);
		licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Rebuilds and resets the license text every time the activity pauses.
		setupLicenseTextView();
	}
}
