/*
 * Lists the child search entries for one searchID, twenty per page, and pages only by pulling up.
 * initData asks HomeManager for page num: page 1 replaces the adapter's list, later pages append,
 * and failure steps num back so the next pull asks for the same page again. Tapping an entry's
 * image searches assets for its searchKey. On success MWTSearchActivity opens with the keyword and
 * the IDs found; on failure a short message picks its text from the error.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SearchChildrenResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.search.MWTSearchActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class FoundSearchvpFragment extends Fragment{
	private PullToRefreshListView plv_ListView;
	private Context mContext;
	private ListView lv_listview;
	/**
	 * num is the 1-based page number sent to the server, size the entries per page.
	 */
	private int num = 1,size = 20;
	private String searchID;
	private ListAdapter adapter;

	public static FoundSearchvpFragment newInstance(String searchId){
		FoundSearchvpFragment fragment = new FoundSearchvpFragment();
		Bundle args = new Bundle();
		args.putString("searchid",searchId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context for inflation, image loading, toasts and the
		// progress overlay.
		mContext=getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.ly_foundsearchfragment,null);
		initView(view);
		// Expects the fragment to have been built by newInstance; without arguments getArguments
		// returns null.
		searchID=getArguments().getString("searchid");
		// A recreated view starts again from page 1, so the first response replaces the list.
		num = 1;
		initData();
		return view;
	}

	private void initData() {
		HomeManager.getInstall(mContext).getSearchsmall(searchID, num, size, new OnAsyncResultListener<SearchChildrenResult>() {
			@Override
			public void onCache(int code, SearchChildrenResult target) {

			}

			@Override
			public void onSuccess(SearchChildrenResult target) {
				if(target!=null){
					if (num == 1){
						// Page 1 swaps in the new list; any other page adds to the current one.
						adapter.setData(true,target.data.list);
					} else {
						adapter.setData(false,target.data.list);
					}
				}
				plv_ListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorCode, String message) {
				// If pulling from page 2 to 3 fails, num goes back to 2, so the next pull asks for
				// page 3 again; page 1 is never lowered.
				if (num > 1){
					num -= 1;
				}
				plv_ListView.onRefreshComplete();
			}
		});
	}

	private void initView(View view) {
		plv_ListView = (PullToRefreshListView) view.findViewById(R.id.plv_ListView);
		lv_listview=plv_ListView.getRefreshableView();
		// Only pull-up is enabled, so the empty pull-down handler is never reached.
		plv_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter=new ListAdapter();
		lv_listview.setAdapter(adapter);
		plv_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The page is advanced before the request; onFailure undoes it.
				num += 1;
				initData();
			}
		});
	}

	class ListAdapter extends BaseAdapter  {
		private List<SearchChildrenResult.DataBean.ListBean> mlist = new ArrayList<>();
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setData(boolean isAll,List<SearchChildrenResult.DataBean.ListBean> data){
			if(isAll ){
				// Replacing keeps the caller's list object itself, and later pages are appended to
				// that same list.
				mlist = data;
			}else {
				mlist.addAll(data);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView==null)
			{
				holder=new Holder();
				convertView=View.inflate(mContext,R.layout.ly_picsearchitem,null);
				holder.tv_picname=(TextView)convertView.findViewById(R.id.tv_picname);
				holder.tv_piccount=(TextView)convertView.findViewById(R.id.tv_piccount);
				holder.iv_imagepic=(ImageView)convertView.findViewById(R.id.iv_imagepic);
				convertView.setTag(holder);

			} else {
				holder=(Holder) convertView.getTag();
			}
			holder.tv_picname.setText(mlist.get(position).name);

			// With no logo the pending Picasso request is cancelled, so a recycled row does not
			// later show the previous row's image.
			if(!TextUtils.isEmpty(mlist.get(position).logo)){
				String imagestring=ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(mlist.get(position).logo,640,640);
				Picasso.with(mContext).load(imagestring).config(Bitmap.Config.RGB_565).into(holder.iv_imagepic);
			} else {
				Picasso.with(mContext).cancelRequest(holder.iv_imagepic);
				holder.iv_imagepic.setImageDrawable(null);
			}
			holder.tv_piccount.setText(mlist.get(position).imageCount + "张图片");
			// Copied into a final local per bind, so a recycled view's listener searches the key
			// of the row it now shows.
			final String name = mlist.get(position).searchKey;
			holder.iv_imagepic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goSearch(name);
				}
			});
			return convertView;
		}
	}
	class Holder{
		TextView tv_picname;
		TextView tv_piccount;
		ImageView iv_imagepic;
	}

	private void goSearch(String keyWord) {

		if(TextUtils.isEmpty(keyWord)){
			Toast.makeText(mContext, "搜索的内容不要为空！", Toast.LENGTH_SHORT).show();
		}else{
			performSearch(keyWord);
		}
	}

	private void performSearch(final String keyWord) {
		SVProgressHUD.showInView(mContext,"搜索中，请稍候...",true);
		// Asks for page 1 with at most 50 assets.
		MWTAssetManager.getInstance().searchAssets(keyWord, 1, 50, new MWTCallback1<List<MWTAsset>>() {

			@Override
			public void success(List<MWTAsset> t) {
				SVProgressHUD.dismiss(mContext);
				// Copies the asset IDs into a string array so the intent can carry them.
				int length = t.size();
				String[] strs = new String[length];
				for(int i = 0; i < length; i++){
					strs[i] = t.get(i).getAssetID();
				}
				Intent intent = new Intent(mContext, MWTSearchActivity.class);
				intent.putExtra("ARG_KEYWORD", keyWord);
				intent.putExtra("ARG_ASSETIDS", strs);
				intent.putExtra("FROMCLASSIFY", false);
				mContext.startActivity(intent);
			}

			@Override
			public void failure(MWTError error) {
				SVProgressHUD.dismiss(mContext);
				if(mContext!=null){
					// Messages containing "结果" get the no-images text; every other failure gets
					// the network text.
					if(error.getMessage().contains("结果")){
						SVProgressHUD.showInViewWithoutIndicator(mContext, "该分类没有查询到图片", 2.0f);

					}else{
						SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0f);
					}
				}
			}
		});

	}

}
