/*
 * Runs a search screen: while the user types, keyword suggestions are fetched over HTTP and shown
 * in one list, and when the field is empty the recent searches read from the private file
 * search.txt are shown in a second list with a clear-history footer. A search starts from the
 * keyboard's search action or a tapped suggestion. It records the keyword in history, calls
 * MWTAssetManager.searchAssets and opens MWTSearchActivity with the keyword and the found asset
 * IDs. History is stored as one comma-prefixed string, newest first, at most ten entries per
 * write. initView must run before the history loading and listener setup that use its views.
 */
package com.galnerex.weitu.app.ui.search;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.ui.user.CommonSearchViewInfo;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.lcsky.SVProgressHUD;

public class MWTDialogSearch extends Activity {

	// 搜索view
	private CommonSearchViewInfo searchInfo;
	// 定义用来显示和输入的文本框
	private EditText mSearchedText;
	private ListView keywordList;

	// 交互的关键字集合
	private ArrayList<String> listKeywordData;
	/**
	 * Entries read from search.txt; historyAdapter is built with this same list object and later
	 * handed it again through setLists, so changes here show on the next redraw.
	 */
	private ArrayList<String> listHistoryData;
	// 初始搜索历史头部变量
	private LinearLayout foundId;
	private TextView choseId;
	// 输入关键词adapter
	private MWTDialogSearchKeywordAdapter keywordAdapter;
	// 搜索历史adapter
	private MWTDialogSearchHistoryAdapter historyAdapter;
	// 加载历史头
	private View addView;
	// 头清除键
	private TextView clearTxt;

	/**
	 * While true, text changes skip the suggestion lookup; afterTextChanged and a suggestion tap
	 * set it back to false.
	 */
	private boolean flag;

	private HttpUtils httpUtils;
	// 获取上下文
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwtdialog_search);
		// Kept so the anonymous listeners and callbacks below can reach the activity for the HUD,
		// the keyboard and the Intent.
		mContext = this;

		// 初始化网络访问框架
		httpUtils = new HttpUtils();

		// Views come first, then the suggestion list is hidden, history is loaded into the visible
		// list, and the listeners are attached last.
		initView();
		showHistory();
		getListHistoryData();
		allClick();
	}

	// 设置头的显示，如果历史记录不为空显示清除记录，为空的话隐藏清除记录
	private void setFootHistory() {

		// load() gives null when no file exists and an empty string after save("") wrote nothing;
		// either case hides the clear button.
		if (!TextUtils.isEmpty(load())) {
			clearTxt.setVisibility(View.VISIBLE);
		} else {
			clearTxt.setVisibility(View.INVISIBLE);
		}
	}

	// 获取历史记录
	private void getListHistoryData() {
		String str = load();
		if (str != null) {
			// The stored text starts with a comma (see save), so split yields a leading empty
			// element, which the blank check below skips: ",cat,dog" gives "", "cat", "dog" and
			// adds cat and dog.
			String[] strs = str.split(",");
			listKeywordData.clear();
			int m = 0;
			for (int i = 0; i < strs.length; i++) {
				if (strs[i] != null && strs[i].trim().length() != 0) {
					listHistoryData.add(strs[i]);
					m++;
				}
				// Stops after more than ten non-blank entries were copied; the history adapter
				// shows at most nine rows anyway.
				if (m > 10) {
					break;
				}
			}
		} else {
			listHistoryData.clear();
		}

		// setLists redraws through notifyDataSetChanged, then the footer's clear button follows
		// whether any text is stored.
		historyAdapter.setLists(listHistoryData);
		setFootHistory();
	}

	public void initView() {
		keywordList = (ListView) findViewById(R.id.listInfoId);

		// Footer row holding the clear-history text; its click handler is attached in allClick.
		addView = LayoutInflater.from(this).inflate(R.layout.history_item, null);

		clearTxt = (TextView) addView.findViewById(R.id.listClian);
		clearTxt.setVisibility(View.INVISIBLE);

		listKeywordData = new ArrayList<String>();
		listHistoryData = new ArrayList<String>();

		keywordAdapter = new MWTDialogSearchKeywordAdapter(this, listKeywordData);
		historyAdapter = new MWTDialogSearchHistoryAdapter(this, listHistoryData);
		keywordList.setAdapter(keywordAdapter);
		ListView historyList = (ListView) findViewById(R.id.lv_history);
		historyList.addFooterView(addView);
		historyList.setAdapter(historyAdapter);
		// 初始化搜索view
		searchInfo = new CommonSearchViewInfo(this);
		// 初始化搜索历史头
		foundId = (LinearLayout) findViewById(R.id.foundId);
		choseId = (TextView) findViewById(R.id.choseId);

		searchInfo.showInput();
		foundId.addView(searchInfo);
	}

	// 所有点击事件
	public void allClick() {

		// 清除搜索历史
		addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Deleting the file makes load() return null, so the reload below empties the
				// history list and hides the clear button; with no file the tap does nothing.
				File f = getFileStreamPath("search.txt");
				if (f.exists()) {
					f.delete();
					getListHistoryData();
				}
			}
		});

		// 关闭搜索页
		choseId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSearchedText is assigned later in allClick, before any click can arrive.
				SystemUtils.hideKeyboard(mContext, mSearchedText);
				finish();
			}
		});

		// 设置输入监听
		mSearchedText = searchInfo.getEtSearch();

		mSearchedText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (flag) {

				} else {
					textKeyChange(s);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// An emptied field switches back to history: both lists are cleared, history is
				// reread from the file and the suggestion list hidden.
				if (s.length() == 0) {
					listKeywordData.clear();
					listHistoryData.clear();
					getListHistoryData();
					showHistory();
				}
				flag = false;

			}

		});

		mSearchedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemUtils.showKey(mSearchedText);
			}
		});

		// 设置搜索点击监听
		mSearchedText.setOnEditorActionListener(new searchOnclick());

		keywordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listKeywordData directly, since the keyword list has no header
				// or footer rows.
				String keyword = listKeywordData.get(position);
				listHistoryData.clear();
				showKeyword();
				flag = false;
				performSearch(keyword);
			}
		});
	}

	// 控制输入或删除，或更改显示
	private void textKeyChange(CharSequence str) {

		// Empty input only clears the suggestions held in memory.
		if (str.toString() == null || str.toString().length() == 0) {
			listKeywordData.clear();
		} else {

			// loadActvData hands back listKeywordData itself before the HTTP reply arrives, so the
			// checks below look at the suggestions already held; the callback later refills the
			// list and refreshes the adapter.
			List<String> listInfo = loadActvData(str.toString(), listKeywordData);

			if (listInfo == null || listInfo.size() == 0) {
				listKeywordData.clear();
				keywordAdapter.notifyDataSetChanged();
				keywordList.setVisibility(View.VISIBLE);
			} else {

				// A blank first entry counts as no suggestions.
				if (listInfo.get(0) != null && !listInfo.get(0).equals("")) {
					listKeywordData.clear();
					for (int i = 0; i < listInfo.size(); i++) {
						listKeywordData.add(listInfo.get(i));
					}
					keywordAdapter.notifyDataSetChanged();
				} else {
					listKeywordData.clear();
					keywordAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	// 保存历史记录
	private void saveListHistoryData(String strinfo) {
		String strs = load();
		ArrayList<String> list = new ArrayList<String>();
		// Rebuilds the list from the stored text, skipping the empty element made by the leading
		// comma.
		if (strs != null && !strs.equals("")) {
			String str[] = strs.split(",");
			for (int i = 0; i < str.length; i++) {
				if (!TextUtils.isEmpty(str[i]))
					list.add(str[i]);
			}
			// An entry equal to the keyword is removed and the keyword put at index 0, so the
			// newest search leads: stored ",cat,dog" and search "dog" give [dog, cat], saved as
			// ",dog,cat".
			for (int k = 0; k < list.size(); k++) {
				if (list.get(k).equals(strinfo))
					list.remove(k);
			}
			list.add(0, strinfo);

			save(list);
		} else {
			list.add(strinfo);
			save(list);
		}

	}

	// 搜索关键字数据
	protected List<String> loadActvData(final String str, final List<String> list) {
		// The trimmed input is URI-encoded and formatted into searchKeywordUrl; the GET runs
		// asynchronously and its callback fills the list passed in.
		httpUtils.send(HttpRequest.HttpMethod.GET, String.format(NetRequestParams.NetUr.searchKeywordUrl, Uri.encode(str.trim())), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					list.clear();
					// The body must be a JSON array; each element is added by its toString form,
					// and a parse error leaves the list cleared with only a printed trace.
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					for (int i = 0; i < jsonArray.length(); i++) {
						Object object = jsonArray.get(i);
						list.add(object.toString());
					}
					if (list == null || list.size() == 0) {
						listKeywordData.clear();
						keywordAdapter.notifyDataSetChanged();
						keywordList.setVisibility(View.VISIBLE);
						return;
					}
					String ss = list.get(0);
					// A blank first entry hides the suggestion list rather than showing an empty
					// row.
					if (ss != null && !ss.equals("")) {
						keywordAdapter.notifyDataSetChanged();
						keywordList.setVisibility(View.VISIBLE);
					} else {
						listKeywordData.clear();
						keywordAdapter.notifyDataSetChanged();
						keywordList.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are only logged; the suggestions already held are left untouched.
				error.printStackTrace();
			}
		});
		// Returned at once, before onSuccess has run.
		return list;
	}
	
	private void performSearch(final String keyword) {
		SVProgressHUD.showInView(this, "搜索中，请稍候...",true);
		// History is written before the request, so the keyword is recorded even if the search
		// fails.
		saveListHistoryData(keyword);
		MWTAssetManager.getInstance().searchAssets(keyword, 1, 50, new MWTCallback1<List<MWTAsset>>() {

			@Override
			public void success(List<MWTAsset> assets) {
				SVProgressHUD.dismiss(mContext);

				// Only the asset IDs are passed on, as a String array extra under ARG_ASSETIDS
				// next to the keyword under ARG_KEYWORD.
				int count = assets.size();
				String[] assetIds = new String[count];
				for (int i = 0; i < count; i++) {
					assetIds[i] = assets.get(i).getAssetID();
				}

				Intent intent = new Intent(mContext, MWTSearchActivity.class);
				// If MWTSearchActivity is already in the task, the activities above it are closed
				// instead of another search screen being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ARG_KEYWORD", keyword);
				intent.putExtra("ARG_ASSETIDS", assetIds);
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.search_in, R.anim.search_out);
			}

			@Override
			public void failure(MWTError er) {
				SVProgressHUD.dismiss(mContext);
				if (mContext != null) {
					SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0f);
				}
			}
		});
	}
	
	// 键盘输入回车搜素 动作
	private class searchOnclick implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView view, int action, KeyEvent event) {

			if (action == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}
				// Only a zero-length field is rejected with a toast; any other text is searched as
				// typed.
				if (view.length() == 0) {
					Toast.makeText(MWTDialogSearch.this, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();
				} else {
					String keyword = view.getText().toString();
					performSearch(keyword);
				}
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs.
			return false;
		}
	}

	private void save(ArrayList<String> txtlist) {
		FileOutputStream outputStream = null;
		try {

			StringBuffer buffer = new StringBuffer();
			// Writes at most ten entries, each preceded by a comma, so [dog, cat] becomes
			// ",dog,cat"; MODE_PRIVATE replaces the previous contents.
			int iSize = txtlist.size() < 10 ? txtlist.size() : 10;

			for (int i = 0; i < iSize; i++) {
				buffer.append(",");
				buffer.append(txtlist.get(i));
			}
			outputStream = this.openFileOutput("search.txt", MODE_PRIVATE);
			outputStream.write(buffer.toString().getBytes());
			outputStream.close();
		} catch (FileNotFoundException exception) {
		} catch (IOException exception) {
		}
	}

	// 往"search.txt"文件写记录
	public void save(String text) {
		// Null or empty text writes an empty file, which load() reads back as an empty string.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = this.openFileOutput("search.txt", MODE_PRIVATE);
			outputStream.write(text.getBytes());
			outputStream.close();
		} catch (FileNotFoundException exception) {
		} catch (IOException exception) {
		}
	}

	// 读取“search.txt”文件记录
	public String load() {
		String result = null;
		try {
			// A missing file is the first-run case: the exception is caught and null returned.
			FileInputStream inStream = this.openFileInput("search.txt");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}
			stream.close();
			inStream.close();
			// Decodes with the platform default charset, the same one getBytes() uses in both save
			// methods.
			result = stream.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		return result;
	}

	// 显示历史记录
	public void showHistory() {
		// Only the suggestion list is hidden; the history list's visibility is not touched here.
		keywordList.setVisibility(View.GONE);
	}

	// 影藏历史记录
	public void showKeyword() {
		keywordList.setVisibility(View.VISIBLE);
	}
}
