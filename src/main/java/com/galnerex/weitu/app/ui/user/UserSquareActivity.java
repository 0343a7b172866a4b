package com.galnerex.weitu.app.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.topic.TopCicleDetailAdaper;

import java.util.ArrayList;

/**
 * 我的圈子: the circle posts of the user in "userID", 15 a page, the next page loaded at the end
 * of the list.
 */
public class UserSquareActivity extends MWTBase2Activity {

	private static final int PAGE_SIZE = 15;

	private TopCicleDetailAdaper mAdapter;
	private TextView mEmpty;
	private long mUserId;
	private int mPage = 1;
	private boolean mLoading;
	private boolean mEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_list);
		setTitleText("我的圈子");
		setRightImageGone();
		try {
			mUserId = Long.parseLong(getIntent().getStringExtra("userID"));
		} catch (NumberFormatException e) {
			mUserId = 0;
		}
		ListView list = (ListView) findViewById(R.id.screens3_list);
		mEmpty = (TextView) findViewById(R.id.screens3_list_empty);
		mAdapter = new TopCicleDetailAdaper(this, this, false, list);
		list.setAdapter(mAdapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total) {
					load();
				}
			}
		});
		load();
	}

	private void load() {
		if (mLoading || mEnd) {
			return;
		}
		mLoading = true;
		ArrayList<CircleListData> shown = mAdapter.getmCircleListData();
		long cursor = mPage > 1 && shown != null && !shown.isEmpty() ? shown.get(shown.size() - 1).id : -1;
		CircleListService.getInstall(this).getMineListAll(cursor, PAGE_SIZE, mPage, (int) mUserId,
				new OnAsyncHttpResultListener() {
					@Override
					public void onSuccess(String result) {
						CircleListResult list = CircleListService.getInstall(UserSquareActivity.this).getmotherCircleList();
						mLoading = false;
						if (list == null || list.data == null) {
							return;
						}
						mAdapter.setmCircleListData(mPage == 1 ? 1 : 2, list.data);
						mEnd = list.data.size() < PAGE_SIZE;
						mPage++;
						mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(int code, String msg) {
						mLoading = false;
						mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onCache(int code, String result) {
					}
				});
	}
}
