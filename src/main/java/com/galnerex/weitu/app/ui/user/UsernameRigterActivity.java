/*
 * Collects and saves the user's nickname during profile completion. onCreate wires the views,
 * registers a receiver that closes the screen, and reads the launch extras, prefilling the input
 * from a passed UserInfoData. Tapping next runs a fast-double-click guard and the space and length
 * checks, then uploadUserInfo sends the nickname. On success it refreshes the current user, and
 * nextCheckUser refreshes again. It then either opens UserAvatarActivity or finishes. The back key
 * is blocked, so the screen closes only through those paths or the NAMEFINISH broadcast.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.utils.SystemUtils;

import org.lcsky.SVProgressHUD;

public class UsernameRigterActivity extends Activity {


    /**
     * Intent extra keys a caller uses to pass the phone number, verification code and password to
     * this screen.
     */
    public static final String  PHONENUMBER   ="phoneNumber";
    public static final String  PHONECODE   ="phoneCode";
    public static final String  PHONEPASSWORD   ="phonepassword";
    /**
     * Key for a serializable UserInfoData; if its nickName is non-empty it prefills the input.
     */
    public static final String  UPEDIT_USER_INFO ="com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO";
    /**
     * Boolean extra key; when true the next button's label is replaced by a finish label.
     */
    public static final String      ONLYNAME =    "com.galnerex.weituapp.app.ui.user.ONLYNAME";

    private Context mContext;
    private TextView tv_goname;
    private EditText  et_regname;
    private ImageView iv_clearnewname;

    private String mPhoneNumber;
    private String mPhonePassword;
    private String mPhoneCode;
    private UserInfoData user;
    private boolean onlyName = false;


    /**
     * Broadcast action that makes an open instance close itself; a sender must use this exact
     * string, leading space included.
     */
    public static final String  NAMEFINISH= " com.galnerex.weitu.app.ui.user.name.finish";
    private FinishBroadCast finishBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usernamerigteractivity);
        mContext = this;
        initView();
        // The receiver is registered here and unregistered in onDestroy, so the two must stay
        // paired.
        receviceTopBroast();
        mPhoneNumber = getIntent().getStringExtra(PHONENUMBER);
        mPhoneCode = getIntent().getStringExtra(PHONECODE);
        mPhonePassword = getIntent().getStringExtra(PHONEPASSWORD);
        user = (UserInfoData) getIntent().getSerializableExtra(UPEDIT_USER_INFO);
         onlyName = getIntent().getBooleanExtra(ONLYNAME,false);
        if(onlyName)
            tv_goname.setText("完成");
        if (user != null)
            upUserdata();
    }

    private void initView() {
        iv_clearnewname = (ImageView) findViewById(R.id.iv_clearnewname);
        et_regname = (EditText) findViewById(R.id.et_regname);
        et_regname.addTextChangedListener(newNameWatcher);
        tv_goname = (TextView) findViewById(R.id.tv_goname);
        tv_goname.setOnClickListener(nextClickListener);
    }

    private void upUserdata() {
        if (!TextUtils.isEmpty(user.nickName)) {
            et_regname.setText(user.nickName);
        }

    }


    /**
     * Last check before upload: a nickname of 11 characters shows a too-long hint, while one of 10
     * or fewer is uploaded.
     */
    private void checkUserInfo() {
        if(!TextUtils.isEmpty(et_regname.getText().toString()))
        {
            if(et_regname.getText().toString().length()>10)
                SVProgressHUD.showInViewWithoutIndicator(mContext, "昵称长度不能大于十个字符", 2.0f);
            else
                uploadUserInfo(et_regname.getText().toString());
        }
        else
            SVProgressHUD.showInViewWithoutIndicator(mContext,"请先填写昵称",2.0f);
    }

    /**
     * Only the nickname position of updateUserInfo is filled; every other argument is null or 0.
     * With no access token, or an empty token value, nothing is sent and no message is shown.
     */
    private void uploadUserInfo(String nickName) {
        //上传服务器  修改的信息：昵称
        final MWTUserManager userManager = MWTUserManager.getInstance();
        MWTAuthManager authManager=MWTAuthManager.getInstance();
        if(authManager!= null&&authManager.getAccessToken()!=null)
        {
            String  tokenValue = authManager.getAccessToken().tokenValue;
            if(!TextUtils.isEmpty(tokenValue))
            {
                // The token value is used as the numeric user id; Long.parseLong throws
                // NumberFormatException if it is not a decimal long.
                long id = Long.parseLong(tokenValue);
                userManager.updateUserInfo(mContext, id, null, null, nickName, null,null, null,0, null, null, null, null, null, null, null, null, null, new MWTCallback() {
                    @Override
                    public void success() {
                       // Refreshes the cached current user after the save succeeds, before the
                       // avatar check in nextCheckUser.
                       userManager.refreshCurrentUserInfo(mContext, new MWTCallback() {
                           @Override
                           public void success() {
                               Toast.makeText(mContext,"昵称保存成功",Toast.LENGTH_SHORT).show();
                               nextCheckUser();
                           }

                           @Override
                           public void failure(MWTError error) {
                               Toast.makeText(mContext,"获取用户信息失败，请重试",Toast.LENGTH_SHORT).show();
                           }
                       });
                    }

                    @Override
                    public void failure(MWTError error) {
                        //上传失败
                        Toast.makeText(mContext,"昵称保存失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Refreshes the user again, then branches on avatar state. Without an avatar it starts
     * UserAvatarActivity, passing the typed nickname, and this screen stays open behind it. With
     * an avatar it closes itself.
     */
    private void nextCheckUser(){
        final MWTUserManager userManager = MWTUserManager.getInstance();
        userManager.refreshCurrentUserInfo(mContext, new MWTCallback() {
            @Override
            public void success() {
           if(!userManager.isUserAvatar()){
               Intent intent = new Intent();
               intent.setClass(mContext,UserAvatarActivity.class);
               intent.putExtra("fromusernameActivityname",et_regname.getText().toString());
               startActivity(intent);

           }else
           {
               UsernameRigterActivity.this.finish();
           }
            }

            @Override
            public void failure(MWTError mwtError) {
                Toast.makeText(mContext,"获取用户信息失败，请重试",Toast.LENGTH_SHORT).show();

            }
        });

    }



    /**
     * super is not called, so back only shows a toast and never leaves the screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(mContext, "请先完善信息", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order: fast-double-click guard, all-blank, leading or trailing space, then
     * checkUserInfo. For example "  " fails the blank check and " ab" fails the space check.
     * substring(0,1) cannot throw here because a non-blank trimmed name has at least one
     * character.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemUtils.isFastDoubleClick())
                return;
            String  name = et_regname.getText().toString();
            if(TextUtils.isEmpty(et_regname.getText().toString().trim()))
            {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "抱歉，昵称不能为空格", 2.0f);
                return;
            }else if(name.substring(0,1).equals(" ")||name.substring(name.length()-1,name.length()).equals(" ")){
                SVProgressHUD.showInViewWithoutIndicator(mContext, "抱歉，昵称前后不能为空格", 2.0f);
            }else
            {
                checkUserInfo();
            }
        }
    };

    /**
     * Shows the clear icon only while the input has text, and re-attaches its click listener on
     * each change.
     */
    TextWatcher newNameWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s!=null&&s.length()>0)
            {
                iv_clearnewname.setVisibility(View.VISIBLE);
                iv_clearnewname.setOnClickListener(cleanNewname);
            }else
            {
                iv_clearnewname.setVisibility(View.GONE);
            }

        }
    };

    View.OnClickListener cleanNewname  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            et_regname.setText("");
        }
    };

    /**
     * Finishes the enclosing activity on any broadcast matching the filter set up in
     * receviceTopBroast.
     */
    public class FinishBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UsernameRigterActivity.this.finish();
        }
    }

    private void receviceTopBroast() {
        finishBroadCast = new UsernameRigterActivity.FinishBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NAMEFINISH);
        mContext.registerReceiver(finishBroadCast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(finishBroadCast);
    }
}
