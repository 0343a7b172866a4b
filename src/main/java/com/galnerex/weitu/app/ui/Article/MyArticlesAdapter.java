/*
 * Binds the user's article list to rows that show a cover image, a status label, a title and a
 * description. The list is shared by reference with the caller, so after a notify it shows
 * whatever the caller added or cleared. The cover height is computed once from the display width
 * at a 610 by 304 ratio and reused for every recycled row.
 */
package com.galnerex.weitu.app.ui.Article;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ArticleUserListDataInfo;
import com.galnerex.weitu.app.utils.ErrorPageManager;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyArticlesAdapter extends BaseAdapter {

	private Context mContext;
	private List<ArticleUserListDataInfo> page;

	private int mWidht;
	private int mHeight;
	private ErrorPageManager errorPageManager;

	public MyArticlesAdapter(Context mContext,
			List<ArticleUserListDataInfo> page) {
		this.mContext = mContext;
		this.page = page;

		mWidht = SystemUtils.getDisplayWidth(mContext)[0];
		// Example: a display width of 1080 gives 304 × 1080 / 610 ≈ 538.2, which rounds up to 539.
		mHeight = (int) Math.ceil(304 * ((float) mWidht / 610));

	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		if ( page != null ) {
			return page.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return page.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleUserListDataInfo articleUserListDataInfo = page.get(position);

		ViewHolder holder;
		// New rows are inflated once, with their views cached in a ViewHolder tag. Recycled rows
		// reuse them, so the cover size and crop are set only at inflation.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_articles_my,
					null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidht, mHeight);
			holder.iv_cover.setLayoutParams(params);
			holder.iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_status.setText(articleUserListDataInfo.statusView);
		// Status values of 10 and above are drawn in orange; lower values are drawn in white.
		if (articleUserListDataInfo.status >= 10) {
			holder.tv_status.setTextColor(Color.parseColor("#FFA500"));
		} else {
			holder.tv_status.setTextColor(Color.WHITE);
		}
		holder.tv_title.setText(articleUserListDataInfo.title);
		holder.tv_description.setText(articleUserListDataInfo.description);

		String strUrl = articleUserListDataInfo.coverUrl;
		// The loader gets the current screen width, and half of it, as its target size; this is
		// separate from the ratio-based view size set at inflation.
		int mWidth = getScreenWidth();
		int mheigth = mWidth / 2;
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(
				strUrl, holder.iv_cover, mWidth, mheigth, 1);
		// Picasso also loads the cover URL into the same view whenever the URL is not empty.
		if(!TextUtils.isEmpty(strUrl)){
			Picasso.with(mContext).load(strUrl).into(holder.iv_cover);
		}

		return convertView;
	}

	private int getScreenWidth() {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		return width;

	}

	private class ViewHolder {
		ImageView iv_cover;
		TextView tv_status;
		TextView tv_title;
		TextView tv_description;
	}

}
