/*
 * Runs a search by numeric ID. The search bar is built by CommonSearchViewInfo; pressing the
 * keyboard's search action records the term in a private preferences file and passes it to
 * SearchData. SearchData asks ActivityService for matching images and swaps a fresh
 * ActivitySearchAdapter into the result list. Past terms are kept as one comma-joined string under
 * ACTIVITYSERACH, which writeHistory writes oldest first and getHistoryList reads back newest
 * first into historyList, the list HistoryAdapter reads on every call. Tapping a history row
 * reruns that search, and tapping a result opens Activity_Image_Info with that image.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ActivitySearchListResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.user.CommonSearchViewInfo;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class ActivitySerach extends MWTBase2Activity
{
	/**
	 * Key under which the comma-joined history string is stored in the "ActivitySearch"
	 * preferences.
	 */
	public static final String ACTIVITYSERACH = "ACTIVITYSERACH";
	private TextView tvchoseId;
	private Context mContext;
	private ListView historyLv, resultLv;
	private PullToRefreshListView resultListView, historylistview;
	/**
	 * Backs the adapter made in onCreate; SearchData points it at each non-empty result list, and
	 * the onCreate click listener reads whichever list it holds at click time.
	 */
	private ArrayList<ActivityImageInfo> ImageInfos = new ArrayList<ActivityImageInfo>();
	private ActivitySearchAdapter searchAdapter;
	private CommonSearchViewInfo searchInfo;
	private TextView tv_serachcancel;
	private EditText mSearchedText;
	private SharedPreferences mySharedPreferences;
	/**
	 * Newest-first history terms, read by HistoryAdapter on each call and by the history click
	 * listener.
	 */
	private List<String> historyList;
	private String search;
	private boolean flag;
	/**
	 * Raw stored history string, set as a side effect of getHistoryList.
	 */
	private String hisSearch;
	private RelativeLayout search_result, search_history;
	// 清除
	private View clearView;
	private LinearLayout mSerachView;
	private TextView clear_button;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findsearch);
		mContext = this;
		mySharedPreferences = getSharedPreferences("ActivitySearch", MODE_PRIVATE);
		initView();
		searchAdapter = new ActivitySearchAdapter(mContext, ImageInfos);
		resultListView.setAdapter(searchAdapter);
		GoneBar();
		// Only the history panel shows until a search returns at least one result.
		search_result.setVisibility(View.GONE);
		historyLv.setDividerHeight(0);

		// The clear-history footer is added with isSelectable false, so tapping it does not fire
		// the list's item listener; its own button handles the tap.
		clearView = View.inflate(mContext, R.layout.activity_search_foot, null);
		clear_button = (TextView) clearView.findViewById(R.id.clear_button);
		historyLv.addFooterView(clearView, null, false);
		// Must run before the listener below is set, because mSearchedText is only assigned inside
		// addSearchView.
		addSearchView();
		// Must come before the split below, because this call is what sets hisSearch.
		historyList = getHistoryList();
		mSearchedText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SystemUtils.showKey(mSearchedText);
			}
		});
		// Splits the stored oldest-first string, reverses it so the newest term comes first, and
		// drops empty entries; e.g. "cat,dog," gives [dog, cat], since split discards trailing
		// empty strings.
		String[] strSearA = hisSearch.split(",");
		historyList = new ArrayList<String>();
		for (int i = 0; i < strSearA.length; i++)
		{
			historyList.add(strSearA[i]);
		}
		Collections.reverse(historyList);
		for (int i = 0; i < historyList.size(); i++)
		{
			if (historyList.get(i).equals(""))
			{
				historyList.remove(i);
			}
		}
		// With no stored terms the whole history panel is hidden.
		if (historyList.size() <= 0)
		{
			search_history.setVisibility(View.GONE);
		}

		historylistview.setAdapter(new HistoryAdapter());
		historylistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list index is the row position minus one, so position 1 is the newest term;
				// rerunning from history does not call writeHistory, so the term keeps its place.
				String search = historyList.get(position - 1);
				mSearchedText.setText(search);
				mSearchedText.setSelection(search.length());
				SearchData(search);
				SystemUtils.hideKeyboard(mContext, mSearchedText);
			}
		});
		// 清除历史记录
		clear_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Removes the stored key and hides the panel.
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.remove(ACTIVITYSERACH);
				editor.commit();
				search_history.setVisibility(View.GONE);
			}
		});
		tvchoseId = (TextView) findViewById(R.id.tvchoseId);
		tvchoseId.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SystemUtils.hideKeyboard(mContext, mSearchedText);
				finish();
			}
		});
		resultListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// Reads ImageInfos as it is at click time, using the same minus-one mapping as the
				// history list.
				intent.putExtra(Activity_Image_Info.IMAGEINFO, (Serializable) ImageInfos.get(position - 1));
				intent.setClass(mContext, Activity_Image_Info.class);
				mContext.startActivity(intent);
			}
		});
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
	}

	private void initView()
	{
		resultListView = (PullToRefreshListView) findViewById(R.id.search_result_listview);
		historylistview = (PullToRefreshListView) findViewById(R.id.search_history_listview);
		mSerachView = (LinearLayout) findViewById(R.id.serachfoundId);
		// Pull-to-refresh is turned off on both lists so they behave as plain lists; the inner
		// historyLv gets the footer and divider setup in onCreate.
		historylistview.setMode(PullToRefreshBase.Mode.DISABLED);
		resultListView.setMode(PullToRefreshBase.Mode.DISABLED);
		search_result = (RelativeLayout) findViewById(R.id.search_result);
		search_history = (RelativeLayout) findViewById(R.id.search_history);

		resultLv = resultListView.getRefreshableView();
		historyLv = historylistview.getRefreshableView();
	}

	private void addSearchView()
	{
		// The search bar is built in code and added into mSerachView, so initView must have run
		// first to set that field.
		searchInfo = new CommonSearchViewInfo(mContext);
		searchInfo.showInput();
		searchInfo.setLP();
		searchInfo.setBk();
		searchInfo.setHintColor("#999999");
		searchInfo.setHint(getResources().getString(R.string.activity_search_hint));
		tv_serachcancel = searchInfo.getcancelView();
		tv_serachcancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				SystemUtils.hideKeyboard(mContext, mSearchedText);
				finish();
			}
		});

		mSearchedText = searchInfo.getEtSearch();
		mSerachView.addView(searchInfo);
		mSearchedText.setOnEditorActionListener(new searchOnclick());
		// This empty listener is replaced in onCreate by one that shows the keyboard.
		mSearchedText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});
	}

	private class searchOnclick implements TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Only the keyboard's search action is handled; returning false leaves the event
			// unconsumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				SystemUtils.hideKeyboard(mContext, v);
				// Empty input shows a toast and neither stores nor searches.
				if (v.length() == 0)
				{
					Toast.makeText(mContext, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String search = v.getText().toString();
					if (search != null && !search.isEmpty())
					{
						// The term is stored before SearchData validates it, so a non-numeric term
						// still enters history.
						writeHistory(mySharedPreferences, search);
					}
					SearchData(search);
				}
			}
			return false;
		}
	}

	/**
	 * 将正确的搜索记录写入Preference.
	 */
	private void writeHistory(SharedPreferences pref, String newStrSearh)
	{
		// Removes any existing copy of the new term, appends it as newest and writes back with a
		// trailing comma; e.g. stored "a,b," plus "a" becomes "b,a,". An empty stored string
		// splits to one empty entry, which is why readers drop empty entries.
		String beforeStr = pref.getString(ACTIVITYSERACH, "");
		SharedPreferences.Editor editor = pref.edit();
		String[] beforeStrArr = beforeStr.split(",");
		List<String> beforeList = new ArrayList<String>();
		for (int i = 0; i < beforeStrArr.length; i++)
		{
			beforeList.add(beforeStrArr[i]);
		}
		for (int i = 0; i < beforeList.size(); i++)
		{
			if (beforeList.get(i).equals(newStrSearh))
			{
				beforeList.remove(i);
			}
		}
		beforeList.add(newStrSearh);
		// Fewer than 11 entries are written whole; with 12 the copy starts at index 1, dropping
		// the oldest.
		if (beforeList.size() < 11)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < beforeList.size(); i++)
			{
				sb.append(beforeList.get(i) + ",");
			}
			editor.putString(ACTIVITYSERACH, sb.toString());
		}
		else
		{
			// keep the 11 most recent entries
			StringBuffer sb = new StringBuffer();
			for (int i = beforeList.size() - 11; i < beforeList.size(); i++)
			{
				sb.append(beforeList.get(i) + ",");
			}
			editor.putString(ACTIVITYSERACH, sb.toString());
		}
		editor.commit();// 这里如果没有提交，无效
	}

	private void SearchData(String searchString)
	{
		// Only input that parses as a long is searched: "1024" becomes 1024, while "abc" or "12a"
		// shows a hint and returns before any request.
		long searchID;
		if (TextUtils.isEmpty(searchString)) {
			SVProgressHUD.showInViewWithoutIndicator(mContext, "输入的内容不要为空!", 2f);
			return;
		} else {
			try {
				searchID = Long.parseLong(searchString);
			} catch (Exception e) {
				SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入图片编号或用户ID号!", 2f);
				return;
			}
		}
		// The progress HUD stays up until one of the three callbacks dismisses it.
		SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
		ActivityService.getInstall(mContext).getActivitySearchList(searchID,
				new OnAsyncResultListener<ActivitySearchListResult>() {
					@Override
					public void onSuccess(ActivitySearchListResult result) {
						SystemUtils.hideKeyboard(mContext ,mSearchedText);
						SVProgressHUD.dismiss(mContext);
						// Needs a non-null result, success true and non-null data; anything else
						// is reported as an empty result and the keyboard is reopened.
						if (result != null && result.success && result.data != null)
						{
							// ImageInfos now points at the result's list rather than the one the
							// first adapter was built with.
							ImageInfos = result.data;
							if (ImageInfos != null && ImageInfos.size() >= 1)
							{
								// A new adapter is built over the result list, and the result
								// panel replaces the history panel.
								searchAdapter = new ActivitySearchAdapter(mContext, ImageInfos);
								resultListView.setAdapter(searchAdapter);
								search_result.setVisibility(View.VISIBLE);
								search_history.setVisibility(View.GONE);

								final ArrayList<ActivityImageInfo> imaList = result.data;
								searchAdapter.SetData(imaList);
								// Replaces the onCreate listener so clicks read the captured
								// imaList from this search.
								resultListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										Intent intent = new Intent();
										intent.putExtra(Activity_Image_Info.IMAGEINFO, (Serializable) imaList.get(position - 1));
										intent.setClass(mContext, Activity_Image_Info.class);
										mContext.startActivity(intent);
									}
								});
							}
							else
							{
								SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索结果为空，请重新输入!", 2f);
							}
						}
						else
						{
							SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索结果为空，请重新输入!", 2f);
							SystemUtils.showKey(mSearchedText);
						}
					}

					@Override
					public void onCache(int cacheType, ActivitySearchListResult result) {
						// A cached result only dismisses the HUD; its data is not shown.
						SVProgressHUD.dismiss(mContext);
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						SVProgressHUD.dismiss(mContext);
						if (mContext != null)
						{
							SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索结果为空，请重新输入!", 2f);
							// A failed request clears the input, hides history and reopens the
							// keyboard for another try.
							mSearchedText.setText("");
							search_history.setVisibility(View.GONE);
							SystemUtils.showKey(mSearchedText);
						}

					}
				});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 获取历史记录的list.
	 */
	private List<String> getHistoryList()
	{
		// Fills both hisSearch and the historyList field, then returns that list newest first with
		// empty entries dropped.
		hisSearch = mySharedPreferences.getString(ACTIVITYSERACH, "");
		String[] strSearA = hisSearch.split(",");
		historyList = new ArrayList<String>();
		for (int i = 0; i < strSearA.length; i++)
		{
			historyList.add(strSearA[i]);
		}
		Collections.reverse(historyList);
		for (int i = 0; i < historyList.size(); i++)
		{
			if (historyList.get(i).equals(""))
			{
				historyList.remove(i);
			}
		}
		return historyList;
	}

	class HistoryAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null list counts as empty.
			if (historyList != null)
			{
				return historyList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			// The history click listener reads historyList directly rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HistoryHolder holder = null;
			// A new row inflates its layout and caches the text view in a holder; a recycled row
			// reuses the holder from its tag.
			if (convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.activity_search_item, null);
				holder = new HistoryHolder();
				holder.item_textview = (TextView) convertView.findViewById(R.id.item_textview);
				convertView.setTag(holder);
			}
			else
			{
				holder = (HistoryHolder) convertView.getTag();
			}
			holder.item_textview.setText(historyList.get(position));
			return convertView;
		}
	}

	class HistoryHolder
	{
		TextView item_textview;

	}

}
