/*
 * Shows topics in pages of up to ten. The constructor splits talkList into ten-item chunks held in
 * allList, and each adapter position renders one chunk into the ten fixed slots of
 * item_two_topicitem. The slot size comes from mWidth and mHight, which WidthHight sets once
 * before any row is built. Tapping a filled slot's image opens TopicDetailActivity after the same
 * network check NewTalkAdapter uses. performSearch runs an asset search and opens SerachActivity
 * with the ids it found.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.TalkListItem;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.topic.TopicDetailActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class NewTalkDoubleAdapter extends BaseAdapter {

	private Context mContext;

	private int mWidth;
	private int mHight;
	private ArrayList<TalkListItem> talkList;
	private int count;
	/**
	 * Holds one inner list per page, each with up to ten items in talkList order, as talkList
	 * stood at construction.
	 */
	private List<List<TalkListItem>> allList;
	private List<TalkListItem> list;

	public NewTalkDoubleAdapter(Context context, ArrayList<TalkListItem> talkList) {
		this.mContext = context;
		this.talkList = talkList;
    	// Computes the page count by ceiling division. 23 items give 23/10 = 2, plus 1 for the
    	// remainder of 3, so 3 pages; 20 items give exactly 2; an empty list gives 0.
    	count=talkList.size()/10;
    	if(talkList.size()%10!=0){
    		count=count+1;
    	}
		WidthHight();
		// Runs initdata after talkList is set. It builds the same number of pages as count, so
		// allList.get(position) in getView stays in range for every position below getCount.
		initdata();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	private void WidthHight() {
		// Fits five slots across: the display width minus dip2px(17), divided by 5 with
		// truncation. If that padding is 51 px on a 1080 px display, the cell is (1080-51)/5 = 205
		// px.
		mWidth = (SystemUtils.getDisplayWidth(mContext)[0] - SystemUtils.dip2px(mContext, 17 )) /5;
		mHight = mWidth;
	}

	/**
	 * Holds ten image/name pairs and their ten slot containers; the number n in each name refers
	 * to the nth item of the page.
	 */
	class ViewHolder {
		ImageView imageViewOne0;
		TextView tv_talk_name0;
		
		ImageView imageViewOne1;
		TextView tv_talk_name1;
		
		ImageView imageViewOne2;
		TextView tv_talk_name2;
		
		ImageView imageViewOne3;
		TextView tv_talk_name3;
		
		ImageView imageViewOne4;
		TextView tv_talk_name4;
		
		ImageView imageViewOne5;
		TextView tv_talk_name5;
		
		ImageView imageViewOne6;
		TextView tv_talk_name6;
		
		ImageView imageViewOne7;
		TextView tv_talk_name7;
		
		ImageView imageViewOne8;
		TextView tv_talk_name8;
		
		ImageView imageViewOne9;
		TextView tv_talk_name9;
		
		RelativeLayout rl0;
		RelativeLayout rl1;
		RelativeLayout rl2;
		RelativeLayout rl3;
		RelativeLayout rl4;
		RelativeLayout rl5;
		RelativeLayout rl6;
		RelativeLayout rl7;
		RelativeLayout rl8;
		RelativeLayout rl9;
	}

	/**
	 * A fresh view is inflated on every call and convertview is ignored. So every slot starts with
	 * no drawable and is visible. Reusing convertview would carry the previous page's images and
	 * hidden slots into this row.
	 */
	public View getView(final int position, View convertview, ViewGroup parent)
	{
		ViewHolder viewholder = new ViewHolder();
		View view =  View.inflate(mContext, R.layout.item_two_topicitem, null);
		viewholder.imageViewOne0 = (ImageView) view.findViewById(R.id.imageViewOne0);
		viewholder.tv_talk_name0 = (TextView) view.findViewById(R.id.tv_talk_name0);
		
		viewholder.imageViewOne1 = (ImageView)view.findViewById(R.id.imageViewOne1);
		viewholder.tv_talk_name1 = (TextView)view.findViewById(R.id.tv_talk_name1);
		
		viewholder.imageViewOne2 = (ImageView)view.findViewById(R.id.imageViewOne2);
		viewholder.tv_talk_name2 = (TextView)view.findViewById(R.id.tv_talk_name2);
		
		viewholder.imageViewOne3 = (ImageView)view.findViewById(R.id.imageViewOne3);
		viewholder.tv_talk_name3 = (TextView)view.findViewById(R.id.tv_talk_name3);
		
		viewholder.imageViewOne4 = (ImageView)view.findViewById(R.id.imageViewOne4);
		viewholder.tv_talk_name4 = (TextView)view.findViewById(R.id.tv_talk_name4);
		
		viewholder.imageViewOne5 = (ImageView)view.findViewById(R.id.imageViewOne5);
		viewholder.tv_talk_name5 = (TextView)view.findViewById(R.id.tv_talk_name5);
		
		viewholder.imageViewOne6 = (ImageView)view.findViewById(R.id.imageViewOne6);
		viewholder.tv_talk_name6 = (TextView)view.findViewById(R.id.tv_talk_name6);
		
		viewholder.imageViewOne7 = (ImageView)view.findViewById(R.id.imageViewOne7);
		viewholder.tv_talk_name7 = (TextView)view.findViewById(R.id.tv_talk_name7);
		
		viewholder.imageViewOne8 = (ImageView)view.findViewById(R.id.imageViewOne8);
		viewholder.tv_talk_name8 = (TextView)view.findViewById(R.id.tv_talk_name8);
		
		viewholder.imageViewOne9 = (ImageView)view.findViewById(R.id.imageViewOne9);
		viewholder.tv_talk_name9 = (TextView)view.findViewById(R.id.tv_talk_name9);
		
		viewholder.rl0=(RelativeLayout)view.findViewById(R.id.rl0);
		viewholder.rl1=(RelativeLayout)view.findViewById(R.id.rl1);
		viewholder.rl2=(RelativeLayout)view.findViewById(R.id.rl2);
		viewholder.rl3=(RelativeLayout)view.findViewById(R.id.rl3);
		viewholder.rl4=(RelativeLayout)view.findViewById(R.id.rl4);
		viewholder.rl5=(RelativeLayout)view.findViewById(R.id.rl5);
		viewholder.rl6=(RelativeLayout)view.findViewById(R.id.rl6);
		viewholder.rl7=(RelativeLayout)view.findViewById(R.id.rl7);
		viewholder.rl8=(RelativeLayout)view.findViewById(R.id.rl8);
		viewholder.rl9=(RelativeLayout)view.findViewById(R.id.rl9);
		
		view.setTag(viewholder);
		// Sizes every slot container and image before binding data, including slots that are
		// hidden further down.
		setPrarms(viewholder.rl0,viewholder.imageViewOne0);
		setPrarms(viewholder.rl1,viewholder.imageViewOne1);
		setPrarms(viewholder.rl2,viewholder.imageViewOne2);
		setPrarms(viewholder.rl3,viewholder.imageViewOne3);
		setPrarms(viewholder.rl4,viewholder.imageViewOne4);
		setPrarms(viewholder.rl5,viewholder.imageViewOne5);
		setPrarms(viewholder.rl6,viewholder.imageViewOne6);
		setPrarms(viewholder.rl7,viewholder.imageViewOne7);
		setPrarms(viewholder.rl8,viewholder.imageViewOne8);
		setPrarms(viewholder.rl9,viewholder.imageViewOne9);
		
		
		// Treats position as a page, not an item: page p covers talkList items p*10 through
		// p*10+9.
		List<TalkListItem> list=allList.get(position);
		// The if-chain maps index i to the slot with the same number. Because initdata caps each
		// page at ten items, every i finds a slot.
		for (int i = 0; i <list.size(); i++) {
			ImageView imageView = null;
			TextView textView = null;
			if (i == 0) {
				imageView=viewholder.imageViewOne0;
				textView=viewholder.tv_talk_name0;
			} else if (i == 1) {
				imageView=viewholder.imageViewOne1;
				textView=viewholder.tv_talk_name1;
			}else if (i == 2) {
				imageView=viewholder.imageViewOne2;
				textView=viewholder.tv_talk_name2;
			}else if (i == 3) {
				imageView=viewholder.imageViewOne3;
				textView=viewholder.tv_talk_name3;
			}else if (i == 4) {
				imageView=viewholder.imageViewOne4;
				textView=viewholder.tv_talk_name4;
			}else if (i == 5) {
				imageView=viewholder.imageViewOne5;
				textView=viewholder.tv_talk_name5;
			}else if (i == 6) {
				imageView=viewholder.imageViewOne6;
				textView=viewholder.tv_talk_name6;
			}else if (i == 7) {
				imageView=viewholder.imageViewOne7;
				textView=viewholder.tv_talk_name7;
			}else if (i == 8) {
				imageView=viewholder.imageViewOne8;
				textView=viewholder.tv_talk_name8;
			} else if (i == 9) {
				imageView=viewholder.imageViewOne9;
				textView=viewholder.tv_talk_name9;
			}
			TalkListItem data=list.get(i);
			setdata(i,imageView,textView,data);
		}
		// Hide the slots that got no item on this page
		if(list.size()<1){
			viewholder.rl0.setVisibility(View.INVISIBLE);
		}
		if(list.size()<2){
			viewholder.rl1.setVisibility(View.INVISIBLE);
		}
		if(list.size()<3){
			viewholder.rl2.setVisibility(View.INVISIBLE);
		}
		if(list.size()<4){
			viewholder.rl3.setVisibility(View.INVISIBLE);
		}
		if(list.size()<5){
			viewholder.rl4.setVisibility(View.INVISIBLE);
		}
		if(list.size()<6){
			viewholder.rl5.setVisibility(View.INVISIBLE);
		}
		if(list.size()<7){
			viewholder.rl6.setVisibility(View.INVISIBLE);
		}
		if(list.size()<8){
			viewholder.rl7.setVisibility(View.INVISIBLE);
		}
		if(list.size()<9){
			viewholder.rl8.setVisibility(View.INVISIBLE);
		}
		if(list.size()<10){
			viewholder.rl9.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	// Splits talkList into pages of ten items each
	private void initdata() {
		list=new ArrayList<TalkListItem>();
		allList=new ArrayList<List<TalkListItem>>();
		// page1 counts the full pages, and pagecount adds one for a partial last page. For 23
		// items, page1 = 2 and pagecount = 3.
		int page1=1;
		int pagecount=1;
		if(talkList.size()%10==0){
			page1=talkList.size()/10;
			pagecount=page1;
		}else{
			page1=talkList.size()/10;
			pagecount=page1+1;
		}
		for (int i = 0; i < pagecount; i++) {
			List<TalkListItem> templistshow=new ArrayList<TalkListItem>();
			// j spans i*10 to i*10+9, and the bounds check drops indices past the end. So page 2
			// of 23 items holds only items 20, 21 and 22.
			for (int j = i*10; j <= i*10+10-1; j++) {
				if(j<=talkList.size()-1){
					templistshow.add(talkList.get(j));
				}
			}
			allList.add(templistshow);
		}
	}
	/**
	 * Unlike NewTalkAdapter, an empty logo or name does not clear anything; the slot keeps what
	 * the freshly inflated layout put there.
	 */
	private void setdata(int i,ImageView imageviews,TextView textview,final TalkListItem item) {
		String logo = item.logo; 
		if (!TextUtils.isEmpty(logo)) {
			ImageLoaderManager.getImageLoaderManager(mContext)
					.setDisplayImageSmall(logo, imageviews, -1, -1, 1);
		}
		String txt = item.name;
		if (!TextUtils.isEmpty(txt)) {
			textview.setText(txt);
		}

		// The listener captures the item itself rather than a position, so it always opens the
		// topic shown in this slot.
		imageviews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SystemUtils.checkNet(mContext)) {
					SystemUtils.showToastShort(mContext, "网络断开连接");
					return;
				}
				Intent i = new Intent(mContext, TopicDetailActivity.class);
				i.putExtra("TOPICNAME", item.name);
				i.putExtra("TOPICID", item.id + "");
				mContext.startActivity(i);
			}
		});
	}
	private void setPrarms(RelativeLayout layout,ImageView img) {
		// Makes the slot container one cell wide and 34 dp taller than wide, leaving that extra
		// height beyond the square image.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(mWidth, mHight+SystemUtils.dip2px(mContext, 34));
		layout.setLayoutParams(layoutParams );
		// Makes the image 10 dp narrower and shorter than the cell and centers it horizontally.
		// With a 205 px cell where 10 dp is 30 px, the image is 175×175.
		RelativeLayout.LayoutParams prom=new RelativeLayout.LayoutParams(mWidth-SystemUtils.dip2px(mContext, 10), mHight-SystemUtils.dip2px(mContext, 10));
		prom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img.setLayoutParams(prom);
	}
	private void performSearch(final String cont) {
		// Shows a progress overlay until the search calls back; both the success and failure paths
		// dismiss it first.
		SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
		MWTAssetManager.getInstance().searchAssets(cont, 1, 50,
				new MWTCallback1<List<MWTAsset>>() {
					@Override
					public void success(List<MWTAsset> assets) {
						SVProgressHUD.dismiss(mContext);

						// Passes only the asset ids on, as a String array extra. An empty result
						// still opens SerachActivity, with a zero-length array.
						int len = assets.size();
						String[] ids = new String[len];
						for (int i = 0; i < len; i++) {
							ids[i] = assets.get(i).getAssetID();
						}
						Intent intent = new Intent();

						intent.setClass(mContext, SerachActivity.class);
						// These extras tell SerachActivity the search came from this screen, and
						// carry the query text and the id array.
						intent.putExtra("WeiTuSerachFragmentISFROM", "found");
						intent.putExtra("NEWSERACHRESULT", cont);
						intent.putExtra("NEWSERACHRESULTLIST", ids);
						mContext.startActivity(intent);
					}

					@Override
					public void failure(MWTError error) {
						SVProgressHUD.dismiss(mContext);
						if (mContext == null) {
							return;
						}
						// Shows the prompt to try another search term only when the network is up;
						// with no network, the failure path shows nothing after dismissing the
						// overlay.
						if (SystemUtils.checkNet(mContext)) {
							SVProgressHUD.showInViewWithoutIndicator(mContext,
									"亲，换一个搜索词吧", 2.0f);
							return;
						}
					}
				});
	}
}
