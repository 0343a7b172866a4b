/*
 * Hosts CirclePromptFragment in the promept_container layout and adds a "清空" action to the title
 * bar; tapping it clears that fragment's list.
 */
package com.galnerex.weitu.app.ui.circle;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class CirclePromptActivity extends MWTBase2Activity implements View.OnClickListener{
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Context mContext;
    private CirclePromptFragment mCirclePromptFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_prompt);
        mContext = this;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init(){
        initFragment();
        setTitle();
    }

    private void setTitle() {
        setTitleText("消 息         ");
        setRightText("清空");
        // The activity itself is the right-text listener, so the tap is routed to onClick.
        setRightTextListener(this);
    }

    private void initFragment(){
        mFragmentManager =getFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mCirclePromptFragment = new CirclePromptFragment();
        // replace removes any fragment already in the container, so mCirclePromptFragment is the
        // instance the clear action reaches.
        mFragmentTransaction.replace(R.id.promept_container, mCirclePromptFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Every click reaches CleanList whatever the view id, since the switch has only a default
        // branch.
        switch (v.getId()) {
            default:
                break;
        }
        mCirclePromptFragment.CleanList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
