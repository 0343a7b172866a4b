/*
 * Lets the user choose a gift from paged grids and send it to another user. onCreate reads the
 * recipient id, sizes the pager for two rows of cells, and then requests both the gift list and
 * the account balance. The gift list is split into pages of num gifts, and each page is wrapped in
 * a PresentFragment. The chosen id moves through the static CHOOSEID: the fragments write it and
 * the send button reads it. Sending compares the price with the balance and either opens the
 * top-up popup or calls the server. On success it returns the animation details as the activity
 * result and sends a gift message through the chat utilities.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.AccountData;
import com.galnerex.weitu.app.protocol.AccountResult;
import com.galnerex.weitu.app.protocol.Present;
import com.galnerex.weitu.app.protocol.PresentResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.userPresent;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendPresentActivity extends Activity {
    public static String USERID="SendPresentActivity.USERID";
    /**
     * Static so the fragments can set it without a reference to this activity. -1 means no gift is
     * chosen, and onDestroy resets it to that value.
     */
    public static  int CHOOSEID=-1; //被选中的礼物id
    public static  int SendPresentResult=20160926;
    private String otherId;
    private ViewPager hv_listview;
    private Context mContext;
    private RelativeLayout rl_finish;
    private RelativeLayout rl_layout;
    private ArrayList<PresentFragment> fragments; //礼物分页
    private ArrayList<Present> datas;
    private SendPresentAdapter adapter;
    private ArrayList<ArrayList<Present>> allList; //分组后的数据
    private PresentViewpagerAdapter viewpagerAdapter;
    /**
     * Gifts per page; the pager height is set for two rows of width/5 cells.
     */
    private int num=10;
    private TextView tv_count;
    private TextView tv_send;
    private RelativeLayout rl_buy;
    private AccountData accountData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.sendpresentactivity);
        this.mContext=this;

        initIntent();
        initView();
        loadData();
        loadCount();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance whenever the screen returns, for example from the purchase screen.
        // On first start this runs right after the request made in onCreate.
        if (tv_count!=null){
            loadCount();
        }
    }

    private void initIntent() {
        otherId=getIntent().getStringExtra(USERID);
    }

    private void initView() {
        int width= SystemUtils.getDisplayWidth(mContext)[0];
        // Two rows of width/5 cells plus text and padding. For example, width 1080, sp2px(12)=36
        // and dip2px(24)=72 give 216*2 + (36*2 + 72) = 576.
        int gridHeight= (width/5)*2+(SystemUtils.sp2px(mContext,12)*2+ SystemUtils.dip2px(mContext,24));

        rl_finish=(RelativeLayout) this.findViewById(R.id.rl_finish);
        rl_finish.setOnClickListener(finishClick);

        rl_layout=(RelativeLayout)findViewById(R.id.rl_layout);
        hv_listview=(ViewPager)findViewById(R.id.hv_listview);

        tv_count= (TextView) findViewById(R.id.tv_count);
        rl_buy=(RelativeLayout)findViewById(R.id.rl_buy);
        rl_buy.setOnClickListener(buyClick);
        tv_send=(TextView)findViewById(R.id.tv_send);
        tv_send.setOnClickListener(SendClick);



        // The outer container is 42dp taller than the pager.
        ViewGroup.LayoutParams params1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SystemUtils.dip2px(mContext,42)+gridHeight);
        rl_layout.setLayoutParams(params1);
        ViewGroup.LayoutParams params2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,gridHeight);
        hv_listview.setLayoutParams(params2);
    }
    View.OnClickListener finishClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void loadData() {
        OnAsyncResultListener<PresentResult> asyncResultListener=new OnAsyncResultListener<PresentResult>() {
            @Override
            public void onSuccess(PresentResult result) {
                // An empty list gives zero pages and an empty pager.
                if (result!=null&&result.data!=null){
                    if (result.data!=null){
                        datas=result.data;
                        initdata();
                        // The page count is size divided by num, rounded up: 23 gifts give 2 + 1 =
                        // 3 pages, and 20 give 2.
                        int i=result.data.size()/num;
                        if (result.data.size()%num!=0){
                            i=i+1;
                        }
                        addfragments(i);
                        // Platform fragments are used, so the platform FragmentManager is passed
                        // to the pager adapter.
                        viewpagerAdapter=new PresentViewpagerAdapter(getFragmentManager(),fragments);
                        hv_listview.setAdapter(viewpagerAdapter);
                    }
                }
            }


            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onCache(int code, PresentResult msg) {

            }
        };

        CircleManager.getInstall(mContext).getPresentList(asyncResultListener);
    }

    private void loadCount(){
        OnAsyncResultListener<AccountResult> asyncResultListener=new OnAsyncResultListener<AccountResult>() {
            @Override
            public void onSuccess(AccountResult result) {
                if (result!=null&&result.data!=null){
                    accountData=result.data;
                    // The label shows the balance as the server returns it.
                    tv_count.setText("余额: "+result.data.availBalance);

                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onCache(int code, AccountResult msg) {

            }
        };
        CircleManager.getInstall(mContext).getAccount(asyncResultListener);
    }
    View.OnClickListener buyClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(mContext,BuyQjCountActivity.class);
            startActivity(intent);
        }
    };
    View.OnClickListener SendClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (datas != null) {
                Present data=null;
                for (int i=0;i<datas.size();i++){
                    // The last matching id wins if ids repeat. While CHOOSEID is -1 nothing
                    // matches unless some gift has that id.
                    if (datas.get(i).id==CHOOSEID){
                        data=datas.get(i);
                    }
                }
                // A missing choice and a balance not yet loaded both show the same choose-a-gift
                // toast.
                if (data==null||accountData==null){
                    // 提示
                    SystemUtils.showToastShort(mContext,"请先选择礼物");
                }else {
                    // A price equal to the balance is allowed to be sent.
                    if (data.qjMoney>accountData.availBalance){
                        new QJCountfundsWindow(mContext,R.layout.sendpresentactivity).showmPopWindow();
                    }else{
                        sendPresent(data);
                    }
                }
            }
        }
    };

    private void sendPresent(final Present data){
        // With no recipient id, nothing is sent.
        if (!TextUtils.isEmpty(otherId)){
            OnAsyncResultListener<userPresent> userPresentOnAsyncResultListener=new OnAsyncResultListener<userPresent>() {
                @Override
                public void onSuccess(final userPresent userPresent) {
                    if (userPresent!=null){
                        if (userPresent.success){
                            // The result intent carries the animation URL, its duration in seconds
                            // and the gift name back to the caller.
                            if (tv_count!=null){
                                Intent intent=new Intent();
                                intent.putExtra("animation",data.animation);
                                intent.putExtra("animationSeconds",data.animationSeconds);
                                intent.putExtra("animationname",data.name);
                                setResult(Activity.RESULT_OK,intent);
                                finish();
                            }
                            JSONObject jsonObject=data.parseJsonObject();
                            // The chat message carries the gift as JSON, so the recipient's side
                            // can show it.
                            EaseCommonUtils.sendPresentMessage(otherId,jsonObject);
                            SystemUtils.showToastShort(mContext,"赠送成功"+userPresent.msg);

                        }else {
                            SystemUtils.showToastShort(mContext,"赠送失败"+userPresent.msg);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    SystemUtils.showToastShort(mContext, msg);
                }

                @Override
                public void onCache(int code, userPresent msg) {

                }
            };

            // CHOOSEID equals data.id here, because data was found by that id. Long.parseLong
            // throws if otherId is not numeric.
            CircleManager.getInstall(mContext).getUserPresent(Long.parseLong(otherId),SendPresentActivity.CHOOSEID,userPresentOnAsyncResultListener);
        }
    }



    /**
     * Each fragment gets its own page plus the full list, which it needs in order to clear the
     * choice across pages.
     */
    private void addfragments(int count) {
        fragments=new ArrayList<>();
        for(int i=0; i<count;i++){
            PresentFragment fragment=new PresentFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable(PresentFragment.LISTDATA,allList.get(i));
            bundle.putSerializable(PresentFragment.ALLDATA,datas);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    private void initdata() {
        allList=new ArrayList<>();
        int count=(datas.size()%num)==0?(datas.size()/num):((datas.size()/num)+1);  //获取fragment页面数量
        for (int i=0;i<count;i++){ //获取分组后里面的数据
            ArrayList<Present> everyfragment=new ArrayList<>();
            // j runs from i*num to (i+1)*num-1 and skips indexes past the end. With 23 gifts and
            // num 10, page 2 covers 20..29 and keeps 20..22.
            for (int j=(i*num);j<=((i+1)*num-1);j++){
                if (j<=datas.size()-1){
                    everyfragment.add(datas.get(j));
                }
            }
            allList.add(everyfragment);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static id keeps a choice from carrying over into the next time this screen
        // opens.
        CHOOSEID=-1;
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit animation must be set right after super.finish to replace the
        // default transition.
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
    }
}
