package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;

/**
 * 注册的界面
 * */
public class NewQJUserRegisterActicity extends Activity {
    /**
     * Container view that receives WeiTuRegister_Fragment.
     */
    private RelativeLayout rl_newregrl;
    private Context mContext;
    private WeiTuRegister_Fragment weiTuRegister_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newqjuserregaclay);
        mContext=this;
        initView();
        // initView runs first, then on first creation the fragment is added to the rl_newregrl container. commit()
        // is asynchronous, so it attaches after onCreate returns.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        weiTuRegister_fragment=new WeiTuRegister_Fragment();
        getFragmentManager().beginTransaction().add(R.id.rl_newregrl,weiTuRegister_fragment).commit();
    }

    private void initView() {
        rl_newregrl = (RelativeLayout) findViewById(R.id.rl_newregrl);
    }
}
