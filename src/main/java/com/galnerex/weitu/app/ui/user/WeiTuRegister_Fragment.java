/*
 * Registration screen that collects a phone number, an SMS code and a password, then registers the
 * user. Tapping send or resend checks the network and phone number, starts a 60-second countdown
 * on the resend button, and asks the server for a code; failed requests end the countdown early.
 * On submit, next() validates every field before register() calls MWTAuthManager. On success it
 * starts a login, opens UsernameRigterActivity with the entered values, finishes the host activity
 * and broadcasts a login-done intent. The timer, the resend flag and the stored code are shared
 * across these steps, so countdown() must run before requestCode() because the request callbacks
 * use the timer.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTUtils;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.utils.SystemUtils;

import org.lcsky.SVProgressHUD;

public class WeiTuRegister_Fragment extends Fragment {

    private Context mContext;

    /**
     * True while the password field masks its text; each tap on the eye control flips it and swaps
     * the transformation method to match.
     */
    private boolean isHidden = true;

    private ImageView iv_clearpass;

    private ImageView iv_clearcode;

    private ImageView iv_clearrname;

    private RelativeLayout rl_loginBack;

    /**
     * The clear icons for these fields appear only while their field has text.
     */
    private EditText et_reg_code;
    private EditText et_regphonenumber;
    private EditText et_regpassword;
    private TextView reg_phone_continue_identify_button;

    private TextView tv_sendcode;
    private RelativeLayout rl_seepassword;
    private TextView tv_seepassword;
    private TextView tv_reg;
    private TextView tv_fuwu;
    /**
     * Set by next() from the code field and read later by register() and nextRegister(), so those
     * two send the value that passed validation.
     */
    private String code;

    /**
     * Created anew by each countdown() call; null until the first send, which is why onDestroyView
     * checks it before cancelling.
     */
    private CountDownTimer _timer;

    /**
     * False while the countdown ticks and true after onFinish; the resend button does nothing
     * while it is false, which blocks repeat requests inside the 60 seconds.
     */
    private boolean isRestarReqeust;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weitu_reg_fm, container, false);
        // mContext must be set before inItView, because the listeners wired there use it for
        // toasts, intents and network checks.
        mContext = getActivity();
        inItView(view);
        return view;
    }

    /**
     * The listener fields are created by instance initializers when the fragment is built, so they
     * already exist when they are attached here.
     */
    private void inItView(View view) {
        iv_clearpass = (ImageView) view.findViewById(R.id.iv_clearpass);
        iv_clearcode = (ImageView) view.findViewById(R.id.iv_clearcode);
        iv_clearrname = (ImageView) view.findViewById(R.id.iv_clearrname);
        rl_loginBack = (RelativeLayout) view.findViewById(R.id.rl_loginBack);
        rl_loginBack.setOnClickListener(backclick);
        et_reg_code = (EditText) view.findViewById(R.id.et_reg_code);
        et_reg_code.addTextChangedListener(etcodewatcher);
        et_regpassword = (EditText) view.findViewById(R.id.et_regpassword);
        et_regpassword.addTextChangedListener(etpasswatcher);
        et_regphonenumber = (EditText) view.findViewById(R.id.et_regphonenumber);
        et_regphonenumber.addTextChangedListener(et_regphonenumberw);

        tv_sendcode = (TextView) view.findViewById(R.id.tv_sendcode);
        rl_seepassword = (RelativeLayout) view.findViewById(R.id.rl_seepassword);
        tv_seepassword = (TextView) view.findViewById(R.id.tv_seepassword);

        reg_phone_continue_identify_button = (TextView) view.findViewById(R.id.reg_phone_continue_identify_button);

        tv_reg = (TextView) view.findViewById(R.id.tv_reg);
        tv_fuwu = (TextView) view.findViewById(R.id.tv_fuwu);
        tv_fuwu.setOnClickListener(tv_fuwuClick);


        tv_reg.setOnClickListener(tv_regClick);

        tv_sendcode.setOnClickListener(tv_sendcodeClick);
        rl_seepassword.setOnClickListener(tv_seepasswordClick);
        reg_phone_continue_identify_button.setOnClickListener(reg_phone_continue_identify_buttonClick);
    }


    /**
     * Shows the password clear icon when the field has text and hides it when the field is empty;
     * the code and phone watchers below do the same for their own fields.
     */
    TextWatcher etpasswatcher = new TextWatcher() {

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
            if (null != s && s.length() > 0) {
                iv_clearpass.setVisibility(View.VISIBLE);
                // The click listener is set again on each non-empty change; setting the same
                // listener again has no further effect.
                iv_clearpass.setOnClickListener(cleanpass);
            } else {
                iv_clearpass.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener cleanpass = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            et_regpassword.setText("");
        }
    };

    TextWatcher etcodewatcher = new TextWatcher() {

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
            if (null != s && s.length() > 0) {
                iv_clearcode.setVisibility(View.VISIBLE);
                iv_clearcode.setOnClickListener(cleancode);
            } else {
                iv_clearcode.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener cleancode = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            et_reg_code.setText("");
        }
    };

    TextWatcher et_regphonenumberw = new TextWatcher() {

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
            if (null != s && s.length() > 0) {
                iv_clearrname.setVisibility(View.VISIBLE);
                iv_clearrname.setOnClickListener(cleanrName);
            } else {
                iv_clearrname.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener cleanrName = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            et_regphonenumber.setText("");

        }
    };

    View.OnClickListener backclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    };

    View.OnClickListener tv_fuwuClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent(mContext, MWTLicenseActivity.class);
            startActivity(it);
        }
    };

    View.OnClickListener tv_sendcodeClick = new View.OnClickListener() {// 获取验证码

        @Override
        public void onClick(View v) {
            // Both checks return early without starting the countdown, so a bad number never locks
            // the button for 60 seconds.
            if (!SystemUtils.checkNet(mContext)) return;
            if (TextUtils.isEmpty(phoneNumber())) {
                return;
            }
            // The countdown starts before the request so that _timer exists when onSuccess or
            // onFailure calls it.
            countdown();
            requestCode(phoneNumber());
        }
    };

    View.OnClickListener reg_phone_continue_identify_buttonClick = new View.OnClickListener() {// 重发验证码

        @Override
        public void onClick(View v) {
            if (!SystemUtils.checkNet(mContext)) return;
            if (TextUtils.isEmpty(phoneNumber())) {
                return;
            }
            // Only acts once the previous countdown has finished or been ended by a failed
            // request.
            if (isRestarReqeust) {
                countdown();
                requestCode(phoneNumber());
            }
        }
    };

    View.OnClickListener tv_seepasswordClick = new View.OnClickListener() {//显示密码

        @Override
        public void onClick(View v) {
            // HideReturnsTransformationMethod shows the password as plain text;
            // PasswordTransformationMethod masks it again.
            if (isHidden) {
                et_regpassword
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                tv_seepassword.setBackgroundResource(R.drawable.eye_yes);
            } else {
                et_regpassword
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                tv_seepassword.setBackgroundResource(R.drawable.eye_no);
            }
            isHidden = !isHidden;
            et_regpassword.postInvalidate();
            // 切换后将EditText光标置于末尾
            CharSequence charSequence = et_regpassword.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
    };

    View.OnClickListener tv_regClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!SystemUtils.checkNet(mContext)) return;
            next();
        }
    };

    /**
     * Returns the field text only if MWTUtils accepts it as a cellphone number; otherwise it shows
     * a toast and returns null. Callers test the result with TextUtils.isEmpty, which treats null
     * as empty. Each call reads the field again and may show the toast again.
     */
    private String phoneNumber() {
        String phoneNumber = et_regphonenumber.getText().toString();
        if (!MWTUtils.isValidCellphoneNumber(phoneNumber)) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return null;
        }
        return phoneNumber;
    }

    private void requestCode(String phone) {
        // The HUD is dismissed in both callbacks so that any progress indicator ends when the
        // request completes.
        HttpUserManager.getInstall(mContext).sendSmsCode(phone, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String response) {
                SVProgressHUD.dismiss(mContext);
                Gson gson = new Gson();
                try {
                    // A parse failure is logged and ends the countdown.
                    SmsCodeData sms = gson.fromJson(response, SmsCodeData.class);
                    // A null parse result or a response with success true leaves the countdown
                    // running.
                    if (sms != null) {
                        if (!sms.success) {
                            // onFinish is called by hand because cancel alone does not run it. It
                            // restores the resend state and sets isRestarReqeust, then cancel
                            // stops further ticks. The label is then replaced with the get-code
                            // text.
                            _timer.onFinish();
                            _timer.cancel();
                            reg_phone_continue_identify_button.setText("获取验证码");
                            Toast.makeText(mContext, sms.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    _timer.onFinish();
                    _timer.cancel();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                SVProgressHUD.dismiss(mContext);
                _timer.onFinish();
                _timer.cancel();
                Toast.makeText(mContext, "请求验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCache(int i, String s) {

            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure stops the rest. Example: a code of "12345"
     * is rejected as not six digits, and "123456" passes.
     */
    private void next() {
        code = et_reg_code.getText().toString();
        // If the code is empty the check short-circuits, so phoneNumber() is not called and no
        // invalid-number toast appears beside this one.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneNumber())) {
            Toast.makeText(mContext, "手机号和验证码不能为空！", Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            if (!checkePassword()) {
                return;
            }
            if (!code.matches("[0-9]{6}")) {
                Toast.makeText(mContext, "请输入6位数字验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            // A password of only spaces, such as "   ", passes checkePassword because it is not
            // empty, but is caught here because trimming leaves nothing.
            if (TextUtils.isEmpty(et_regpassword.getText().toString().trim())) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "抱歉，密码不能为空格", 2.0f);
                return;
            }

            if (et_regpassword.getText().toString().contains(" ")) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "抱歉，密码中不能包含空格", 2.0f);
                return;
            }

            // Together with the next check, the accepted password lengths are 6 through 18
            // inclusive. A 5-character password is rejected and a 19-character one is rejected.
            if (et_regpassword.getText().toString().length() < 6) {
                Toast.makeText(mContext, "密码长度必须大于6位", Toast.LENGTH_SHORT).show();
                return;
            }
            if (et_regpassword.getText().toString().length() > 18) {
                Toast.makeText(mContext, "密码长度必须小于18位", Toast.LENGTH_SHORT).show();
                return;
            }
            register();
        }
    }

    private void countdown() {
        showReStart(true);
        reg_phone_continue_identify_button.setText("60秒后重发");
        // The timer runs for 60000 ms with a tick every 1000 ms. The label shows whole seconds
        // left by integer division, so 59400 ms left shows as 59.
        _timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                reg_phone_continue_identify_button.setText(millisUntilFinished / 1000
                        + "秒后重发");
                isRestarReqeust = false;
            }

            @Override
            public void onFinish() {
                reg_phone_continue_identify_button.setText("重发");
                reg_phone_continue_identify_button.setEnabled(true);
                isRestarReqeust = true;
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks so they no longer update views that are being torn down.
        if (_timer != null) {
            _timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Swaps which control is visible; true shows the resend button and hides the first send
     * button.
     */
    private void showReStart(boolean start) {
        if (start) {
            reg_phone_continue_identify_button.setVisibility(View.VISIBLE);
            tv_sendcode.setVisibility(View.GONE);
        } else {
            reg_phone_continue_identify_button.setVisibility(View.GONE);
            tv_sendcode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rejects only an empty password; whitespace and length rules are applied afterwards in
     * next().
     */
    private boolean checkePassword() {
        if (TextUtils.isEmpty(et_regpassword.getText().toString())) {
            Toast.makeText(mContext, "密码不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void register() {
        String password = et_regpassword.getText().toString();
        MWTAuthManager authManager = MWTAuthManager.getInstance();
        SVProgressHUD.showInView(mContext, "正在注册中", true);
        // phoneNumber() reads the field again here, and code holds the value next() validated.
        authManager.userRegister(mContext, phoneNumber(), password, code,
                new OnAsyncHttpResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        SVProgressHUD.dismiss(mContext);
                        // The login callbacks are empty and the next screen opens straight away
                        // without waiting for the login result.
                        ChitChatLogin.getInstall(mContext).Login(new MWTCallback() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void failure(MWTError error) {

                            }
                        });
                        showUserInfoEditActivity();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        SVProgressHUD.dismiss(mContext);
                        // Shows the failure text passed to onFailure for two seconds.
                        SVProgressHUD.showInViewWithoutIndicator(mContext, s, 2.0f);
                    }

                    @Override
                    public void onCache(int i, String s) {

                    }
                });
    }

    private void showUserInfoEditActivity() {
        // Returns without doing anything if the fragment is no longer attached, because both later
        // steps need the host activity.
        if (getActivity() == null) {
            return;
        }
        // The next screen is started first, then the current activity finishes and the broadcast
        // is sent.
        nextRegister();
        finishLogin();
    }

    private void finishLogin() {
        getActivity().finish();
        // Sent with only an action string, so any receiver registered for that action is notified.
        Intent intent = new Intent("com.galnerex.weituapp.app.ui.user.LOGINOK");
        mContext.sendBroadcast(intent);
    }

    private void nextRegister() {
        String password = et_regpassword.getText().toString();
        Intent intent = new Intent(
                mContext,
                UsernameRigterActivity.class);
        intent.putExtra("phoneNumber", phoneNumber());
        intent.putExtra("phoneCode", code);
        intent.putExtra("phonepassword", password);
        // The request code is 0, and the phone number, code and password go to the next screen as
        // extras.
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.enter_login,
                R.anim.exit_login);
    }
}
