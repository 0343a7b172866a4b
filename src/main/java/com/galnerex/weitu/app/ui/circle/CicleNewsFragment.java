/*
 * Shows a pull-to-refresh news list backed by CicleNewsAdapter, loading articles through the
 * Retrofit MWTArticleService. Pull-down and the SETTOP broadcast both call loadData, which
 * replaces the list. Pull-up calls loadmore, which asks for items after the last loaded article's
 * id and appends them. The fragment keeps its own page list in step with the adapter's so that
 * loadmore can find that last id. The broadcast receiver is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.galnerex.weitu.app.ui.circle;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleData;
import com.galnerex.weitu.app.protocol.service.Page;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CicleNewsFragment extends Fragment{

    private Context mContext;
    private PullToRefreshListView news_ListView;
    private ListView listView;
    private  CicleNewsAdapter adapter;
    /**
     * Mirrors the adapter's rows: loadData resets it, loadmore appends to it, and its last element
     * supplies the cursor for the next page.
     */
    private List<Page> page=new ArrayList<Page>(); //新闻
    private SettopReceiver setOnepagerReceiver;
    /**
     * Other screens send this action to scroll this list to the top and reload it.
     */
    public static final String SETTOP = "com.galnerex.weitu.app.ui.circle.NEWS.SETTOP";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext =getActivity();
        View view=View.inflate(mContext, R.layout.ciclenewslayout,null);
        initView(view);
        // Loading and receiver registration happen here, so each new view triggers a fresh fetch
        // and a new registration that onDestroyView undoes.
        loadData();
        receviecePic();
        return view;
    }

    private void initView(View view){
        news_ListView=(PullToRefreshListView)view.findViewById(R.id.news_ListView);
        news_ListView.setMode(PullToRefreshBase.Mode.BOTH);
        news_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadmore();
            }
        });
        // The inner ListView is kept so the SETTOP receiver can call setSelection on it.
        listView=news_ListView.getRefreshableView();
        adapter=new CicleNewsAdapter(mContext);
        news_ListView.setAdapter(adapter);
    }

    private void loadData(){
        MWTArticleService articleService = MWTRestManager.getInstance().create(MWTArticleService.class);
        articleService.fetchNewFoundActicles1(2, 19,25, new Callback<MWTNewArticleData>() {
            @Override
            public void success(MWTNewArticleData mwtArticleData, Response response) {
                if (mwtArticleData!=null){
                    // page is cleared and refilled before being handed to notifyDta, which copies
                    // it into the adapter's own list, so afterwards both lists hold the same
                    // items.
                    page.clear();
                    page.addAll(mwtArticleData.data.page);
                    adapter.notifyDta(true,page);
                }
                // The pull indicator ends after a success with or without data, and also on
                // failure below.
                news_ListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                news_ListView.onRefreshComplete();
            }
        });
    }

    private void loadmore(){
        MWTArticleService articleService = MWTRestManager.getInstance().create(MWTArticleService.class);
        // -1 is sent as the cursor when nothing is loaded yet; otherwise the cursor is the last
        // article's id, for example page.get(24).id when 25 items are loaded.
        long id=-1;
        if (page!=null && !page.isEmpty()){
            int position=page.size()-1;
            id=page.get(position).id;
        }
        articleService.fetchNewFoundActicles(2, 19, id, 25, new Callback<MWTNewArticleData>() {
            @Override
            public void success(MWTNewArticleData mwtArticleData, Response response) {
                Log.e("---",response.getUrl());
                if (mwtArticleData!=null){
                    if (mwtArticleData.data!=null){
                        // Each level of the response is checked before appending, so a reply with
                        // no data or no page adds nothing.
                        if (mwtArticleData.data.page!=null){
                            page.addAll(mwtArticleData.data.page);
                            adapter.notifyDta(false, mwtArticleData.data.page);
                        }
                    }
                }
                news_ListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                news_ListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in receviecePic, made in onCreateView.
        if(setOnepagerReceiver!=null){
            mContext.unregisterReceiver(setOnepagerReceiver);
            setOnepagerReceiver=null;
        }
    }

    private void receviecePic() {
        setOnepagerReceiver = new SettopReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SETTOP);
        mContext.registerReceiver(setOnepagerReceiver, intentFilter);
    }


    class SettopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver jumps the list to row 0 and then fetches the first page again,
            // replacing everything loaded so far.
            if (listView!=null) {
                listView.setSelection(0);
                loadData();
            }
        }
    }
}
