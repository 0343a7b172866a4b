/*
 * Shows the ticket list for one activity. It reads the activity id from the intent and requests
 * the data through CircleManager.partList. On success it fills a header (logo, styled summary,
 * tabbed introductions, warning line) and hands the parts to PartListAdapter for the staggered
 * grid. Pull-down refresh repeats the same request, and every callback ends the refresh indicator.
 * The header views are created in initView before initData starts the request whose result writes
 * into them. Tab building keeps tv_descriptions aligned by index with partIntroduceDatas, and
 * changeSelect relies on that.
 */
package com.galnerex.weitu.app.ui.activity.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ActivityPartsData;
import com.galnerex.weitu.app.protocol.PartIntroduceData;
import com.galnerex.weitu.app.protocol.PartListData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.PartListResult;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雪场抢票
 */
public class PartListActivity extends MWTBase2Activity {

    private Context mContext;
    private RelativeLayout containerRL;
    private ImageView iv_background;
    private PullToRefreshStaggeredGridView gridview_advert;
    private PartListAdapter advertAdapter;
    private List<Object> objects;
    private View headView;
    private ImageView iv_logo;
    private TextView tv_des;
    private RelativeLayout introduceRL;
    private LinearLayout titleLL;
    private RelativeLayout titleClickRL;
    /**
     * Index i holds the description view of tab i. It is filled in the same loop that builds the
     * tabs, so it stays aligned with partIntroduceDatas.
     */
    private List<TextView> tv_descriptions=new ArrayList<>();
    private TextView tv_content;
    private TextView tv_warn;
    private List<PartIntroduceData> partIntroduceDatas=new ArrayList<>();
    private long activityId;
    /**
     * Replaced by the server's list when one is present. If a response carries no list, the list
     * already held is kept and passed to the adapter again.
     */
    public List<ActivityPartsData> activityParts = new ArrayList<>();
    private PartListData partListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        mContext=this;
        initTitleBar();
        initView();
        initData();
        addListener();
    }

    private void initTitleBar() {
        setTitleText("雪场抢票");
    }

    private void initView() {
        containerRL = (RelativeLayout) findViewById(R.id.containerRL);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        gridview_advert= (PullToRefreshStaggeredGridView) findViewById(R.id.gridview_advert);
        //只能下拉刷新，不能上拉加载更多
        gridview_advert.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initHeadView();

    }

    private void initHeadView() {
        headView=View.inflate(mContext,R.layout.header_advert,null);
        iv_logo= (ImageView) headView.findViewById(R.id.iv_logo);
        tv_des= (TextView) headView.findViewById(R.id.tv_des);
        introduceRL=(RelativeLayout) headView.findViewById(R.id.introduceRL);
        titleLL= (LinearLayout) headView.findViewById(R.id.titleLL);
        tv_content= (TextView) headView.findViewById(R.id.tv_content);
        tv_warn= (TextView) headView.findViewById(R.id.tv_warn);
        initTip();
        gridview_advert.getRefreshableView().addHeaderView(headView);
    }

    private void initTip() {
        String content="  本活动由示例数码集团举办并全权负责，如有任何问题，请联系示例数码集团客服。";
        //带有表情的标题
        Spannable span = EaseSmileUtils.getSmiledText(mContext, content+" ");
        SpannableString spanStr = new SpannableString(span);

        Drawable drawable = getResources().getDrawable(
                R.drawable.icon_tip);
        // The tip icon is sized to a square of 12sp converted to pixels.
        drawable.setBounds(0, 0, SystemUtils.sp2px(mContext, 12),
                SystemUtils.sp2px(mContext, 12));
        ImageSpan imageSpan3 = new ImageSpan(drawable);
        // The icon replaces character 0, the first of the two leading spaces, so the line starts
        // with the icon followed by one space.
        spanStr.setSpan(imageSpan3, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_warn.setText(spanStr);
        tv_warn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {
        // The id arrives as a string extra and must parse as a long. A missing or non-numeric
        // value makes parseLong throw and onCreate fail.
        activityId = Long.parseLong(getIntent().getStringExtra(Activity_Info.ACTIVITY_ID));
        partList();
        objects=new ArrayList<>();
        for(int i=0;i<10;i++){
            objects.add(1);
        }
        advertAdapter=new PartListAdapter(mContext);
        gridview_advert.getRefreshableView().setAdapter(advertAdapter);
    }
    private void addListener() {
        gridview_advert.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Refresh reruns the same request. initPartListData clears the old tabs before
                // rebuilding them, so repeated pulls do not stack them.
                partList();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

            }
        });
    }

    // 标题选项点击
    View.OnClickListener MyOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.titleClickRL: // 标题选项
                    // The tag set in initPartListData is the tab index as an Integer, unboxed
                    // here.
                    int position= (int) v.getTag();
                    changeSelect(position);
                    break;

            }
        }
    };
    /**
     * 标题切换
     */
    private void changeSelect(int position) {
        // Shows only the selected tab's description view and hides the others. If the selected
        // entry's description is empty, tv_content keeps its previous text.
        for(int i=0;i<partIntroduceDatas.size();i++){
            if(position==i){
                tv_descriptions.get(i).setVisibility(View.VISIBLE);
            }else {
                tv_descriptions.get(i).setVisibility(View.GONE);
            }
        }
        if(!TextUtils.isEmpty(partIntroduceDatas.get(position).description)){
            tv_content.setText(partIntroduceDatas.get(position).description);
        }
        advertAdapter.notifyDataSetChanged();
    }

    /**
     * 获取雪场抢票信息
     */
    private void partList(){
        // Failure and cache callbacks also end the pull indicator, but only a successful result
        // with non-null data rebuilds the page. Cached results are not displayed.
        CircleManager.getInstall(mContext).partList(activityId, new OnAsyncResultListener<PartListResult>() {
            @Override
            public void onSuccess(PartListResult result) {
                if(result!=null&&result.data!=null){
                    partListData=result.data;
                    initPartListData();
                }
                gridview_advert.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                gridview_advert.onRefreshComplete();
            }

            @Override
            public void onCache(int code, PartListResult result) {
                gridview_advert.onRefreshComplete();
            }
        });
    }
    private void initPartListData() {
        if(partListData==null){
            return;
        }
        int tempW= SystemUtils.getDisplayWidth(mContext)[0];
        // The logo height keeps a 322:750 proportion to the screen width. A 1080-pixel width gives
        // 1080*322/750 = 463 after integer division.
        int tempH=tempW*322/750;
        RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(
                tempW, tempH);
        iv_logo.setLayoutParams(lps);
        if(!TextUtils.isEmpty(partListData.partLogoUrl)){
            Picasso.with(mContext).load(partListData.partLogoUrl).config(Bitmap.Config.RGB_565).into(iv_logo);
        }
        if(!TextUtils.isEmpty(partListData.partSummary)){
            String summary=partListData.partSummary;
            // Example: "a#QJ#b#QJ#c" splits into [a, b, c]. The even pieces a and c are drawn at
            // size 14 in white, and the odd piece b at size 18 in #ffea00. A summary that starts
            // with the marker yields an empty first piece, so the alternation still holds.
            if(summary.contains("#QJ#")){
                TextParser parser = new TextParser();
                String[] value=summary.split("#QJ#");
                for(int i= 0,j=value.length;i<j;i++){
                    if(i%2==0){
                        parser.append(value[i], 14, Color.WHITE);
                    }else{
                        parser.append(value[i], 18, Color.parseColor("#ffea00"));
                    }
                }
                parser.parse(tv_des);
            }else {
                tv_des.setText(partListData.partSummary);
            }
        }
        // All three are cleared together so that a refresh rebuilds the tabs from scratch instead
        // of adding to the earlier ones.
        partIntroduceDatas.clear();
        tv_descriptions.clear();
        titleLL.removeAllViews();
        if(!TextUtils.isEmpty(partListData.partIntroduce)){//雪场抢票role活动
            try {
                // partIntroduce is a JSON array of objects with title and description, and
                // optString yields an empty string for a missing key. A parse error stops the loop
                // and keeps the entries already added.
                JSONArray array = new JSONArray(partListData.partIntroduce);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    PartIntroduceData introduce = new PartIntroduceData();
                    introduce.title=json.optString("title");
                    introduce.description=json.optString("description");
                    partIntroduceDatas.add(introduce);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!partIntroduceDatas.isEmpty()){
            // The tabs share the width left after 24dp. For example, with a 1080-pixel width and
            // dip2px returning 72, 1008 pixels remain, so three tabs get 336 each.
            int tempW2=(SystemUtils.getDisplayWidth(mContext)[0]-SystemUtils.dip2px(mContext,24))/partIntroduceDatas.size();
            RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(
                    tempW2,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            for(int i=0;i<partIntroduceDatas.size();i++){
                // Each tab receives its index as a tag and the shared click listener. After the
                // loop, titleClickRL refers to the last tab built.
                View view=View.inflate(mContext,R.layout.layout_advert_activity,null);
                titleClickRL= (RelativeLayout) view.findViewById(R.id.titleClickRL);
                titleClickRL.setLayoutParams(lp2);
                TextView  tv_title= (TextView) view.findViewById(R.id.tv_title);
                TextView tv_description= (TextView) view.findViewById(R.id.tv_description);
                if(!TextUtils.isEmpty(partIntroduceDatas.get(i).title)){
                    tv_title.setText(partIntroduceDatas.get(i).title);
                    tv_description.setText(partIntroduceDatas.get(i).title);
                }
                tv_descriptions.add(tv_description);
                titleClickRL.setTag(i);
                titleClickRL.setOnClickListener(MyOnClick);
                titleLL.addView(view);
            }
            // The first tab starts selected, which matches the tv_content text set just below.
            for(int i=0;i<partIntroduceDatas.size();i++){
                if(i==0){
                    tv_descriptions.get(i).setVisibility(View.VISIBLE);
                }else {
                    tv_descriptions.get(i).setVisibility(View.GONE);
                }
            }
            if(!TextUtils.isEmpty(partIntroduceDatas.get(0).description)){
                tv_content.setText(partIntroduceDatas.get(0).description);
            }
        }else{
            // With no introductions, the whole introduction block is hidden.
            introduceRL.setVisibility(View.GONE);
        }
        if(partListData.activityParts!=null){
            activityParts=partListData.activityParts;
        }
        // The adapter keeps this list object itself, so the grid shows whatever activityParts
        // holds.
        advertAdapter.setDatas(activityParts);
    }
}
