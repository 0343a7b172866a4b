/*
 * Runs a search screen: the user types or taps a keyword, sees live suggestions fetched over HTTP,
 * and gets a paged water-flow grid of matching assets. onCreateView wires the views, reads the
 * arguments, loads a locally stored history and a remote list of recommended keys, and embeds an
 * MWTWaterFlowFragment whose adapter setAsset fills. The handlers for history rows, suggestion
 * rows, tags, recommended keys, the IME search key and the tag-flow delete all call performSearch.
 * performSearch saves the keyword to a small comma-separated file, fetches page 1 and passes the
 * IDs to setAsset. loadMoreSearchResults then asks for later pages of the keyword that setAsset
 * stored. The shared flags isshowkeywordlist and flag decide whether a text change fetches
 * suggestions and whether they are shown.
 */
package com.galnerex.weitu.app.ui.search;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.NewImageClassifyData;
import com.galnerex.weitu.app.protocol.RcKeyResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.common.MWTListAssetsAdapter;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.common.MWTItemClickHandler;
import com.galnerex.weitu.app.ui.common.MWTWaterFlowFragment;
import com.galnerex.weitu.app.ui.user.CommonSearchViewInfo;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.ScrollGridView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.lcsky.SVProgressHUD;

public class MWTDialogSearchFragment extends Fragment implements View.OnClickListener {

	/**
	 * Used as the log tag in loadMoreSearchResults.
	 */
	private final String TAG = MWTDialogSearchFragment.class.getSimpleName();

	/**
	 * Set only through setActicity; when it is null, the cancel button cannot close the activity.
	 */
	private SerachActivity serachActivity;
	/**
	 * Bundle keys; onCreateView reads SERACHRESULT, SERACHRESULTLIST and ISFROMMORE, plus a
	 * literal "ISHOT" key.
	 */
	public static final String ARG_KEYWORD = "ARG_KEYWORD";
	public static final String ARG_ASSETIDS = "ARG_ASSETIDS";
	public static final String ISFROMMORE = "serachmore";
	public static final String SERACHRESULT = "NEWSERACHRESULT";
	public static final String SERACHRESULTLIST = "NEWSERACHRESULTLIST";
	public static final String SERACHRESULTBROAD = "NEWSERACHRESULT";

	private TextView tv_serachcancel;
	private TextView choseId;
	private EditText mSearchedText;
	private ScrollGridView fragmet_classify_search_top;
	private String keyword;
	private RelativeLayout rl_toppic;
	private LinearLayout ll_Hotll;
	private FrameLayout mSearchContainer;
	private ImageView mSearchEmpty;
	/** 是否最多更多按钮进来的 **/
	private boolean ismore = false;
	/** 是否从最火进来的 **/
	private boolean ISHOT = false;
	/**
	 * Shared client for the suggestion requests sent by loadActvData; created in onCreateView
	 * before any text listener is attached.
	 */
	private HttpUtils hUtils;
	private View addView;

	/** the content layout of input serach view **/
	private LinearLayout foundId;
	private Context mContext;

	// the serach info data
	private CommonSearchViewInfo searchInfo;
	/**
	 * Page number of the last result page requested; performSearch resets it to 1 and
	 * loadMoreSearchResults pre-increments it, so the first load-more asks for page 2.
	 */
	private int pageIndex;
	/** search result key word to query **/
	private String _keyword;
	/**
	 * Set by performSearch, whereas _keyword is set by setAsset once results arrive, and only
	 * _keyword drives paging and item clicks.
	 */
	private String mKeyWord;

	private ListView keywordList;
	/**
	 * The same list object is handed to loadActvData, which clears and refills it in its callback,
	 * and it also backs keywordAdapter.
	 */
	private ArrayList<String> listKeywordData;
	/**
	 * Filled from the history file by getListHistoryData and shown through historyAdapter in
	 * lv_history.
	 */
	private ArrayList<String> listHistoryData;
	private MWTDialogSearchHistoryAdapter historyAdapter;
	private MWTDialogSearchKeywordAdapter keywordAdapter;
	private ListView lv_history;
	private ListView lv_userlist;
	private MWTWaterFlowFragment _assetFlowFragment;
	private MWTListAssetsAdapter _assetsAdapter;
	/**
	 * Initial result IDs passed in through SERACHRESULTLIST; onCreateView shows them with setAsset
	 * when a keyword was also passed.
	 */
	private String[] assetIDs;
	private RelativeLayout rl_moretag;
	private LinearLayout linearLayId;
	private RelativeLayout rl_searchhis;
	private RelativeLayout rl_pic;
	private RelativeLayout rl_user;
	private RelativeLayout rl_tab;
	private TextView text_1;
	private TextView text_2;

	/** 标签 **/
	private TextView tv_a;
	private TextView tv_b;
	private TextView tv_c;
	private TextView tv_d;
	private TextView tv_e;
	private TextView tv_f;
	private TextView tv_g;
	private TextView tv_h;
	private TextView tv_i;

	/** 标签点击位置 **/
	private RelativeLayout rl_a;
	private RelativeLayout rl_b;
	private RelativeLayout rl_c;
	private RelativeLayout rl_d;
	private RelativeLayout rl_e;
	private RelativeLayout rl_f;
	private RelativeLayout rl_g;
	private RelativeLayout rl_h;
	private RelativeLayout rl_i;
	private RelativeLayout rl_j;

	/** 搜索框内容发生改变的标志 **/
	private boolean flag;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps run in a fixed order: initView creates the lists, adapters and searchInfo; the
		// bundle then sets ISHOT, which showHistory reads; allClick assigns mSearchedText, which
		// the prefill further down needs; and initSearchFragment creates _assetsAdapter before
		// setAsset can use it.
		View view = inflater.inflate(R.layout.activity_mwtdialog_search,
				container, false);
		mContext = getActivity();
		hUtils = new HttpUtils();
		pageIndex = 1;
		initView(view);

		Bundle bundle = getArguments();
		if (bundle != null) {
			ISHOT = bundle.getBoolean("ISHOT");
			keyword = bundle.getString(SERACHRESULT);
			assetIDs = bundle.getStringArray(SERACHRESULTLIST);
			ismore = bundle.getBoolean(ISFROMMORE, false);
			// Opened from a "more" button, so the block holding the tag rows is hidden.
			if (ismore) {
				linearLayId.setVisibility(View.GONE);
			}
		}
		// 设置历史搜索内容
		showHistory();
		getListHistoryData();
		initSearchFragment();
		LoadRcKeyList();
		allClick();

		searchResultVisibility(false);

		// Prefill path: isshowkeywordlist is cleared first because setText fires the text watcher,
		// which sends a suggestion request, and that one response must not open the suggestion
		// list over the results.
		if (!TextUtils.isEmpty(keyword)) {
			isshowkeywordlist = false;
			mSearchedText.setText(keyword);
			mSearchedText.setSelection(keyword.length());
			setAsset(keyword, assetIDs);
		}

		return view;
	}

	/** 获取索引搜索历史的数据 **/
	private void getListHistoryData() {

		String content = load();

		if (content != null) {
			String[] arr = content.split(",");
			int n = 0;
			listKeywordData.clear();
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] != null && arr[i].trim().length() != 0) {
					listHistoryData.add(arr[i]);
					n++;
				}
				if (n > 10) {
					break;
				}
			}
		} else {
			listHistoryData.clear();
		}

		historyAdapter.setLists(listHistoryData);
	}

	public void initView(View v) {

		tv_a = (TextView) v.findViewById(R.id.tv_a);
		tv_b = (TextView) v.findViewById(R.id.tv_b);
		tv_c = (TextView) v.findViewById(R.id.tv_c);
		tv_d = (TextView) v.findViewById(R.id.tv_d);
		tv_e = (TextView) v.findViewById(R.id.tv_e);
		tv_f = (TextView) v.findViewById(R.id.tv_f);
		tv_g = (TextView) v.findViewById(R.id.tv_g);
		tv_h = (TextView) v.findViewById(R.id.tv_h);
		tv_i = (TextView) v.findViewById(R.id.tv_i);
		rl_a = (RelativeLayout) v.findViewById(R.id.rl_a);
		rl_b = (RelativeLayout) v.findViewById(R.id.rl_b);
		rl_c = (RelativeLayout) v.findViewById(R.id.rl_c);
		rl_d = (RelativeLayout) v.findViewById(R.id.rl_d);
		rl_e = (RelativeLayout) v.findViewById(R.id.rl_e);
		rl_f = (RelativeLayout) v.findViewById(R.id.rl_f);
		rl_g = (RelativeLayout) v.findViewById(R.id.rl_g);
		rl_h = (RelativeLayout) v.findViewById(R.id.rl_h);
		rl_i = (RelativeLayout) v.findViewById(R.id.rl_i);
		rl_j = (RelativeLayout) v.findViewById(R.id.rl_j);
		// All ten areas share one listener, and open tells them apart by view id.
		rl_a.setOnClickListener(onClickListener);
		rl_b.setOnClickListener(onClickListener);
		rl_c.setOnClickListener(onClickListener);
		rl_d.setOnClickListener(onClickListener);
		rl_e.setOnClickListener(onClickListener);
		rl_f.setOnClickListener(onClickListener);
		rl_g.setOnClickListener(onClickListener);
		rl_h.setOnClickListener(onClickListener);
		rl_i.setOnClickListener(onClickListener);
		rl_j.setOnClickListener(onClickListener);

		linearLayId = (LinearLayout) v.findViewById(R.id.linearLayId);
		rl_searchhis = (RelativeLayout) v.findViewById(R.id.rl_searchhis);
		lv_history = (ListView) v.findViewById(R.id.lv_history);
		keywordList = (ListView) v.findViewById(R.id.listInfoId);
		rl_toppic = (RelativeLayout) v.findViewById(R.id.rl_toppic);
		ll_Hotll = (LinearLayout) v.findViewById(R.id.ll_Hotll);
		rl_moretag = (RelativeLayout) v.findViewById(R.id.rl_moretag);
		rl_moretag.setOnClickListener(moreClick);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		fragmet_classify_search_top = (ScrollGridView) v
				.findViewById(R.id.fragmet_classify_search_top);
		addView = inflater.inflate(R.layout.history_item, null);
		mSearchContainer = (FrameLayout) v.findViewById(R.id.SearchContainer);
		mSearchEmpty = (ImageView) v.findViewById(R.id.dialog_search_empty);

		rl_pic = (RelativeLayout) v.findViewById(R.id.rl_pic);
		rl_user = (RelativeLayout) v.findViewById(R.id.rl_user);

		listKeywordData = new ArrayList<String>();
		listHistoryData = new ArrayList<String>();

		keywordAdapter = new MWTDialogSearchKeywordAdapter(mContext,
				listKeywordData);
		historyAdapter = new MWTDialogSearchHistoryAdapter(mContext,
				listHistoryData);
		rcKeyAdapter = new RcKeyAdapter(mContext);
		fragmet_classify_search_top.setAdapter(rcKeyAdapter);
		keywordList.setAdapter(keywordAdapter);
		lv_history.setAdapter(historyAdapter);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the row straight from the adapter, fills the box, and clears
				// isshowkeywordlist so that the suggestion request started by setText is ignored
				// when its response arrives.
				String content = (String) parent.getItemAtPosition(position);
				mSearchedText.setText(content);
				mSearchedText.setSelection(content.length());
				isshowkeywordlist = false;
				showKeyword();

				flag = false;
				performSearch(content);
			}
		});

		// 搜索框
		searchInfo = new CommonSearchViewInfo(mContext);
		searchInfo.setLP();
		tv_serachcancel = searchInfo.getcancelView();
		// With an empty box, cancel closes the hosting activity; otherwise it clears the text,
		// restores the history view, hides the results and gives the box focus again with the
		// keyboard toggled.
		if (tv_serachcancel != null) {
			tv_serachcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(mSearchedText.getText().toString())) {
						if (serachActivity != null) {
							serachActivity.finish();
						}
					} else {
						listKeywordData.clear();
						listHistoryData.clear();
						getListHistoryData();
						showHistory();
						searchResultVisibility(false);

						mSearchedText.setText("");
						
						flag = false;
						
						mSearchedText.setFocusable(true);
						mSearchedText.setFocusableInTouchMode(true);
						mSearchedText.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			});
		}
		foundId = (LinearLayout) v.findViewById(R.id.foundId);
		choseId = (TextView) v.findViewById(R.id.choseId);

		searchInfo.setOnTagFlowLinstener(new myOnTagFlowLinstener());
		searchInfo.setBk();
		foundId.addView(searchInfo);
	}

	/**
	 * Maps a clicked tag area to the text of its label and searches it. rl_j has no label; like
	 * moreClick, it starts a new SerachActivity with ISHOT false and returns without searching.
	 */
	private void open(int index) {
		String result = "";
		if (index == R.id.rl_a) {
			result = tv_a.getText().toString();
		} else if (index == R.id.rl_b) {
			result = tv_b.getText().toString();
		} else if (index == R.id.rl_c) {
			result = tv_c.getText().toString();
		} else if (index == R.id.rl_d) {
			result = tv_d.getText().toString();
		} else if (index == R.id.rl_e) {
			result = tv_e.getText().toString();
		} else if (index == R.id.rl_f) {
			result = tv_f.getText().toString();
		} else if (index == R.id.rl_g) {
			result = tv_g.getText().toString();
		} else if (index == R.id.rl_h) {
			result = tv_h.getText().toString();
		} else if (index == R.id.rl_i) {
			result = tv_i.getText().toString();
		} else if (index == R.id.rl_j) {
			Intent intent = new Intent();
			intent.setClass(mContext, SerachActivity.class);
			intent.putExtra("WeiTuSerachFragmentISFROM", "found");
			intent.putExtra("ISHOT", false);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.serachenteralpha,
					R.anim.serachexitalpha);
			return;
		}

		mSearchedText.setText(result);
		mSearchedText.setSelection(result.length());
		isshowkeywordlist = false;
		showKeyword();
		flag = false;
		performSearch(result);

	}

	/**
	 * Cleared just before each programmatic setText. loadActvData's callback then skips showing
	 * that response's suggestions and sets it back to true, so only the next typed change shows
	 * suggestions.
	 */
	private boolean isshowkeywordlist = true;

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			open(v.getId());
		}
	};
	View.OnClickListener moreClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, SerachActivity.class);
			intent.putExtra("WeiTuSerachFragmentISFROM", "found");
			intent.putExtra("ISHOT", false);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.serachenteralpha,
					R.anim.serachexitalpha);
		}
	};
	View.OnClickListener PicOnclick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
	View.OnClickListener UserOnclick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	@Override
	public void onClick(View v) {

	}

	public void setActicity(SerachActivity mSerachActivity) {
		this.serachActivity = mSerachActivity;
	}

	/**
	 * mSearchedText was already assigned by allClick during onCreateView, so it is safe to focus
	 * it here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// 在搜索框上加焦点，使软键盘弹出并可以直接输入文字
		mSearchedText.setFocusable(true);
		mSearchedText.setFocusableInTouchMode(true);
		mSearchedText.requestFocus();

		// 延迟时间自动弹出键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputMethodManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 600);
	}

	public EditText getmSearchedText() {
		if (mSearchedText != null) {
			return mSearchedText;
		} else {
			return null;

		}

	}

	public void onPause() {
		super.onPause();

	}

	/**
	 * Binds the clear button, the text watcher, the IME action and suggestion clicks. It must run
	 * after initView, because it takes mSearchedText from searchInfo, which initView creates.
	 */
	public void allClick() {
		choseId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SystemUtils.hideKeyboard(mContext, mSearchedText);

				// The clear button does nothing unless setOnSearchListener has supplied a
				// listener; when one is set, it resets paging, clears the box and empties the
				// result grid.
				if (onSearchListener != null) {
					pageIndex = 1;

					searchInfo.setEtSearchText("");

					searchResultVisibility(false);

					cleanSearchKeyShowInput();
				}
			}
		});
		mSearchedText = searchInfo.getEtSearch();

		mSearchedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mSearchedText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Suggestions are fetched only while flag is false; afterTextChanged resets flag
				// to false after every change.
				if (!flag) {
					textKeyChange(s);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the box is emptied, the stored history is reloaded and shown in place of
				// the suggestions.
				if (s.length() == 0) {
					listKeywordData.clear();
					listHistoryData.clear();
					getListHistoryData();
					showHistory();
				}

				flag = false;
			}
		});
		mSearchedText.setOnEditorActionListener(new searchOnclick());

		keywordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes listKeywordData directly, the same list that keywordAdapter
				// shows.
				String data = listKeywordData.get(position);
				mSearchedText.setText(data);
				mSearchedText.setSelection(data.length());

				isshowkeywordlist = false;
				listHistoryData.clear();
				showKeyword();
				flag = false;
				performSearch(data);
			}
		});
	}

	// 监听 输入搜索框时的 动作
	private void textKeyChange(CharSequence s) {

		if (s.toString() == null || s.toString().length() == 0) {
			listKeywordData.clear();
		} else {
			List<String> _list = loadActvData(s.toString(), listKeywordData);
			if (_list != null && _list.size() != 0) {
				if ((_list.get(0) == null) || _list.get(0).equals("")) {
					listKeywordData.clear();
					keywordAdapter.notifyDataSetChanged();
				} else {
					listKeywordData.clear();
					for (int i = 0; i < _list.size(); i++) {
						listKeywordData.add(_list.get(i));
					}
					keywordAdapter.notifyDataSetChanged();
				}
			} else {
				listKeywordData.clear();
				keywordAdapter.notifyDataSetChanged();
				keywordList.setVisibility(View.VISIBLE);
				rl_toppic.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Moves the searched keyword to the front of the history and rewrites the file. With stored
	 * ",cat,dog" and data "dog", the list becomes [cat], then [dog, cat]. When nothing is stored,
	 * the new list holds only data.
	 */
	private void saveListHistoryData(String data) {
		String json = load();

		ArrayList<String> listH = new ArrayList<String>();

		if (json == null || json.equals("")) {
			listH.add(data);
			save(listH);
		} else {
			String[] arr = json.split(",");
			for (int i = 0; i < arr.length; i++) {
				if (!TextUtils.isEmpty(arr[i])) {
					listH.add(arr[i]);
				}
			}
			for (int i = 0; i < listH.size(); i++) {
				if (listH.get(i).equals(data)) {
					listH.remove(i);
				}
			}
			listH.add(0, data);
			save(listH);
		}
	}

	/**
	 * Asynchronous. This returns the same list object at once, and the callback clears and refills
	 * it in place later. The key is trimmed, percent-encoded and put into the URL path.
	 */
	protected List<String> loadActvData(String key, List<String> list) {

		hUtils.send(HttpRequest.HttpMethod.GET,
				String.format(NetRequestParams.NetUr.searchKeywordUrl, Uri.encode(key.trim())),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A suggestion response is shown only if no programmatic setText happened
						// since the last response; either way the flag is set back to true below.
						if (isshowkeywordlist) {
							try {

								list.clear();
								JSONArray jsonArray = new JSONArray(responseInfo.result);
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each JSON array element becomes a suggestion string through
									// toString.
									String item = jsonArray.get(i).toString();
									list.add(item);
								}

								if (list == null || list.size() == 0) {
									listKeywordData.clear();
									keywordAdapter.notifyDataSetChanged();
									keywordList.setVisibility(View.VISIBLE);
									mSearchContainer.setVisibility(View.GONE);
								} else {
									// A blank first element is treated as "no suggestions": the
									// list view is hidden instead of shown.
									String reStr = list.get(0);
									if (reStr == null || reStr.equals("")) {
										listKeywordData.clear();
										keywordAdapter.notifyDataSetChanged();
										keywordList.setVisibility(View.GONE);
									} else {
										keywordAdapter.notifyDataSetChanged();
										keywordList.setVisibility(View.VISIBLE);
										mSearchContainer.setVisibility(View.GONE);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								keywordAdapter.notifyDataSetChanged();
							}
						}
						isshowkeywordlist = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures are only logged; the suggestion list stays as it was.
						error.printStackTrace();

					}
				});
		return list;
	}

	/**
	 * Shows a progress HUD, stores the keyword first in the history, and requests page 1 with 50
	 * results. On success the asset IDs go to setAsset, which reads the assets back from
	 * MWTAssetManager by ID. On failure the HUD is dismissed, and a "try another word" hint
	 * appears only when the network check passes.
	 */
	private void performSearch(final String keyword) {
		SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
		mKeyWord = keyword;
		saveListHistoryData(keyword);

		// Reset before the request so that a later load-more, which pre-increments, continues from
		// page 2 of this keyword.
		pageIndex = 1;
		MWTAssetManager.getInstance().searchAssets(keyword, 1, 50,
				new MWTCallback1<List<MWTAsset>>() {
					@Override
					public void success(List<MWTAsset> assets) {
						SVProgressHUD.dismiss(mContext);
						String[] assetIDs = new String[assets.size()];
						for (int i = 0; i < assetIDs.length; i++) {
							assetIDs[i] = assets.get(i).getAssetID();
						}
						setAsset(keyword, assetIDs);
					}

					@Override
					public void failure(MWTError error) {
						SVProgressHUD.dismiss(mContext);
						if (mContext != null
								&& SystemUtils.checkNet(mContext)) {
							SVProgressHUD.showInViewWithoutIndicator(mContext,
									"亲，换一个搜索词吧", 2.0f);
						}
					}
				});

		// Runs right away, without waiting for the asynchronous search to return.
		SystemUtils.hideKeyboard(mContext, searchInfo.getEtSearch());
		showFlowSearchLayout(keyword);

	}

	private void showFlowSearchLayout(String key) {

		if (searchInfo != null)
			searchInfo.showFlowFrame(flag);
	}

	/**
	 * Empties the result grid by passing null to the adapter.
	 */
	private void cleanSearchKeyShowInput() {
		_assetsAdapter.setAssets(null);
	}

	// 保存搜索历史，最多10条
	private void save(ArrayList<String> listH) {
		try {

			StringBuffer sb = new StringBuffer();
			int n = 10;
			if (listH.size() < 10) {
				n = listH.size();
			}
			for (int i = 0; i < n; i++) {
				sb.append(",").append(listH.get(i));
			}

			FileOutputStream fos = mContext.openFileOutput("search.txt",
					Context.MODE_PRIVATE);
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Overwrites the history file with the raw string; a null or empty argument leaves an empty
	 * file.
	 */
	public void save(String data) {
		try {
			String posi = data;
			if (TextUtils.isEmpty(data)) {
				posi = "";
			}
			FileOutputStream fos = mContext.openFileOutput("search.txt",
					Context.MODE_PRIVATE);
			fos.write(posi.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Returns the whole history file as a string decoded with the platform default charset, or
	 * null when the file cannot be opened or read.
	 */
	public String load() {

		try {
			FileInputStream in = mContext.openFileInput("search.txt");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.close();
			in.close();
			return bos.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/** 显示历史搜索内容 **/
	public void showHistory() {
		keywordList.setVisibility(View.GONE);
		if (ISHOT) {
			rl_toppic.setVisibility(View.GONE);
			ll_Hotll.setVisibility(View.VISIBLE);
		} else {
			rl_toppic.setVisibility(View.VISIBLE);
			ll_Hotll.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows only the suggestion list, hiding both tag blocks.
	 */
	public void showKeyword() {
		keywordList.setVisibility(View.VISIBLE);
		rl_toppic.setVisibility(View.GONE);
		ll_Hotll.setVisibility(View.GONE);
	}

	/**
	 * Only the delete callback is acted on: an empty result clears and hides the results, and any
	 * other text is searched again.
	 */
	class myOnTagFlowLinstener implements CommonSearchViewInfo.OnTagFlowLinstener {
		@Override
		public void onListDataChange(ArrayList<String> strings) {

		}

		@Override
		public void onStringDataChange(String content) {

		}

		@Override
		public void onDeteleChange(String content) {
			if (TextUtils.isEmpty(content)) {
				cleanSearchKeyShowInput();
				searchResultVisibility(false);
			} else {
				MWTDialogSearchFragment.this.performSearch(content);
			}
		}
	}

	/**
	 * Creates the result grid fragment and its adapter and adds it into SearchContainer.
	 * commitAllowingStateLoss lets the add go through even when state has already been saved.
	 * Paging goes through loadMoreSearchResults, and clicks go through the handler below.
	 */
	private void initSearchFragment() {
		_assetFlowFragment = new MWTWaterFlowFragment();
		_assetsAdapter = new MWTListAssetsAdapter(mContext, _assetFlowFragment);
		_assetFlowFragment.setGridViewAdapter(_assetsAdapter);
		getFragmentManager().beginTransaction()
				.add(R.id.SearchContainer, _assetFlowFragment)
				.commitAllowingStateLoss();

		_assetFlowFragment.setDataRetriver(new MWTDataRetriever() {
			@Override
			public void loadMore(MWTCallback callback) {
				MWTDialogSearchFragment.this.loadMoreSearchResults(callback);
			}
		});

		_assetFlowFragment.setPullToRefreshEnabled(true, true);
		_assetFlowFragment.setItemClickHandler(new MWTItemClickHandler() {
			@Override
			public boolean handleItemClick(Object item) {
				if (item instanceof MWTAsset) {
					MWTAsset mt = (MWTAsset) item;
					// Assets with a user open the image pager with one entry built from this
					// asset: its size, small URL and user, and an id parsed from the asset ID with
					// Long.parseLong, which throws for a non-numeric ID.
					if (mt.user != null) {
						int userid = mt.user.id;
						final ImageInfoModel dataM = new ImageInfoModel();
						ArrayList<CircleCommentContentData> imageModels = new ArrayList<CircleCommentContentData>();
						HashMap userMaps = new HashMap<>();
						dataM.setDatas(imageModels);
						dataM.setUsers(userMaps);
						dataM.setSourceType(0);
						// Runs once, building the single page that ActivityViewPageImageInfo shows
						// at position 0.
						for (int i = 0; i < 1; i++) {
							if (!TextUtils.isEmpty("" + userid)
									&& mt.user != null) {
								userMaps.put(Long.parseLong("" + userid), mt.user);
							}
							CircleCommentContentData circleModel = new CircleCommentContentData();
							circleModel.height = mt.getImageInfo().height;
							circleModel.width = mt.getImageInfo().width;
							circleModel.id = Long.parseLong(mt.getAssetID());
							circleModel.url = mt.getImageInfo().smallURL;
							circleModel.userId = userid;
							imageModels.add(circleModel);
						}
						Intent intent = new Intent(mContext,
								ActivityViewPageImageInfo.class);
						intent.putExtra("DATAINFO", dataM);
						intent.putExtra("postion", 0);
						mContext.startActivity(intent);
					} else {
						// Assets with no user open the asset detail screen and pass _keyword as
						// the search key.
						Intent intent = new Intent(mContext,
								MWTAssetActivity.class);
						intent.putExtra("ARG_ASSETID", mt.getAssetID());
						intent.putExtra("ACTIVITYSOURCE", 1);
						intent.putExtra("ARG_PARAM_TYPE", 1);
						intent.putExtra("searchKey", _keyword);
						intent.putExtra(
								"IMAGEINFO",
								new CircleCommentContentData(mt.getImageInfo().height
										, mt.getImageInfo().width));

						startActivity(intent);
					}

					// true tells the flow fragment the click was handled; items that are not
					// MWTAsset return false.
					return true;
				}

				return false;
			}
		});

	}

	/**
	 * A null ID array leaves the grid and the empty marker unchanged, but the keyword is still
	 * recorded for paging. An empty array shows the empty marker inside the visible result
	 * container.
	 */
	public void setAsset(final String keyword, String[] assetIDs) {

		if (assetIDs != null) {
			if (assetIDs.length == 0)
				mSearchEmpty.setVisibility(View.VISIBLE);
			else {
				mSearchEmpty.setVisibility(View.GONE);
			}
			searchResultVisibility(true);
			List<MWTAsset> assets = MWTAssetManager.getInstance()
					.getAssetsByIDs(assetIDs);
			_assetsAdapter.setAssets(assets);
		}
		_keyword = keyword;
	}

	/**
	 * Hiding the results also hides the empty marker and brings back the history or tag view.
	 */
	private void searchResultVisibility(boolean resultShow) {
		if (resultShow) {
			mSearchContainer.setVisibility(View.VISIBLE);
		} else {
			mSearchContainer.setVisibility(View.GONE);
			mSearchEmpty.setVisibility(View.GONE);
			showHistory();
		}
	}

	/**
	 * Fails at once through the callback when no keyword has been recorded or the adapter is
	 * missing. Otherwise it requests the next page of 50 for _keyword and appends the results to
	 * the grid.
	 */
	private void loadMoreSearchResults(final MWTCallback callback) {
		if (_keyword == null || _keyword.isEmpty()) {
			if (callback != null) {
				callback.failure(new MWTError(0, ""));
			}
			return;
		}

		if (_assetsAdapter == null) {
			if (callback != null) {
				callback.failure(new MWTError(0, ""));
			}
			return;
		}

		MWTAssetManager manager = MWTAssetManager.getInstance();
		Log.i(TAG, _keyword);
		// Pre-increment: after a search pageIndex is 1, so this call asks for page 2, the next for
		// page 3, and so on.
		manager.searchAssets(_keyword, ++pageIndex, 50,
				new MWTCallback1<List<MWTAsset>>() {
					@Override
					public void success(List<MWTAsset> assets) {
						SVProgressHUD.dismiss(mContext);
						if (assets != null) {
							_assetsAdapter.appendAssets(assets);

							if (callback != null) {
								callback.success();
							}
						}
					}

					@Override
					public void failure(MWTError error) {
						SVProgressHUD.dismiss(mContext);
						if (callback != null) {
							callback.failure(error);
						}
					}
				});
	}

	private OnSearchListener onSearchListener;

	public void setOnSearchListener(OnSearchListener l) {
		this.onSearchListener = l;
	}

	private RcKeyAdapter rcKeyAdapter;

	/**
	 * Lists the names of data.children, with a count of 0 when children is null; getView inflates
	 * a new row on every call.
	 */
	class Adapter extends BaseAdapter {

		private NewImageClassifyData data;

		public Adapter(NewImageClassifyData data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data.children != null) {
				return data.children.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (data.children != null)
				return data.children.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NewImageClassifyData data2 = data.children.get(position);
			View item = View.inflate(mContext, R.layout.homeclassitem, null);
			TextView text = (TextView) item.findViewById(R.id.itemtext);

			text.setText(data2.name);

			return item;
		}
	}

	/**
	 * Handles only the IME search action: it hides the keyboard, then shows a toast for empty
	 * input or searches the text. Returning false lets the editor go on with its default handling.
	 */
	private class searchOnclick implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}

				if (view.length() == 0) {
					Toast.makeText(mContext, "输入的内容不要为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					String keyword = view.getText().toString();
					performSearch(keyword);
				}
			}
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fills the nine tag labels from positions 0 to 8. A shorter list throws IndexOutOfBounds,
	 * which is caught, so with 5 keys only tv_a to tv_e change and the rest keep their earlier
	 * text.
	 */
	private void loadTag(RcKeyResult result) {
		try {
			ArrayList<String> dataList = result.data;
			tv_a.setText(dataList.get(0));
			tv_b.setText(dataList.get(1));
			tv_c.setText(dataList.get(2));
			tv_d.setText(dataList.get(3));
			tv_e.setText(dataList.get(4));
			tv_f.setText(dataList.get(5));
			tv_g.setText(dataList.get(6));
			tv_h.setText(dataList.get(7));
			tv_i.setText(dataList.get(8));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the recommended keys; on a non-empty result it fills the tags and the grid and
	 * attaches a click listener that searches the key at the clicked position. Failure and cache
	 * callbacks do nothing.
	 */
	private void LoadRcKeyList() {
		HomeManager.getInstall(mContext).getrcKey(
				new OnAsyncResultListener<RcKeyResult>() {

					@Override
					public void onSuccess(final RcKeyResult reustlt) {
						if (reustlt != null) {
							if (reustlt.data != null) {
								loadTag(reustlt);
								rcKeyAdapter.setData(reustlt);
								fragmet_classify_search_top
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Indexes the fetched result captured by this
												// callback, not the adapter, so the grid positions
												// must line up with reustlt.data.
												String data = reustlt.data
														.get(position);
												mSearchedText.setText(data);
												mSearchedText.setSelection(data
														.length());
												isshowkeywordlist = false;
												showKeyword();
												flag = false;
												performSearch(data);

											}
										});
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {

					}

					@Override
					public void onCache(int resultType, RcKeyResult result) {

					}

				});
	}
}
