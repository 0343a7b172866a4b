/*
 * Shows a paged, pull-to-refresh list of users who liked one image, identified by the IMAGEID and
 * IMAGETYPE extras. Pulling down reloads page one, and pulling up requests the next page of 20.
 * Each result goes to the adapter through notifyList and is also kept in likeDatas. A receiver
 * registered in onCreate and unregistered in onDestroy listens for follow changes, updates
 * hasFollowed on matching entries and refreshes the adapter.
 */
package com.galnerex.weitu.app.ui.asset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.ImageLikedListResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import java.util.ArrayList;
import java.util.List;

public class AssertLikeActivity extends MWTBase2Activity
{
	public static final String AssertLike="AssertLike";
	public static final String FROMWHERE="FROMWHERE";
	public static final String ASSERTLIKEMORE="ASSERTMORE";
	public static final String IMAGETYPE="IMAGETYPE";
	public static final String IMAGEID="IMAGEID";
	public List<ImageDetailLikeData> likeDatas;
	private AssertLikeMoreAdapter likeMoreAdapter;
	private Context mContext;
	private ListView likeListView;
	/**
	 * pagenum is the page the next request asks for. It is advanced before a pull-up request and
	 * stepped back if that request fails.
	 */
	private int pagenum=1,pagesize=20;
	private PullToRefreshListView refreshListView;
	private long imageId=0;
	private int imageType=0;
	private int fromWhere;
	private CircleUpdateBroast circleUpdateBroast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assert_like_layout);
		setTitleText("点赞列表");
		mContext=this;
		initView();
		recevieceCircleBroast();
		Intent intent=getIntent();
		// Missing extras fall back to 0 for both the image id and the type.
		imageId=intent.getLongExtra(IMAGEID, 0);
		imageType=intent.getIntExtra(IMAGETYPE, 0);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		likeListView=refreshListView.getRefreshableView();
		likeMoreAdapter=new AssertLikeMoreAdapter(mContext);
		likeListView.setAdapter(likeMoreAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pagenum=1;
				downLoadData(true);
			}

			@Override
			public
			void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pagenum++;
				downLoadData(false);
			}
		});
		
		// The first page loads once on creation, without waiting for a pull.
		downLoadData(true);
		
	}
	
	private void initView(){
		refreshListView=(PullToRefreshListView) findViewById(R.id.more_likeRefreshListView);
		
	}
	/*
	 * 请求网络获得数据
	 * */
	
	private void downLoadData(final boolean isFirst){
		// isFirst decides whether the result replaces or extends the adapter's rows, and the
		// request uses the current pagenum.
		CircleManager.getInstall(mContext).getImageLikedList(imageId, imageType, pagenum, pagesize, new OnAsyncResultListener<ImageLikedListResult>() {
			
			@Override
			public void onSuccess(ImageLikedListResult result) {
				if (result!=null) {
					// likeDatas holds every page fetched so far, so follow-state updates reach
					// all shown entries.
					if (isFirst||likeDatas==null) {
						likeDatas=new ArrayList<ImageDetailLikeData>(result.data.list);
					}else {
						likeDatas.addAll(result.data.list);
					}
					if (isFirst) {
						likeMoreAdapter.notifyList(result.data.list,true);
					}else {
						// A load-more that returns an empty page leaves the adapter untouched,
						// though pagenum stays advanced.
						if (result.data.list.size()>0) {
							likeMoreAdapter.notifyList(result.data.list,false);
						}
					}
					refreshListView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				// Only a failed load-more rolls pagenum back, so pulling up again retries the same
				// page; a failed reload leaves it at 1.
				if (!isFirst) {
					pagenum--;
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onCache(int cacheType, ImageLikedListResult result) {
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made from onCreate; without it the receiver would stay
		// registered after the activity is gone.
		unregisterReceiver(circleUpdateBroast);
	}
	
//	关注某人
		private void recevieceCircleBroast(){
			circleUpdateBroast=new CircleUpdateBroast();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("FOLLOWCHANGESUCCESS");
			mContext.registerReceiver(circleUpdateBroast, intentFilter);
		}
		
		private class CircleUpdateBroast extends BroadcastReceiver
		{

			@Override
			public void onReceive(Context context, Intent intent) {
				// An entry matches when its id equals the broadcast user id, and every match gets
				// the new state. A missing id extra reads as 0 and a missing flag as false.
				int userid= intent.getIntExtra(CircleFragment.CIRCLEUSERID, 0);
				boolean hasfollowed=intent.getBooleanExtra(CircleFragment.CIRCLEFOLLOWED, false);
				// These checks cover broadcasts that arrive before the first page has loaded.
				if (likeMoreAdapter!=null&&likeDatas!=null) {
					for (int i = 0; i < likeDatas.size(); i++) {
						if (likeDatas.get(i).id==userid) {
							likeDatas.get(i).hasFollowed=hasfollowed;
						}
					}
					likeMoreAdapter.notifyDataSetChanged();
				}
			}
			
		}	
}
