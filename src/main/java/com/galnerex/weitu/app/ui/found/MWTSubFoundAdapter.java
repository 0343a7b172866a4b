package com.galnerex.weitu.app.ui.found;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleData;
import com.galnerex.weitu.app.protocol.service.Page;
import com.galnerex.weitu.app.utils.ErrorPageManager;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Articles of one discover category (subType is the category id, ALL means every category),
 * 25 a page: refresh loads the first page, loadMore the articles after the last one shown.
 * Circle lists ask for the circle articles (type 2) instead of the discover ones (type 1).
 */
public class MWTSubFoundAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 25;

	private Activity mActivity;
	private ErrorPageManager mErrorPageManager;
	private int mSubType;
	private boolean mIsCircle;
	private List<Page> mPages = new ArrayList<Page>();

	public MWTSubFoundAdapter(Activity activity, ErrorPageManager errorPageManager, int subType, String categoryName) {
		mActivity = activity;
		mErrorPageManager = errorPageManager;
		mSubType = subType;
	}

	public void setisCircle(boolean isCircle) {
		mIsCircle = isCircle;
	}

	private MWTArticleService service() {
		return MWTRestManager.getInstance().create(MWTArticleService.class);
	}

	private int categoryId() {
		return mSubType == FoundNewSubFragment.ALL ? 0 : mSubType;
	}

	public void refresh(final MWTCallback callback) {
		service().fetchNewFoundActicles1(mIsCircle ? 2 : 1, categoryId(), PAGE_SIZE, pageCallback(true, callback));
	}

	public void loadMore(final MWTCallback callback) {
		if (mPages.isEmpty()) {
			refresh(callback);
			return;
		}
		long lastId = mPages.get(mPages.size() - 1).id;
		service().fetchNewFoundActicles(mIsCircle ? 2 : 1, categoryId(), lastId, PAGE_SIZE, pageCallback(false, callback));
	}

	private Callback<MWTNewArticleData> pageCallback(final boolean clear, final MWTCallback callback) {
		return new Callback<MWTNewArticleData>() {
			@Override
			public void success(MWTNewArticleData data, Response response) {
				if (clear) {
					mPages.clear();
				}
				if (data != null && data.data != null && data.data.page != null) {
					mPages.addAll(data.data.page);
				}
				notifyDataSetChanged();
				if (mErrorPageManager != null) {
					mErrorPageManager.hideVisibility();
				}
				if (callback != null) {
					callback.success();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (mErrorPageManager != null && mPages.isEmpty()) {
					mErrorPageManager.showVisibility();
					mErrorPageManager.setErrorPageOnclikc(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refresh(null);
						}
					});
				}
				if (callback != null) {
					callback.failure(new MWTError(error));
				}
			}
		};
	}

	/** This list has no carousel of its own; the fragment's calls leave it as it is. */
	public void startAutoScroll() {
	}

	public void stopAutoScroll() {
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Page getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mPages.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_mwt_sub_found, parent, false);
		}
		Page page = mPages.get(position);
		((TextView) convertView.findViewById(R.id.sub_found_title)).setText(page.title);
		((TextView) convertView.findViewById(R.id.sub_found_subtitle)).setText(page.subtitle);
		ImageView cover = (ImageView) convertView.findViewById(R.id.sub_found_cover);
		int size = SystemUtils.dip2px(mActivity, 80);
		ImageLoaderManager.getImageLoaderManager(mActivity).setDisplayImageSmall(page.coverUrl, cover, size, size,
				ImageLoaderManager.PICTURE);
		return convertView;
	}
}
