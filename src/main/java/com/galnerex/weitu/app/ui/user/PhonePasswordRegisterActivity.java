/*
 * Collects and confirms a password for a phone registration whose number and verification code
 * arrive as intent extras, then registers the account and opens the avatar step. A tap on the
 * register button runs the password checks and then the extras check, and register() is called
 * only if both pass. While the auth manager's request runs, a progress HUD is shown. On success a
 * ChitChatLogin login is started with callbacks that do nothing, the avatar activity is launched
 * with number, code and password, and this screen finishes with RESULT_OK. On failure the server's
 * message is shown for two seconds.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import org.lcsky.SVProgressHUD;

public class PhonePasswordRegisterActivity extends MWTBase2Activity {

	private EditText mPasswrod;
	private EditText mConfirmPasswrod;
	private TextView mButtonRegister;
	private String mPhoneNumber;
	private String mPhoneCode;

	private static final String TAG = "PhonePasswordRegisterActivity";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String PHONEPASSWORD = "phonepassword";
	public static final String PHONECODE = "phoneCode";
	private InputMethodManager manager;
	private Context mContext;
	private static final int EDIT_USER_INFO = 2240803;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("注册");
		mContext = this;
		setContentView(R.layout.activity_phone_password_register);
		initFindById();
		// Either extra is null when the caller did not supply it; checkNumberCode() then blocks
		// registration.
		mPhoneNumber = getIntent().getStringExtra(PHONENUMBER);
		mPhoneCode = getIntent().getStringExtra(PHONECODE);
		setupLicenseTextView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only sees touches that no view consumed, so this hides the
		// keyboard when the user taps empty space.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	private void initFindById() {
		mPasswrod = (EditText) findViewById(R.id.EditPhonePasswrod);
		mConfirmPasswrod = (EditText) findViewById(R.id.confirm_password);
		mButtonRegister = (TextView) findViewById(R.id.ActionButtonRegister);
		mButtonRegister.setOnClickListener(onClickListener);
	}

	private void nextRegister() {
		String passWord = mPasswrod.getText().toString();
		Intent reset = new Intent(mContext, PhotoAvatarRigterActivity.class);
		reset.putExtra(PHONENUMBER, mPhoneNumber);
		reset.putExtra(PHONECODE, mPhoneCode);
		reset.putExtra(PHONEPASSWORD, passWord);
		startActivityForResult(reset, 0);
		overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
	}

	/**
	 * Shows no message, so missing extras make the register button do nothing visible.
	 */
	private boolean checkNumberCode() {
		boolean isTrue = true;
		if (TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mPhoneCode)) {
			isTrue = false;
		}
		return isTrue;
	}

	/**
	 * Only the first failing rule is reported, in this order: empty, mismatch, then length. For
	 * example, "abc" typed twice passes the equality test and fails with the length toast, while
	 * "abc" against "abd" gets the mismatch toast even though it is also too short.
	 */
	private boolean checkePassword() {
		boolean isTrue = true;
		String passWord = mPasswrod.getText().toString();
		String confirmPassword = mConfirmPasswrod.getText().toString();
		if (TextUtils.isEmpty(passWord)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			isTrue = false;
		} else if (!passWord.equals(confirmPassword)) {
			Toast.makeText(this, "两次输入的密码不同！", Toast.LENGTH_SHORT).show();
			isTrue = false;
		} else if (passWord.length() < 6) {
			Toast.makeText(this, "密码不能少于6个！", Toast.LENGTH_SHORT).show();
			isTrue = false;
		}
		return isTrue;
	}

	private void register() {
		String passWord = mPasswrod.getText().toString();
		MWTAuthManager authManager = MWTAuthManager.getInstance();

		SVProgressHUD.showInView(mContext, "正在注册中", true);

		authManager.userRegister(mContext, mPhoneNumber, passWord, mPhoneCode,
				new OnAsyncHttpResultListener() {
					@Override
					public void onSuccess(String content) {
						SVProgressHUD.dismiss(mContext);
						ChitChatLogin.getInstall(mContext).Login(
								new MWTCallback() {
									@Override
									public void success() {
									}

									@Override
									public void failure(MWTError error) {
									}
								});
						// Runs straight after Login is called, without waiting for either of its
						// callbacks.
						showUserInfoEditActivity();
					}

					@Override
					public void onFailure(int errorNo, String content) {
						SVProgressHUD.dismiss(mContext);
						SVProgressHUD.showInViewWithoutIndicator(mContext,
								content, 2.0f);
					}

					@Override
					public void onCache(int errorNo, String content) {
					}
				});

	}

	/**
	 * The next activity is started before this one finishes, so the password and extras are handed
	 * on before this screen closes.
	 */
	private void showUserInfoEditActivity() {
		nextRegister();
		finishLogin();
	}

	private void finishLogin() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes a RESULT_OK from the launched screen back to this activity's own caller and
		// closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The password check runs first, so its toasts appear even when the extras are
			// missing.
			if (checkePassword() && checkNumberCode()) {
				register();
			}
		}
	};

	private void setupLicenseTextView() {
		TextView textView = (TextView) findViewById(R.id.LicenseTextView);

		SpannableStringBuilder licenseText = new SpannableStringBuilder();
		licenseText.append("点击获取验证码代表您同意");

		String licenseAppandText = "《图趣社区服务条款》";
		licenseText.append(licenseAppandText);

		ClickableSpan clickspan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, MWTLicenseActivity.class);
				startActivity(intent);
			}

			// Draws the linked title red with no underline, replacing the default link styling.
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.RED);
				ds.setUnderlineText(false);
				ds.linkColor = 0;
			};
		};
		// The appended title 《图趣社区服务条款》 is exactly 10 characters, so length - 10 marks its start.
		// Changing the title's length without changing this offset would move the clickable range.
		licenseText.setSpan(clickspan, licenseText.length() - 10,
				licenseText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(licenseText);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected void onPause() {
		super.onPause();
		// Rebuilds and resets the license text every time the activity pauses.
		setupLicenseTextView();
	}
}
