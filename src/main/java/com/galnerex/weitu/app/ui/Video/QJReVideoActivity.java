/*
 * Acts as a gate in front of the custom recording screen. If Constant.accessToken is null it shows
 * the auth_tips toast and finishes; otherwise it starts RecordActivity for a result and finishes
 * right away. From onCreate to onDestroy it holds a receiver that finishes the activity when a
 * broadcast with the action "AssertLikeMoreAdapter" arrives.
 */
package com.galnerex.weitu.app.ui.Video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.qupaicustomuidemo.RecordActivity;
import com.galnerex.weitu.app.ui.qupaicustomuidemo.session.VideoSessionClientFactoryImpl;
import com.galnerex.weitu.app.ui.qupaicustomuidemo.utils.Constant;

public class QJReVideoActivity extends Activity {

    /**
     * 录制小视频
     */
    private static final int REQUEST_CODE_CUSTOM_RECORDE = 2;
    /**
     * 关闭视频界面
     */
    public static final String CLOSEVIDEO = "com.galnerex.weitu.app.ui.Video.closeVideo";
    public final static String SETMARGIN = "com.galnerex.weitu.app.ui.Video.SETMARGIN";
    private CloseVideo closeVideo;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Registration comes before the token check, so closeVideo is set even on the early-finish
        // path, and the unregister in onDestroy always has a matching registration.
        recevieceCircleBroast();

        if (Constant.accessToken == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_tips), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // This activity finishes right after launching recording, so it stays on screen only long
        // enough to check the token.
        new RecordActivity.Request(new VideoSessionClientFactoryImpl(),null).
                startForResult(this, REQUEST_CODE_CUSTOM_RECORDE);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeVideo != null) {
            mContext.unregisterReceiver(closeVideo);
        }
    }

    private class CloseVideo extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void recevieceCircleBroast() {
        closeVideo = new CloseVideo();
        IntentFilter circleFilter = new IntentFilter();
        // The filter matches only this one action string, so only a broadcast with exactly
        // "AssertLikeMoreAdapter" reaches CloseVideo.
        circleFilter.addAction("AssertLikeMoreAdapter");
        mContext.registerReceiver(closeVideo, circleFilter);
    }

}
