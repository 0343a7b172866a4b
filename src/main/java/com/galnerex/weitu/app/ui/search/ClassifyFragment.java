/*
 * Shows search results for a keyword in a pull-to-refresh list backed by ClassifyCicleAdapter.
 * onCreateView reads the keyword from the arguments, builds the list and adapter, starts the first
 * search and shows a progress HUD. Pulling down reruns that first search and replaces all rows,
 * while pulling up advances the shared page counter and appends the next 50 results. Every
 * callback dismisses the HUD and ends the refresh animation.
 */
package com.galnerex.weitu.app.ui.search;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.MWTError;

import java.util.List;

import org.lcsky.SVProgressHUD;

public class ClassifyFragment extends Fragment {
	private ClassifyCicleAdapter adapter;
	private PullToRefreshListView classifyListView;
	private String keyWord = "";
	/**
	 * One-based page of the last load-more request. It is reset to 1 on pull-down and incremented
	 * before each load-more request.
	 */
	private int  page=1;
	private Context mContext;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext=getActivity();
		View contentView = inflater.inflate(R.layout.classfilyfragmentlayout,container, false);
		// Order matters: the keyword must be read before performSearch runs, and inItview must
		// create the adapter before any search callback calls setAssets.
		inItExtra();
		inItview(contentView);
		performSearch();
		SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
		return contentView;
	}
	private void inItExtra() {
		// The keyword must be supplied under ARG_KEYWORD in the fragment's arguments.
		keyWord = this.getArguments().getString("ARG_KEYWORD");
	}
	private void inItview(View contentView) {
		classifyListView = (PullToRefreshListView) contentView.findViewById(R.id.classifyListView);
		// BOTH enables pull-down and pull-up, which map to a fresh search and to loading the next
		// page.
		classifyListView.setMode(PullToRefreshBase.Mode.BOTH);
		classifyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				performSearch();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				loadMoreSearchResults();
			}
		});
		adapter = new ClassifyCicleAdapter(mContext,getActivity());
		classifyListView.setAdapter(adapter);
	}
	@Override
	public void onPause() {
		// Removes any progress HUD still showing when the fragment pauses.
		SVProgressHUD.dismiss(mContext);
		super.onPause();
	}
	/**
     * Perform a search with the keyword.
     */
    public void performSearch() {
        // An empty keyword sends no request at all.
        if (keyWord.isEmpty()) {
            return;
        }
        // Always asks for page 1 with a page size of 50, regardless of the page field, and
        // replaces the list on success.
        MWTAssetManager.getInstance().searchAssets(keyWord,1,50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void success(List<MWTAsset> assets) {
            	SVProgressHUD.dismiss(mContext);
                if (assets != null) {
                    adapter.setAssets(assets,true);
                }
                classifyListView.onRefreshComplete();
            }
            @Override
            public void failure(MWTError error) {
            	classifyListView.onRefreshComplete();
            	SVProgressHUD.dismiss(mContext);
            	SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0f);
            }
        });
    }
    private void loadMoreSearchResults() {
        MWTAssetManager.getInstance().searchAssets(keyWord, page, 50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void success(List<MWTAsset> assets) {
            	SVProgressHUD.dismiss(mContext);
                if (assets != null) {
                    // false appends the rows, so page 2 adds rows 51 to 100 below the first 50.
                    adapter.setAssets(assets,false);
                }
                classifyListView.onRefreshComplete();
            }
            @Override
            public void failure(MWTError error) {
            	classifyListView.onRefreshComplete();
            	SVProgressHUD.dismiss(mContext);
            	// Rolls the counter back so the next pull-up retries the same page. For example, a
            	// failed page 3 returns page to 2, and the next pull-up asks for page 3 again.
            	page--;
            	if(mContext!=null){
            		SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0f);
            	}
            }
        });
    }
}
