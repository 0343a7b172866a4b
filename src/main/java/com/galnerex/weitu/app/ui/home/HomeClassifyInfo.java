/*
 * Lists the categories of one feed, whose id and title come from the launch intent.
 * getHomeClassifyInfo returns a JSON string that Gson turns into a HomeClassifyResult, and its
 * categories are handed to the adapter. Success and failure both dismiss the HUD and stop the
 * pull-to-refresh animation. Failure also shows the error page, and tapping it retries. Pulling in
 * either direction repeats the same request.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.protocol.HomeClassifyResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.ErrorPageManager;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

/**
 * 分类信息页
 */
public class HomeClassifyInfo extends MWTBase2Activity{
	private Context mContext;
	/**
	 * Sent with every request; it is null if the launch intent lacks "feedId".
	 */
	private String mFeedId;
	private String mCategoryName;
	private AdapterHomeClassifyInfo adapter;
	
	//下拉刷新
	private PullToRefreshListView pullToRefreshListView;
	
	//错误预警
	private ErrorPageManager errorPageManager;
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home_classify);
		mContext = this;
		mFeedId = getIntent().getStringExtra("feedId");
		mCategoryName = getIntent().getStringExtra("categoryName");
		setTitleText(mCategoryName);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_home_classify);
		adapter = new AdapterHomeClassifyInfo(mContext);
		pullToRefreshListView.setAdapter(adapter);
		
		//错误预警
		errorPageManager = new ErrorPageManager(this, this);
		// The error page is set up before the first request, because both callbacks use
		// errorPageManager.
		errorPageManager.setErrorView(R.id.home_classify_error);
		
		getHomeClassify();
		
		// Both directions fetch the same feedId again. No page or offset is sent, so a pull up
		// reloads the list rather than adding to it.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHomeClassify();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHomeClassify();
				
			}
			
		});
	}
	
	/**
	 * 获取分类信息
	 */
	private void getHomeClassify() {
		
		HomeManager.getInstall(mContext);
		HomeManager.getInstall(mContext).getHomeClassifyInfo(mFeedId, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String result) {
				
				
				// The JSON fields map onto HomeClassifyResult, and its categories list goes to the
				// adapter as is.
				HomeClassifyResult classifyResult = new Gson().fromJson(result, HomeClassifyResult.class);
				ArrayList<HomeClassify> categories = classifyResult.categories;
				adapter.setHomeClassifies(categories);
				SVProgressHUD.dismiss(mContext);
				stopRefreshAnimation();
				errorPageManager.hideVisibility();
			}
			
			@Override
			public void onFailure(int httpcode, String msg) {
				
				SVProgressHUD.dismiss(mContext);
				stopRefreshAnimation();
				// Each failure installs a fresh retry listener. A later success hides the page
				// through hideVisibility.
				errorPageManager.showVisibility();
				errorPageManager.setErrorPageOnclikc(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getHomeClassify();
						
					}
				});
			}
			
			@Override
			public void onCache(int httpcode, String filepath) {
				
				
			}

			
		});
	}
	
	private void stopRefreshAnimation() {
		// onRefreshComplete ends the pull animation. The list is assigned in onCreate before any
		// request, so callbacks find it set.
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		} 
		
	}

}
