/*
 * Shows the categories of one feed as a pull-to-refresh list, with the feed id and title taken
 * from the launching intent and the rows filled by the category request made through HomeManager.
 * The first load, getHomeClassify, also drives the error page: it shows it with a retry click on
 * failure and hides it on success. Pulls in either direction call refreshMore, which requests the
 * same list again without touching the error page. Both paths parse the JSON reply with Gson,
 * replace the adapter's whole list, dismiss the progress HUD and end the refresh animation.
 */
package com.galnerex.galnerex.tuqu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.protocol.HomeClassifyResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.ErrorPageManager;

import org.lcsky.SVProgressHUD;

public class TourismClassifyActivity extends MWTBase2Activity {

    /**
     * Comes from the intent and is sent with every category request and handed to the adapter, so
     * it must be read before initView runs.
     */
    private String mFeedId;
    private String mCategoryName;
    private Context mContext;
    private PullToRefreshListView pullToRefreshListView;
    private TourismClassifyAdapter adapter;
    private ErrorPageManager mErrorPageManager;
    private FrameLayout _fragmentContainer;

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism_classify);
        mContext = this;
        // Must come before setTitleText and initView, because the title and the adapter's feed id
        // read the fields it fills; a missing extra leaves them null.
        initExtra();
        setTitleText(mCategoryName);
        initView();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_tourism);
        adapter = new TourismClassifyAdapter(mContext,mFeedId);
        pullToRefreshListView.setAdapter(adapter);
        mErrorPageManager = new ErrorPageManager(this, this);
        mErrorPageManager.setErrorView(R.id.error_page);
        // Loads the list once when the screen opens; later loads come only from pull gestures or
        // the error page's retry.
        getHomeClassify();
        // Pulling down and pulling up do the same thing: both reload the full category list rather
        // than fetching a further page.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMore();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMore();
            }
        });
    }
    private void initExtra(){
        mFeedId = getIntent().getStringExtra("feedId");
        mCategoryName = getIntent().getStringExtra("categoryName");
    }

    /**
     * Reloads for a pull gesture; unlike getHomeClassify it leaves the error page as it is, so a
     * failed pull only stops the spinner and keeps the current rows.
     */
    public void refreshMore() {
        HomeManager.getInstall(mContext).getHomeClassifyInfo(mFeedId,new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String output) {

                HomeClassifyResult mClassifyResult = new Gson().fromJson(output,HomeClassifyResult.class
                );
                // Swaps in the whole new list; the adapter notifies the list view itself.
                adapter.setHomeClassifies(mClassifyResult.categories);
                SVProgressHUD.dismiss(mContext);
                stopRefreshAnimation();
            }

            @Override
            public void onFailure(int httpCode, String error) {
                SVProgressHUD.dismiss(mContext);
                stopRefreshAnimation();
            }

            @Override
            public void onCache(int code, String output) {

            }
        });
    }

    /**
     * First-load request; on failure the error page is shown and its click calls this method
     * again, setting the same retry handler on each failure until one succeeds.
     */
    public void getHomeClassify() {
        HomeManager.getInstall(mContext).getHomeClassifyInfo(mFeedId,new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String output) {

                HomeClassifyResult mClassifyResult = new Gson().fromJson(output,HomeClassifyResult.class
                );
                adapter.setHomeClassifies(mClassifyResult.categories);
                SVProgressHUD.dismiss(mContext);
                stopRefreshAnimation();
                // Hiding here clears an error page left by an earlier failed attempt.
                mErrorPageManager.hideVisibility();
            }

            @Override
            public void onFailure(int httpCode, String error) {
                SVProgressHUD.dismiss(mContext);
                stopRefreshAnimation();
                mErrorPageManager.showVisibility();
                mErrorPageManager.setErrorPageOnclikc(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHomeClassify();
                    }
                });
            }

            @Override
            public void onCache(int code, String output) {

            }
        });
    }
    /**
     * Both outcomes of both requests end here so the pull-to-refresh indicator never stays
     * running; the null check covers the list view not having been found.
     */
    private void stopRefreshAnimation()
    {
        if(pullToRefreshListView!=null)
        {
            pullToRefreshListView.onRefreshComplete();
        }
    }
}
