/*
 * Lists the user's prize records page by page in a pull-to-refresh list. loadData asks
 * CircleManager.getPromoteLog for pagecount records of one page. Pulling down resets to page 1 and
 * replaces the adapter data; pulling up moves to the next page and appends. An empty, null or
 * failed first page hides the list and shows rl_bg instead, and a failure on any page does the
 * same. Each row parses its JSON detail with Gson and shows the description, shortened with an
 * expand link when longer than 120 characters, along with the code, item name and date.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.PromoteData;
import com.galnerex.weitu.app.protocol.PromoteDetail;
import com.galnerex.weitu.app.protocol.PromoteLogResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.TextParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyTicketsActivity extends MWTBase2Activity{
	private Context mContext;
	private PullToRefreshListView lv_ticket;
	private TicketsAdapter ticketsAdapter;
	private RelativeLayout rl_bg;
	/**
	 * Page number of the latest request, starting at 1; pull-up raises it before requesting.
	 */
	private int page =1;
	/**
	 * Number of records requested per page.
	 */
	private int pagecount =20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleText("中奖记录");
		setContentView(R.layout.myticketslayout);
		initView();
		ticketsAdapter = new TicketsAdapter();
		lv_ticket.setAdapter(ticketsAdapter);
		//请求数据
		loadData(page);
	}

	
	private void initView() {
		lv_ticket = (PullToRefreshListView) findViewById(R.id.lv_ticket);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		// BOTH turns on pull-down refresh and pull-up loading.
		lv_ticket.setMode(PullToRefreshBase.Mode.BOTH);
		lv_ticket.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadData(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				loadData(page);
				
			}
		});
	}

	
	/**
	 * The parameter hides the field, so the callback judges each response by the page it asked
	 * for, even if the field changes before the reply arrives.
	 */
	private void loadData(final int page){
		CircleManager.getInstall(mContext).getPromoteLog(page, pagecount, new OnAsyncResultListener<PromoteLogResult>() {

			@Override
			public void onSuccess(PromoteLogResult result) {
				// On the first page, a null result, null data, null list or empty list all show
				// the empty background instead of the list.
				if (page==1) {
					if (result!=null) {
						if (result.data!=null) {
							if (result.data.list!=null) {
								if (result.data.list.size()>0) {
									rl_bg.setVisibility(View.GONE);
									lv_ticket.setVisibility(View.VISIBLE);
									ticketsAdapter.setData(result.data.list, true);
									lv_ticket.onRefreshComplete();
								}else{
									rl_bg.setVisibility(View.VISIBLE);
									lv_ticket.setVisibility(View.GONE);
								}
							}else{
								rl_bg.setVisibility(View.VISIBLE);
								lv_ticket.setVisibility(View.GONE);
							}
						}else{
							rl_bg.setVisibility(View.VISIBLE);
							lv_ticket.setVisibility(View.GONE);
						}
					}else{
						rl_bg.setVisibility(View.VISIBLE);
						lv_ticket.setVisibility(View.GONE);
					}
				}else{
					// On later pages a null result changes nothing, and an empty list appends no
					// rows.
					if (result!=null && result.data!=null && result.data.list!=null) {
						ticketsAdapter.setData(result.data.list, false);
						lv_ticket.onRefreshComplete();
					}
				}
				
				// Runs on every success path, so the refresh indicator stops even when the first
				// page is empty.
				lv_ticket.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				// Any failure, even when loading a later page, hides the whole list behind the
				// background.
				rl_bg.setVisibility(View.VISIBLE);
				lv_ticket.setVisibility(View.GONE);
				lv_ticket.onRefreshComplete();
			}

			@Override
			public void onCache(int errorCode, PromoteLogResult cached) {
				
				
			}
		});
	}
	
	class TicketsAdapter extends BaseAdapter{

		private ArrayList<PromoteData> datas = new ArrayList<PromoteData>();
		
		
		/**
		 * isFlash true replaces the rows, false appends them; list must be non-null for addAll.
		 */
		public void setData(ArrayList<PromoteData> list,boolean isFlash){
			if (isFlash) {
				datas.clear();
				datas.addAll(list); 
				notifyDataSetChanged();
			}else {
				datas.addAll(list); 
				notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		

		/**
		 * One flag for the whole adapter, not one per row. Each bind resets it to false, and a tap
		 * on any row's detail flips it.
		 */
		private boolean isShowMore=false;
		
		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			final ViewHolide holide;
			// Reuses the holder stored in a recycled row's tag and creates one only for a new row.
			if (contentView==null) {
				holide = new ViewHolide();
				contentView = View.inflate(mContext, R.layout.protomlist, null);
				holide.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				holide.tv_detial = (TextView) contentView.findViewById(R.id.tv_detial);
				holide.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
				holide.iv_gift = (ImageView) contentView.findViewById(R.id.iv_gift);
				holide.rl_tittle = (RelativeLayout) contentView.findViewById(R.id.rl_tittle);
				holide.rl_tittle2 = (RelativeLayout) contentView.findViewById(R.id.rl_tittle2);
				holide.tv_code = (TextView) contentView.findViewById(R.id.tv_code);
				contentView.setTag(holide);
			}else{
				holide = (ViewHolide) contentView.getTag();
			}
			
			final PromoteData data = datas.get(position);
			if (data!=null) {
				// Clears text and listener first, because a recycled row would otherwise keep the
				// previous record's detail when this one has none.
				holide.tv_detial.setText("");
				holide.tv_code.setText("");
				holide.tv_detial.setOnClickListener(null);
				if (!TextUtils.isEmpty(data.detail)) {
					// Malformed JSON makes Gson throw here, and nothing in getView catches it.
					final PromoteDetail pd = new Gson().fromJson(data.detail, PromoteDetail.class);
					if (pd!=null) {
						holide.tv_detial.setText(pd.description);
						holide.tv_code.setText(pd.code);
						isShowMore=false;
						// Overwrites the text set just above with the shortened or full version.
						setInfoText(pd.description, holide.tv_detial);
						holide.tv_detial.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								isShowMore=!isShowMore;
								setInfoText(pd.description, holide.tv_detial);
							}
						});
					}
				}
				holide.tv_name.setText(data.promoteItemName);
				// createTime is read as epoch milliseconds and formatted in the device's time
				// zone; for example, 0 shows as 1970-01-01 in UTC.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间显示格式
				Date date = new Date(data.createTime);
				String str = sdf.format(date);
				holide.tv_time.setText(str);
			}
			
			
			return contentView;
		}
		
		class ViewHolide{
			TextView tv_name;
			TextView tv_detial;
			TextView tv_time;
			ImageView iv_gift;
			RelativeLayout rl_tittle;
			RelativeLayout rl_tittle2;
			TextView tv_code;
		}
		/**
		 * A 150-character message shows its first 119 characters plus "...  " and an expand label
		 * when collapsed, and all 150 plus a collapse label when expanded. Messages of 120
		 * characters or fewer are set as they are in both states.
		 */
		private void setInfoText(String msg,TextView mTextView) {
			if (isShowMore) {
				if (msg.length()>120) {
					TextParser parser = new TextParser();
					parser.append(msg, 14, Color.WHITE);
					parser.append("收起", 14, Color.parseColor("#4031a1"));
					parser.parse(mTextView);
				}else {
					mTextView.setText(msg);
				}
			}else {
				if (msg.length()>120) {
					String substring = msg.substring(0, 119);
					TextParser parser = new TextParser();
					parser.append(substring, 14, Color.WHITE);
					parser.append("...  ", 14, Color.WHITE);
					parser.append("展开", 14, Color.parseColor("#4031a1"));
					parser.parse(mTextView);
				}else {
					mTextView.setText(msg);
				}
			}
		
			
		}
	}
	
	
	
	
}
