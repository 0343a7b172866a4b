/*
 * A search bar widget that switches among three panels: a tappable entry panel, a text input panel
 * and a tag flow panel. It also keeps a row of removable tag chips built from a space-separated
 * string. Clicking the entry or flow panel reveals the input and raises the soft keyboard.
 * addTagsArrayList splits the string into tagsArrayList, initTagInfo builds chip views into
 * tagBeanMap, and updateViewTag redraws the row in list order and reports the list and its
 * space-joined form to the OnTagFlowLinstener. Deleting a chip removes it from both the list and
 * the map, reports the remaining string, then redraws.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonSearchViewInfo extends FrameLayout implements View.OnClickListener, TextWatcher {
	private RelativeLayout mSearchFrameShow, mSearchFrameInput, mFlowFrame,
	        mCommonSearchRoot;
	private FrameLayout mLinearLayout;
	private AutoCompleteTextView etSearch;
	private ImageView ivDeleteText;
	private TextView tv_serachcancel;
	
	private HorizontalScrollView mTagFlowScrollview;
	private LinearLayout mTagLinearLayout;
	/**
	 * Static, so it is shared by every instance; set to true when the entry panel is clicked.
	 */
	public static boolean flag=false;
	private final int tagBackgroud[] = { R.drawable.icon_red_body,
	        R.drawable.icon_red_delete };
	/**
	 * Maps each tag string to its chip view, so equal strings share one chip.
	 */
	private Map<String, LinearLayout> tagBeanMap = new HashMap<String, LinearLayout>();
	
	/**
	 * Tags in display order; an entry shows only if tagBeanMap holds a view for it.
	 */
	private ArrayList<String> tagsArrayList;
	private Context mContext;
	
	public CommonSearchViewInfo(Context context) {
		super(context);
		initview(context);
	}
	
	public CommonSearchViewInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
	}
	
	/**
	 * Inflates the layout into this view itself (attachToRoot true), so every findViewById below
	 * searches that inflated tree.
	 */
	private void initview(Context context) {
		LayoutInflater.from(context).inflate(R.layout.fragment_common_search,
		        this, true);
		mContext = context;
		mSearchFrameShow = (RelativeLayout) findViewById(R.id.commom_rlSearchFrameShow);
		
		mSearchFrameInput = (RelativeLayout) findViewById(R.id.commom_rlSearchFrameInput);
		etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		mFlowFrame = (RelativeLayout) findViewById(R.id.commom_rlFlowFrame);
		mTagFlowScrollview = (HorizontalScrollView) findViewById(R.id.tag_scrollView_layout);
		mTagLinearLayout = (LinearLayout) findViewById(R.id.tag_linearLayout);
		mCommonSearchRoot = (RelativeLayout) findViewById(R.id.common_search_fragment);
		
		tv_serachcancel=(TextView)findViewById(R.id.tv_serachcancel);
		
		mSearchFrameShow.setOnClickListener(this);
		mSearchFrameInput.setOnClickListener(this);
		mFlowFrame.setOnClickListener(this);
		ivDeleteText.setOnClickListener(this);
		etSearch.addTextChangedListener(this);
	}
	
	public void setHint(String hint) {
		if (etSearch != null) {
			etSearch.setHint(hint);
		}
	}
	

	
	/**
	 * Sets the input's text colour, not its hint colour; Color.parseColor throws
	 * IllegalArgumentException for a string it cannot parse, such as an empty one.
	 */
	public void setHintColor(String color)
	{
		if (etSearch != null) {
			etSearch.setTextColor(Color.parseColor(color));
		}
	}
	
	/**
	 * Gives the root full width and a fixed height of 32 dp converted to pixels.
	 */
	public void setLP(){
		if(mCommonSearchRoot!=null){
			FrameLayout.LayoutParams flp = new LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, SystemUtils.dip2px(mContext, 32));
			mCommonSearchRoot.setLayoutParams(flp);
		}
	}
	
	public void setBk(){
		if (etSearch != null) {
			etSearch.setBackgroundResource(R.drawable.weitunewsreachhome);
		}
	}
	/**
	 * Returns the cancel TextView from the layout, or null when the layout lacks it.
	 */
	public TextView getcancelView(){
		if(tv_serachcancel!=null){
			return tv_serachcancel;
		}else{
			return null;
		}
	}
	
	public void showInput() {
		// 如果点的是search，那么输入框没有显示，显示输入框
		mSearchFrameShow.setVisibility(View.GONE);
		mSearchFrameInput.setVisibility(View.VISIBLE);
		mFlowFrame.setVisibility(View.GONE);
	}
	
	public void showShow() {
		// 显示搜索入口，隐藏输入框
		mSearchFrameShow.setVisibility(View.VISIBLE);
		mSearchFrameInput.setVisibility(View.GONE);
		mFlowFrame.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// The input panel's case does nothing, so taps on it are consumed without changing state.
		switch (v.getId()) {
		case R.id.commom_rlSearchFrameShow:
			flag=true;
			// 如果点的是search，那么输入框没有显示，显示输入框
			showInput();
			//显示软键盘
			SystemUtils.showKey(etSearch);
			
			break;
		case R.id.commom_rlSearchFrameInput:
			break;
		case R.id.ivDeleteText:
			// Clearing the text fires afterTextChanged, which hides the delete icon; the broadcast
			// then tells any registered receiver to clear its results.
			etSearch.setText("");
			ClearSearchUser();
			break;
		case R.id.commom_rlFlowFrame:
			// 进来输入状态
			showFlowFrame(false);
			//点击打开软键盘
			showKey();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Moves the cursor to the end of the current text and makes the field focusable before
	 * requesting focus, since showSoftInput only acts on a focused view.
	 */
	private void showKey() {
		etSearch.setSelection(etSearch.length());
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		etSearch.requestFocus();
		etSearch.findFocus();
		etSearch.setCursorVisible(true);
		// 直接弹出软键盘
		InputMethodManager imm = (InputMethodManager) etSearch.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSearch, 0);
	}
	//进入显示键盘
	public void showSystemKey(){
		if (etSearch != null) {
			SystemUtils.showKey(etSearch);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	        int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * The delete icon is visible exactly when the field holds at least one character.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			ivDeleteText.setVisibility(View.GONE);
		} else {
			ivDeleteText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The listener returns false, so every editor action keeps its default handling.
	 */
	public void setmSearchFrameShow() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		
	}
	
	/**
	 * Hides the entry panel, then shows either the flow panel (isFlow true) or the input panel,
	 * never both.
	 */
	public void showFlowFrame(boolean isFlow) {
		if (mSearchFrameShow != null) {
			mSearchFrameShow.setVisibility(View.GONE);
		}
		if (mFlowFrame != null && mSearchFrameInput != null) {
			if (isFlow) {
				this.mFlowFrame.setVisibility(View.VISIBLE);
				this.mSearchFrameInput.setVisibility(View.GONE);
			} else {
				this.mSearchFrameInput.setVisibility(View.VISIBLE);
				this.mFlowFrame.setVisibility(View.GONE);
			}
		}
	}
	
	public AutoCompleteTextView getEtSearch() {
		return etSearch;
	}
	
	public void setEtSearchText(String text) {
		if (this.etSearch != null && text != null) {
			this.etSearch.setText(text);
		}
	}
	
	public void setRootBackgroud(int id) {
		this.mCommonSearchRoot.setBackgroundResource(id);
	}
	
	private void setTagsArrayList(ArrayList<String> tagsArrayList) {
		this.tagsArrayList = tagsArrayList;
		initTagInfo();
	}
	
	/**
	 * Replaces every current tag: "a b" gives ["a","b"] and "" gives an empty list. Chips for old
	 * tags stay in tagBeanMap and are reused if the same string returns.
	 */
	public void addTagsArrayList(String tagString) {
		if (tagsArrayList == null) {
			tagsArrayList = new ArrayList<String>();
		}
		tagsArrayList.clear();
		tagsArrayList.addAll(splitList(tagString));
		initTagInfo();
	}
	
	/**
	 * Inflated with a null parent, so it gets its own wrap-content layout params with a 6 dp right
	 * margin to space chips apart.
	 */
	private LinearLayout setTagView(String tagString) {
		LinearLayout LT = (LinearLayout) LayoutInflater.from(mContext).inflate(
		        R.layout.item_search_recogntion_color_tag, null, true);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams
		        .setMargins(0, 0, SystemUtils.dip2px(mContext, 6), 0);
		LT.setLayoutParams(linearParams);
		
		TextView tagContent = (TextView) LT.findViewById(R.id.TagSearchContent);
		TextView tagDelete = (TextView) LT.findViewById(R.id.TagSearchDelete);
		// The delete button carries the tag string as its view tag so that onTagDeleteClick can
		// find which tag to remove; an empty string gets no text and no delete listener.
		if (!TextUtils.isEmpty(tagString)) {
			tagContent.setText(tagString);
			tagDelete.setTag(tagString);
			tagDelete.setOnClickListener(this.onTagDeleteClick);
		}
		
		return LT;
	}
	
	/**
	 * List.remove(Object) drops only the first equal entry. onDeteleChange receives the remaining
	 * tags joined by spaces before the row is redrawn.
	 */
	private void deletePictureTag(String tag) {
		// 删除
		if (tagsArrayList != null && tagsArrayList.size() > 0) {
			tagsArrayList.remove(tag);
			tagBeanMap.remove(tag);
			if (onTagFlowLinstener != null) {
				String keyWordString = splitString(tagsArrayList);
				onTagFlowLinstener.onDeteleChange(keyWordString);
			}
		}
		updateViewTag();
	}
	
	/**
	 * Holds the same monitor as updateViewTag; the nested call from here re-enters it, since Java
	 * monitors are reentrant.
	 */
	private void initTagInfo() {
		synchronized (this) {
			if (tagsArrayList != null) {
				int sizeint;
				// Only the first 20 tags get chips: for 25 tags, indexes 20 to 24 have no map
				// entry and are skipped when drawing.
				if (tagsArrayList.size() > 20) {
					sizeint = 20;
				} else {
					sizeint = tagsArrayList.size();
				}
				for (int i = 0; i < sizeint; i++) {
					// 初始化tag内容
					String tagString = tagsArrayList.get(i);
					// 初始化layout标签布局内容
					LinearLayout LT = this.setTagView(tagString);
					// A chip is inflated on every pass, but the existing one is kept for a string
					// already mapped.
					if (!tagBeanMap.containsKey(tagString)) {
						tagBeanMap.put(tagString, LT);
					}
				}
				updateViewTag();
			}
		}
	}
	
	private void updateViewTag() {
		synchronized (this) {
			// Without the row view, the list is emptied and the listener is told of an empty list
			// and an empty string.
			if (mTagLinearLayout == null) {
				tagsArrayList.clear();
				onTagFlowLinstener.onListDataChange(tagsArrayList);
				onTagFlowLinstener.onStringDataChange("");
				return;
			}
			// The row is cleared first so that every chip loses its parent; the parent check below
			// then adds a repeated tag's shared chip only once, so ["a","a"] shows one chip.
			mTagLinearLayout.removeAllViews();
			for (int i = 0; i < tagsArrayList.size(); i++) {
				LinearLayout linetag = tagBeanMap.get(tagsArrayList.get(i));
				if (linetag != null && linetag.getParent() == null) {
					mTagLinearLayout.addView(linetag);
				}
			}
			if (onTagFlowLinstener != null) {
				onTagFlowLinstener.onListDataChange(tagsArrayList);
				String keyWordString = splitString(tagsArrayList);
				onTagFlowLinstener.onStringDataChange(keyWordString);
			}
		}
	}
	
	public void setOnTagFlowLinstener(
	        OnTagFlowLinstener onTagFlowLinstener) {
		this.onTagFlowLinstener = onTagFlowLinstener;
	}
	
	/**
	 * 删除标签的监听
	 */
	View.OnClickListener onTagDeleteClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			deletePictureTag(tag);
		}
	};
	
	private OnTagFlowLinstener onTagFlowLinstener;
	
	public interface OnTagFlowLinstener {
		public void onListDataChange(ArrayList<String> arrayList);
		
		public void onStringDataChange(String data);
		
		public void onDeteleChange(String data);
	}
	
	/**
	 * Joins the non-empty entries with single spaces and cuts off the trailing one: ["a","","b"]
	 * gives "a b " and then "a b". An empty list gives "".
	 */
	private String splitString(ArrayList<String> arrayList) {
		String splitString = "";
		for (int i = 0; i < arrayList.size(); i++) {
			String subString=arrayList.get(i);
			if (!TextUtils.isEmpty(subString)) {
				splitString += subString + " ";
				
			}
		}
		if (!TextUtils.isEmpty(splitString)) {
		    splitString = splitString.substring(0, splitString.lastIndexOf(" "));
		}
		return splitString;
	}
	
	/**
	 * Returns a raw ArrayList of strings. String.split keeps inner empty pieces, so "a  b" gives
	 * ["a","","b"]; an empty input gives an empty list.
	 */
	private ArrayList splitList(String strings) {
		ArrayList<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(strings)) {
			return list;
		}
		if (strings.indexOf(" ") == -1) {
			list.add(strings);
			return list;
		} else {
			String[] contents = strings.split(" ");
			for (String content : contents) {
				list.add(content);
			}
			return list;
		}
	}
	/**
	 * Fires an implicit broadcast with the clear-search action; only receivers registered for that
	 * action get it.
	 */
	private void ClearSearchUser(){
		Intent intent=new Intent("com.galnerex.weitu.app.ui.search.clear");
		mContext.sendBroadcast(intent);
	}

}
