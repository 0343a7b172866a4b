/*
 * A composite view that pairs a SearchHeaderView with a list of tag suggestions. Search text is
 * split on spaces into tagNames, which are sent to SearchFragmentListener.SearchEditorChange; the
 * same list is then written back into the edit field joined by single spaces. The IME search
 * action and taps on suggestions both run this same path, and setTagNames lets outside code fill
 * the list. showShow, showFrame and showTag keep the header and the list in matching visibility
 * states. The listener given to setSearchFragmentListener is also handed to the header.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.TagSearchData;

import java.util.ArrayList;

public class SearchFragment extends FrameLayout implements OnClickListener {

	public static final String SEARCHEDITORCHANGE="search_editor_change";
	private static final String TAG = "SearchFragment";
	private EditText mEditSearch;
	private Context mContext;
	private SearchHeaderView mHeaderView;
	private LinearLayout mScrollViewLayout;
	private RelativeLayout mLocaEditorSearch;
	/**
	 * Rebuilt from scratch on each search. goSearch passes this same list instance to the
	 * listener, and the next search clears it.
	 */
	public ArrayList<String> tagNames = new ArrayList<String>();
	private ListView mSarchList;
	private AdapterTagSearch mAdapterTageSearch;
	private SearchFragmentListener searchFragmentListener;
	/**
	 * constructor
	 * 
	 * @param context
	 *            {@link android.content.Context}
	 * 
	 */
	public SearchFragment(Context context) {
		super(context);
		mContext = context;
		init(mContext);
	}

	public SearchFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);

	}

	public SearchFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);

	}
	public LinearLayout getmScrollViewLayout() {
		return mScrollViewLayout;
	}

	private void init(Context context) {

		// Inflate the layout
		LayoutInflater.from(context).inflate(R.layout.fragment_search_tag, this, true);
		mSarchList = (ListView) findViewById(R.id.fragmet_search_list);
		mLocaEditorSearch = (RelativeLayout) findViewById(R.id.loca_editor_Search);
		mHeaderView = (SearchHeaderView) findViewById(R.id.loca_editor_Search_fragment);
		// Starts in the frame state with the suggestion list visible.
		showFrame();
		mEditSearch =  mHeaderView.getEtSearch();
		mHeaderView.getmCacheSearch().setVisibility(View.VISIBLE);
		mLocaEditorSearch.setVisibility(View.VISIBLE);
		mEditSearch.setOnEditorActionListener(new searchOnclick());
		mEditSearch.setOnClickListener(this);
		mScrollViewLayout = mHeaderView.getmScrollViewLayout();
		
		//设置edittext 搜索框 获取焦点时候加一个空格
		mEditSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, adds a space after any existing text and moves the cursor to the end,
				// so the next word typed becomes a separate tag. For example, "cat" becomes "cat
				// ", and typing "dog" then gives the tags cat and dog.
				if(hasFocus){
					if(mEditSearch.getText().length()>=1){
						mEditSearch.setText(mEditSearch.getText().toString()+" ");
						mEditSearch.setSelection(mEditSearch.getText().length());
					}
					
				}
			}
		});
		
		setlistView();

	}
	public void showShow(){
		mSarchList.setVisibility(View.GONE);
		mHeaderView.shoHeadViewShow();
	}
	public void showFrame(){
		mHeaderView.showHeadviewFrame();
		mSarchList.setVisibility(View.VISIBLE);
	}
	public void showTag(){
		mHeaderView.showHeadviewTag();
		mSarchList.setVisibility(View.GONE);
	}
	
	
	private void setlistView() {
		mAdapterTageSearch = new AdapterTagSearch(getContext(), null);
		mSarchList.setAdapter(mAdapterTageSearch);
		mSarchList.setOnItemClickListener(myOntemClickListener);
		mSarchList.smoothScrollToPosition(1);
	}
	private void goSearch(){
		if(searchFragmentListener !=null){
			// The listener receives the live list, and then the edit field is rewritten from it.
			searchFragmentListener.SearchEditorChange(tagNames);
		}
		setEditText();
	}
	private void strMatch(String s){

		if(s.matches("")){

		}
	}
	/**
	 * Splits on single spaces and skips the empty pieces left by doubled or leading spaces. For
	 * example, " cat  dog" adds cat and dog. It appends without clearing or removing duplicates.
	 */
	private void addTagNams(String s) {
		String str[] = s.split(" ");
		for (int i = 0; i < str.length; i++) {
			if(!TextUtils.isEmpty(str[i]))
			tagNames.add(str[i]);
		}
	}
	AdapterView.OnItemClickListener myOntemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rebuilds the tags from the typed text, then appends the tapped suggestion's name. A
			// suggestion that was already typed therefore appears twice.
			tagNames.clear();
			addTagNams(mEditSearch.getText().toString());
			TagSearchData dataAdapter = (TagSearchData) mAdapterTageSearch.getItem(position);
			tagNames.add(dataAdapter.getName());
			goSearch();
			
		}
		
	};

	@Override
	public void onClick(View v) {
	}
	private class searchOnclick implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Only the search action is handled. Returning false lets the default editor handling
			// run as well.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				tagNames.clear();
				// 执行搜索动作之后隐藏掉键盘
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}

				// Only truly empty text is rejected. Text made only of spaces splits to no tags,
				// so the listener gets an empty list.
				if (TextUtils.isEmpty(view.getText().toString())) {
					Toast.makeText(mContext, "搜索的内容不要为空！", Toast.LENGTH_SHORT).show();
				}else {
					String inputString = view.getText().toString();
					addTagNams(inputString);
					goSearch();
				}
			}
			return false;
		}
	}
	
	public EditText getmEditSearch() {
		return mEditSearch;
	}
	public void setmSarchList(ListView mSarchList) {
		this.mSarchList = mSarchList;
	}
	public void setSearchFragmentListener(SearchFragmentListener searchFragmentListener) {
		this.searchFragmentListener = searchFragmentListener;
		mHeaderView.setSearchFragmentListener(searchFragmentListener);
	}

	
	/**
	 * Copies the given tags into the existing list, keeping the same instance, and shows them in
	 * the field.
	 */
	public void setTagNames(ArrayList<String> tagNames) {
		this.tagNames.clear();
		this.tagNames.addAll(tagNames);
		setEditText();
		
	}



	/**
	 * Joins the tags with single spaces and no trailing space, then puts the cursor at the end.
	 * For example, [cat, dog] gives "cat dog", and an empty list gives an empty field.
	 */
	private void setEditText() {
		String setEditStr = "";
		for (int i = 0; i < tagNames.size(); i++) {
			if (i == tagNames.size() - 1) {
				setEditStr += tagNames.get(i);
			} else {
				if(tagNames.size()==1){
					setEditStr += tagNames.get(i);
				}else {
					setEditStr += tagNames.get(i) + " ";
				}
			}
		}
		mEditSearch.setText(setEditStr);
		mEditSearch.setSelection(setEditStr.length());
		
	}
	/**
	 * Builds the field text from tagNames exactly as the private version does. The editText
	 * argument is not read.
	 */
	public void setEditText(String editText) {
		String setEditStr = "";
		for (int i = 0; i < tagNames.size(); i++) {
			if (i == tagNames.size() - 1) {
				setEditStr += tagNames.get(i);
			} else {
				if(tagNames.size()==1){
					setEditStr += tagNames.get(i);
				}else {
					setEditStr += tagNames.get(i) + " ";
				}
			}
		}
		mEditSearch.setText(setEditStr);
		mEditSearch.setSelection(setEditStr.length());
	}
}
