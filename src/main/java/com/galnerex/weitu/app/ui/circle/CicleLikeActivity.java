/*
 * Shows the paged list of likes for one circle item, whose id arrives as the "CICLELIKEID" extra.
 * Pull-down resets pagenum to 1 and reloads; pull-up increments pagenum and appends. downLoadData
 * hands each returned page to AssertLikeMoreAdapter.notifyList and then ends the pull indicator.
 */
package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.ImageLikedListResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.asset.AssertLikeMoreAdapter;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import java.util.List;

public class CicleLikeActivity extends MWTBase2Activity {
    private Context mContext;
    private PullToRefreshListView refreshListView;
    public List<ImageDetailLikeData> likeDatas;
    private AssertLikeMoreAdapter likeMoreAdapter;
    private long actionId;
    /**
     * One-based page index shared by both pull directions; for example, after two load-mores it is
     * 3, and a failed load-more steps it back by one.
     */
    private int pagenum=1;
    private int pagesize=20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assert_like_layout);
        setTitleText("点赞列表");
        mContext=this;
        initView();
        // Read after initView but before the first request, which sends it as the item id; it is 0
        // when the extra is absent.
        actionId=getIntent().getLongExtra("CICLELIKEID",0);

        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        likeMoreAdapter=new AssertLikeMoreAdapter(mContext);
        refreshListView.getRefreshableView().setAdapter(likeMoreAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagenum=1;
                downLoadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagenum++;
                downLoadData(false);
            }
        });

        // The first load runs as a refresh, so the list starts from page 1.
        downLoadData(true);
    }

    private void initView(){
        refreshListView= (PullToRefreshListView) findViewById(R.id.more_likeRefreshListView);
    }


    /**
     * With isClear true the adapter's rows are replaced by the returned page; with false the page
     * is appended.
     */
    private void downLoadData(final boolean isClear){
        CircleManager.getInstall(mContext).getCicleLikedList(actionId, pagenum, pagesize,new OnAsyncResultListener<ImageLikedListResult>() {
            @Override
            public void onSuccess(ImageLikedListResult result) {
                if (result!=null){
                    // Holds only the latest page received, not the whole list shown.
                    likeDatas=result.data.list;
                    if (isClear) {
                        likeMoreAdapter.notifyList(result.data.list,true);
                    }else{
                        // An empty page on load-more leaves the adapter untouched, so nothing is
                        // appended once the end is reached.
                        if (result.data.list.size()>0) {
                            likeMoreAdapter.notifyList(result.data.list,false);
                        }
                    }
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onCache(int statusCode, ImageLikedListResult result) {

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // A failure also ends the pull indicator, and a failed load-more steps pagenum back
                // so the same page is requested again.
                if (!isClear) {
                    pagenum--;
                }
                refreshListView.onRefreshComplete();
            }
        });
    }
}
