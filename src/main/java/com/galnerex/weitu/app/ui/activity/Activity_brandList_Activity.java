/*
 * Shows the brand list for one activity. onCreate reads the activity id from the launching intent,
 * binds an AssertLikeMoreAdapter to the list and calls loadBrandList. loadBrandList asks
 * ActivityService for that activity's brands and hands the returned data to the adapter.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ActivityBrandListResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.ui.asset.AssertLikeMoreAdapter;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * 品牌专区 列表
 */
public class Activity_brandList_Activity extends MWTBase2Activity {

	private Context mContext;
	private ListView listView;
	private AssertLikeMoreAdapter adapter;
	/**
	 * Becomes null when the intent has no ACTIVITY_ID extra; in that case, or when it is empty, no
	 * request is made.
	 */
	private String Activity_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_brand_list);
		setTitleText("品牌专区");
		Activity_id = getIntent().getStringExtra("ACTIVITY_ID");
		
		listView = (ListView) findViewById(R.id.lv_barndlist);
		adapter = new AssertLikeMoreAdapter(mContext);
		listView.setAdapter(adapter);
		loadBrandList();
	}

	private void loadBrandList() {
		// The id must parse as a long, or Long.parseLong throws NumberFormatException.
		if (!TextUtils.isEmpty(Activity_id)) {
			ActivityService.getInstall(mContext).getActivityBrandList(Long.parseLong(Activity_id),
					new OnAsyncResultListener<ActivityBrandListResult>() {
						// The cache and failure callbacks leave the list as it is, so a failed
						// first load leaves the screen empty.
						@Override
						public void onCache(int cacheState, ActivityBrandListResult result) {

						}
						@Override
						public void onFailure(int errorCode, String msg) {

						}
						@Override
						public void onSuccess(ActivityBrandListResult brandersults) {
							// Data reaches the adapter only when both the result and its data are
							// non-null.
							if (brandersults != null && brandersults.data != null) {
								adapter.notifyList(brandersults.data, true);
							}

						}
					});
		}
	}

}
