/*
 * Opens one category of the circle feed. It reads the category and its filters from the launching
 * Intent and picks a title. On first creation it adds either a FriendCircleFragment or a
 * CircleFragment whose arguments come from initBundle.
 */
package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.SystemUtils;

public class CicleCatoryActivity extends MWTBase2Activity {
    private Context mContext;

    private String Action;  //标题
    private  int    Position; //position
    private  double longitude;  //経
    private  double latitude; //緯
    private  boolean isgps;//是否为gps
    private  int gender ;//性别
    private boolean isMp4; //视频
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.ciclecatorylayout);
        getIntentdata();
        // The title starts as the Action text and the checks below override it; gender 1 or 2 is
        // checked last, so it wins over the "关注" and "广场" titles.
        setTitleText(Action);
        if (Action.equals("关注")){
            setTitleText("圈子");
        }

        if (Action.equals("广场")){
            setTitleText("图趣社区");
        }
        if (gender==1){
           setTitleText("帅哥");
        }
        if (gender==2){
            setTitleText("美女");
        }

        initBundle();
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // only on first creation avoids stacking a second one.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment(){
        if (Action.equals("关注")){
            FriendCircleFragment friendCircleFragment=new FriendCircleFragment();
            getFragmentManager().beginTransaction().add(R.id.rl_ciclecatory,friendCircleFragment).commit();
        }else {
            CircleFragment circleFragment=new CircleFragment();
            circleFragment.setArguments(initBundle());
            getFragmentManager().beginTransaction().add(R.id.rl_ciclecatory,circleFragment).commit();
        }

    }

    private void getIntentdata(){
       Intent intent= getIntent();
        Action=intent.getStringExtra("ACTION");
        Position=intent.getIntExtra("POSITION",0);
        longitude=intent.getDoubleExtra("LONGITUDE",0);
        latitude=intent.getDoubleExtra("LATITUDE",0);
        isgps=intent.getBooleanExtra("ISGPS",false);
        gender=intent.getIntExtra("GENDER",0);
        isMp4=intent.getBooleanExtra("ISMP4",false);
        type=intent.getIntExtra("TYPE",0);
        iscate=intent.getBooleanExtra("BOOLEAN",false);
    }

    /**
     * Read from the "BOOLEAN" extra, but initBundle always puts true under that key rather than
     * this value.
     */
    private boolean iscate;
    private Bundle initBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", Position);
        bundle.putInt("GENDER", gender);
        // The "距离" category passes the coordinates only while network or GPS is available;
        // otherwise it stores int zeros under the same keys. In both cases it sets ISGPS to true.
        if (Action.equals("距离")) {
            if (SystemUtils.checkNet(mContext)||SystemUtils.checkGps(mContext)) {
                bundle.putDouble("LATITUDE", latitude);
                bundle.putDouble("LONGITUDE", longitude);
            } else {
                bundle.putInt("LATITUDE", 0);
                bundle.putInt("LONGITUDE", 0);
            }
            bundle.putBoolean("ISGPS", true);
        } else if (Action.equals("视频")) {
            bundle.putBoolean("ISMP4", true);
            bundle.putInt("TYPE", type);
        } else {
            bundle.putString("ACTION", Action);
        }
        bundle.putBoolean("BOOLEAN",true);
        return bundle;
    }
}
