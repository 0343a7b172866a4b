/*
 * Shows the users who joined one topic in a pull-to-refresh list and loads them page by page.
 * onCreate reads the topic id and member count from the intent, binds an AssertLikeMoreAdapter and
 * loads the first page. Pulling down resets the cursor and replaces the list. Pulling up fetches
 * the next page from the stored cursor and appends it. cursorIndex is the state shared between
 * requests: -1 asks for the start of the list, and each successful response overwrites it with the
 * server's lastIndex.
 */
package com.galnerex.weitu.app.ui.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.TopUsersResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.asset.AssertLikeMoreAdapter;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class TopJionUserActivity extends MWTBase2Activity {
    private AssertLikeMoreAdapter likeMoreAdapter;
    private Context mContext;
    private PullToRefreshListView refreshListView;
    private TextView tv_usersize;
    private long topic_id;
    /**
     * Paging cursor sent with every request; -1 means start from the beginning.
     */
    private long cursorIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topjionuserlayout);
        this.mContext = this;
        // initView must run before initBundle, because initBundle writes into tv_usersize and
        // would otherwise hit a null view.
        initView();
        setTitleText("参与人员");
        initBundle();
        // BOTH enables pull-down (reload) and pull-up (load more) on the same list.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.likeMoreAdapter = new AssertLikeMoreAdapter(this.mContext);
        this.refreshListView.getRefreshableView().setAdapter(this.likeMoreAdapter);
        // The first load clears the adapter; cursorIndex is still -1 here, so it starts at the
        // beginning.
        initData(true);
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor before the reload makes the request start from the first
                // page again, not after the last page loaded.
                TopJionUserActivity.this.cursorIndex = -1L;
                TopJionUserActivity.this.initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                TopJionUserActivity.this.initData(false);
            }
        });
    }

    private void initBundle() {
        String usersize = getIntent().getStringExtra("USERSIZE");
        // A missing TOPICID extra falls back to 0.
        this.topic_id = getIntent().getLongExtra("TOPICID", 0L);
        // The count label is only set when the USERSIZE extra is present and non-empty; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(usersize)) {
            this.tv_usersize.setText("参与成员(" + usersize + "人)");
        }
    }

    private void initView() {
        this.tv_usersize = (TextView) findViewById(R.id.tv_usersize);
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.more_likeRefreshListView);
    }

    private void initData(final boolean isClear) {
        // Requests up to 30 users for topic_id starting at cursorIndex; isClear decides whether
        // the result replaces or extends the adapter's list.
        CircleManager.getInstall(this.mContext).getTopicUserList(this.cursorIndex, 2, 30, this.topic_id, new OnAsyncResultListener<TopUsersResult>() {
            @Override
            public void onSuccess(TopUsersResult data) {
                if (data != null && data.data != null) {
                    // The cursor is updated before the list so the next pull-up continues after
                    // this page.
                    TopJionUserActivity.this.cursorIndex = data.data.lastIndex;
                    if (isClear) {
                        TopJionUserActivity.this.likeMoreAdapter.notifyList(data.data.users, true);
                    } else if (data.data.users.size() > 0) {
                        TopJionUserActivity.this.likeMoreAdapter.notifyList(data.data.users, false);
                    }
                    TopJionUserActivity.this.refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the cursor is left unchanged, so the next pull-up asks for the same
                // page again.
                TopJionUserActivity.this.refreshListView.onRefreshComplete();
            }

            @Override
            public void onCache(int cursor, TopUsersResult data) {
            }
        });
    }
}
