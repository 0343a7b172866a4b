/*
 * A search header that owns the edit field, a delete icon, a button and a horizontal tag strip,
 * and switches between three layouts. shoHeadViewShow, showHeadviewFrame and showHeadviewTag each
 * show one area and hide the others; init starts in the show state. Its text watcher shows the
 * delete icon only while the field has text. Taps on the header areas and on the button go to the
 * optional SearchFragmentListener that SearchFragment forwards. Without a listener those taps do
 * nothing, except that the button still hides the keyboard.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.utils.SystemUtils;

public class SearchHeaderView extends FrameLayout implements OnClickListener, TextWatcher {
	private static final String TAG = SearchHeaderView.class.getSimpleName();
	private Context mContext;
	private RelativeLayout mSearchFrame;
	private RelativeLayout mSearchShow;
	private TextView mCacheSearch;
	private EditText etSearch;
	private ImageView ivDeleteText;
	private RelativeLayout mShowTag;
	private LinearLayout mScrollViewLayout;
	private HorizontalScrollView  scrollView;
	private int scroll;
	private TextView  textView;
	private RelativeLayout mRelativeSearch;
	private SearchFragmentListener searchFragmentListener;

	/**
	 * constructor
	 * 
	 * @param context
	 *            {@link android.content.Context}
	 * 
	 */
	public SearchHeaderView(Context context) {
		super(context);
		init(context);

	}

	public SearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public SearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {

		// Inflate the layout for the header
		LayoutInflater.from(context).inflate(R.layout.fragment_search, this, true);
		this.mContext = context;
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		mRelativeSearch = (RelativeLayout) findViewById(R.id.top);
		etSearch = (EditText) findViewById(R.id.header_etSearch);
		mCacheSearch = (TextView) findViewById(R.id.btnSearch);
		mSearchFrame = (RelativeLayout) findViewById(R.id.rlSearchFrameDelete);
		mSearchShow = (RelativeLayout) findViewById(R.id.rlSearchFrameShow);
		mShowTag = (RelativeLayout) findViewById(R.id.showTag);
		mScrollViewLayout = (LinearLayout)findViewById(R.id.scrollView_layout);
		textView =(TextView) findViewById(R.id.test);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView_search);
		shoHeadViewShow();

		ivDeleteText.setOnClickListener(this);
		etSearch.setOnClickListener(this);
		mRelativeSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(this);
		mCacheSearch.setOnClickListener(this);
		mShowTag.setOnClickListener(this);
		scrollView.setOnClickListener(this);
		textView.setOnClickListener(this);
		mScrollViewLayout.setOnClickListener(this);

	}
	
	public void shoHeadViewShow() {
		mSearchShow.setVisibility(View.VISIBLE);
		mSearchFrame.setVisibility(View.GONE);
		mCacheSearch.setVisibility(View.GONE);
		mShowTag.setVisibility(View.GONE);
	}

	/**
	 * Only the frame state shows the mCacheSearch button.
	 */
	public void showHeadviewFrame() {
		mSearchShow.setVisibility(View.GONE);
		mShowTag.setVisibility(View.GONE);
		mSearchFrame.setVisibility(View.VISIBLE);
		mCacheSearch.setVisibility(View.VISIBLE);
	}

	public void showHeadviewTag() {
		mSearchShow.setVisibility(View.GONE);
		mSearchFrame.setVisibility(View.GONE);
		mShowTag.setVisibility(View.VISIBLE);
		mCacheSearch.setVisibility(View.GONE);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDeleteText:
			// Clearing the text triggers afterTextChanged, which hides this delete icon again.
			etSearch.setText("");
			
			break;
		case R.id.etSearch:
			break;
		// Taps on the header, the tag area, the test label or the strip layout all route to
		// SearchClick and then move the cursor to the end of the text.
		case R.id.top:
		case R.id.showTag:
		case R.id.test:
		case R.id.scrollView_layout:
			if(searchFragmentListener !=null){
				searchFragmentListener.SearchClick();
				etSearch.setSelection(etSearch.length());
			}
			break;
		// With a listener set, the button notifies it and clears the text. The keyboard is hidden
		// in either case.
		case R.id.btnSearch:
			if(searchFragmentListener !=null){
				searchFragmentListener.Searchcache();
				etSearch.setText("");
			}
			SystemUtils.hideKeyboard(mContext, etSearch);
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The delete icon is visible only while the field is non-empty.
		if (s.length() == 0) {
			ivDeleteText.setVisibility(View.GONE);
		} else {
			ivDeleteText.setVisibility(View.VISIBLE);
		}
	}

	public RelativeLayout getmSearchFrame() {
		return mSearchFrame;
	}

	public RelativeLayout getmSearchShow() {
		return mSearchShow;
	}

	public TextView getmCacheSearch() {
		return mCacheSearch;
	}


	public EditText getEtSearch() {
		return etSearch;
	}

	public ImageView getIvDeleteText() {
		return ivDeleteText;
	}

	public LinearLayout getmScrollViewLayout() {
		return mScrollViewLayout;
	}

	public RelativeLayout getmShowTag() {
		return mShowTag;
	}

	/**
	 * SearchFragment calls this from its own setter, so both views share one listener.
	 */
	public void setSearchFragmentListener(SearchFragmentListener searchFragmentListener) {
		this.searchFragmentListener = searchFragmentListener;
	}
	

	public void hidemCacheSearch() {
		mCacheSearch.setVisibility(View.GONE);
	}


}
