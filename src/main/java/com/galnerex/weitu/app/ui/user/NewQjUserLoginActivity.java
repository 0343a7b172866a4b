/*
 * Login screen that places a WeiTuLogIn_Fragment in its container.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;

import org.lcsky.SVProgressHUD;

/**
 * 登录界面
 */
public class NewQjUserLoginActivity extends Activity {
    private RelativeLayout rl_loginrl;
    private Context mCotext;
    private WeiTuLogIn_Fragment weiTuLogIn_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newqjuserloginaclayout);
        mCotext = this;
        initView();
        // Added only on first creation; on recreation the fragment manager restores it, and adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        weiTuLogIn_fragment = new WeiTuLogIn_Fragment();
        getFragmentManager().beginTransaction().add(R.id.rl_loginrl, weiTuLogIn_fragment).commit();
    }

    private void initView() {
        rl_loginrl = (RelativeLayout) findViewById(R.id.rl_loginrl);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress HUD shown against this activity before the activity is destroyed.
        SVProgressHUD.dismiss(this);
        super.onDestroy();
    }


}
