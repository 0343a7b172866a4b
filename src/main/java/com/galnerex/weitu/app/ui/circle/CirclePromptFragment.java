/*
 * Hosts the notice list in a pull-to-refresh ListView backed by CirclePromptAdapter. When the view
 * is created, and on each pull down, it requests a page with flag 0 from the cursor getCursorIndex
 * returns. A pull up requests a page with flag 1 from the first row's target creatTime plus one.
 * Both paths go through getData, whose callback stops the refresh animation and the progress HUD,
 * shows or hides the empty text, and passes the page and flag to the adapter. Tapping a row opens
 * a profile, a single circle post or an asset screen, depending on the row's dataType.
 */
package com.galnerex.weitu.app.ui.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.FriendDynamicResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.lcsky.SVProgressHUD;

public class CirclePromptFragment extends Fragment {
    private PullToRefreshListView mPullToRefreshListView;
    private CirclePromptAdapter mAdapter;
    private CircleListService mCirclListService;
    protected SharedPreferences sharedPreferences;
    /**
     * Set in onAttach and used for the adapter, the list service, the preferences and every
     * Intent, so it must be set before onCreateView runs.
     */
    private Context mContext;
    /**
     * The preferences file and key under which saveTime stores the time of the last successful
     * load.
     */
    public static final String CIRCLESHARE = "circleShare";
    public static final String CURRENTTIME = "currentTime";
    private TextView tv_empty;

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so mContext is ready when init builds the adapter and
        // sends the first request.
        mContext = getActivity();
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_prompt, container, false);
        init(view);
        return view;
    }

    private void init(View view){
        //初始化布局控件
        initFindById(view);
        // The views and adapter must exist before the listeners are set and before the first
        // request, whose callback writes to tv_empty and mAdapter.
        setRefreshListView();
        performRefresh();
    }

    private void initFindById(View view) {
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.promptListView);
        // Starts with a null list. The first flag 0 result then becomes the adapter's list.
        mAdapter = new CirclePromptAdapter(mContext,null);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(new myOnclick());

        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only the last setMode call applies: a pull down refreshes and a pull up loads more.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setRefreshListView() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /**
             * 下拉刷新
             *
             * @param refreshView
             */
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                performRefresh();
            }

            /**
             * 加载更多
             *
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                performLoadMore();
            }

        });
    }

    /**
     * Requests pages of 50 notices starting at currentIndex. flag is passed unchanged to the
     * adapter: 0 replaces the rows and 1 appends them.
     */
    private void getData(final int flag,long currentIndex) {
        mCirclListService = CircleListService.getInstall(mContext);

        mCirclListService.getPrompt(currentIndex,50,new OnAsyncResultListener<FriendDynamicResult>() {
                    @Override
                    public void onSuccess(FriendDynamicResult dataList) {
                        // The time is stored only after a successful response.
                        saveTime();
                        stopRefreshAnimation();
                        SVProgressHUD.dismiss(mContext);
                        if (dataList != null) {
                            ArrayList<FriendDynamicData> promptArrayList = dataList.data;
                            // dataList.data is assumed non-null here. An empty page shows tv_empty
                            // unless it is loaded more onto shown rows, and is still passed on, so
                            // with flag 0 the list becomes empty.
                            if(promptArrayList.size() == 0 && (flag != 1 || mAdapter.getCount() == 0)){
                                tv_empty.setVisibility(View.VISIBLE);
                            }else{
                                tv_empty.setVisibility(View.GONE);
                            }
                            mAdapter.setPromptdataList(flag,promptArrayList);

                        } else {
                            // A null result shows the empty text but leaves the adapter's current
                            // rows in place.
                            tv_empty.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failure only ends the progress indicators, so the rows already shown
                        // stay.
                        SVProgressHUD.dismiss(mContext);
                        stopRefreshAnimation();
                    }

                    @Override
                    public void onCache(int currentIndex, FriendDynamicResult newsList) {

                    }
                }

        );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 下拉刷新
     */
    public void performRefresh() {
        // Every refresh starts from the fixed cursor getCursorIndex returns and replaces all rows.
        getData(0, getCursorIndex());
    }

    /**
     * 上拉加载更多
     */
    private void performLoadMore() {
        // With no rows there is no cursor to page from, so the pull ends at once without a
        // request.
        if (null == mAdapter || mAdapter.getCount() == 0) {
            stopRefreshAnimation();
            return;
        }
        // The cursor comes from row 0. Its target creatTime plus one is sent, so a creatTime of
        // 1000 requests from 1001.
        FriendDynamicData lastItem = (FriendDynamicData) mAdapter.getItem(0);
        if(lastItem != null)
            getData(1, lastItem.target.creatTime+1);
    }

    private void stopRefreshAnimation() {
        if (null != mPullToRefreshListView)
            mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * The preferences are opened lazily and only when a context exists. getCursorIndex shares the
     * same field.
     */
    private void saveTime(){

        if (sharedPreferences == null) {
            if (null != mContext)
                sharedPreferences = mContext.getSharedPreferences(CIRCLESHARE, Context.MODE_PRIVATE);
        }
        if (null != sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(CURRENTTIME, System.currentTimeMillis());

            editor.commit();
        }
    }
    /**
     * Returns the time in milliseconds, in the default time zone, of the literal date parsed
     * below. The stored load time is read, but the value returned does not depend on it.
     */
    private long getCursorIndex(){

        if (sharedPreferences == null) {
            if (null != mContext)
                sharedPreferences = mContext.getSharedPreferences(CIRCLESHARE, Context.MODE_PRIVATE);
        }
        long currentTime = System.currentTimeMillis();
        if(sharedPreferences != null){
            long timeInterval = sharedPreferences.getLong(CURRENTTIME, 0);
        }

        SimpleDateFormat sDateFormat = new   SimpleDateFormat ("yyyy/MM/dd hh:mm:ss");
        Date pdate = null;
        try {
            pdate = sDateFormat.parse("2014/10/11 14:50:11");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long minTime = pdate.getTime();

        return minTime;
    }

    /**
     * Empties the adapter through flag 2, then asks the service to clear its stored messages.
     */
    public void CleanList(){
        mAdapter.setPromptdataList(2, null);
        CircleListService.getInstall(mContext).cleanMessage();

    }

    /**
     * Opens a screen chosen by the row's dataType: 1 opens the notice's userId profile, 2 opens
     * CircleSingleActivity for the target, and 3 opens MWTAssetActivity for the target picture.
     * Any other type does nothing.
     */
    class  myOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if(mAdapter != null){
                // The list position is shifted down by one and kept at zero or above: position 3
                // reads row 2, and positions 0 and 1 both read row 0.
                FriendDynamicData friendDynamicData =  (FriendDynamicData)mAdapter.getItem(i-1 <= 0 ? 0 : i-1);
                if(friendDynamicData != null){
                    int act = friendDynamicData.act;    //1  关注你   2  喜欢你的照片    3  评论你的照片

                    int dataType = friendDynamicData.dataType;  //2    回复   3  照片

                    long otherUserId = friendDynamicData.userId;

                    // Rows without an operator open nothing.
                    if(friendDynamicData.operator == null) return;
                    String operatorName = friendDynamicData.operator.nickName;

                    // target may be null, for example on a follow notice.
                    long targetId = friendDynamicData.target != null ? friendDynamicData.target.id : 0;
                    // Uses the notice's own userId here, while the adapter's avatar click uses
                    // operator.id.
                    if(dataType == 1){
                        try {
                            Intent intent = new Intent(mContext, NewOtherUserActivity.class);
                            intent.putExtra("userID", String.valueOf(otherUserId));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                        e.printStackTrace();
                        }
                    }else if(dataType == 2){
                        try {
                            Intent intent = new Intent(mContext, CircleSingleActivity.class);
                            // A null target throws on target.userId. The catch below handles it,
                            // so the tap opens nothing.
                            intent.putExtra("userID", String.valueOf(friendDynamicData.target.userId));
                            intent.putExtra("user", friendDynamicData);
                            intent.putExtra("DynamicDataId", targetId);
                            intent.putExtra("sourceInfo", 1);
                            mContext.startActivity(intent);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }else if(dataType == 3){

                        // With no target, targetId is 0 and no IMAGEINFO extra is added. This
                        // branch has no try, so a failing startActivity is not caught here.
                        String picId = String.valueOf(targetId);
                        Intent intent = new Intent(mContext, MWTAssetActivity.class);
                        intent.putExtra("ARG_ASSETID", picId);
                        intent.putExtra("ARG_PARAM_TYPE", 2);
                        intent.putExtra("ARG_USER_ID",otherUserId);
                        intent.putExtra("ARG_USER_NAME",operatorName);
                        if(friendDynamicData.target != null){
                            CircleCommentContentData imageInfo = new CircleCommentContentData(friendDynamicData.target.height, friendDynamicData.target.width);
                            intent.putExtra("IMAGEINFO", imageInfo);
                        }
                        mContext.startActivity(intent);
                    }
                }
            }

        }
    }

}
