/*
 * Binds tag search results into list rows showing the tag name, a quantity and a header image.
 * Rows reuse views through a Holder stored in the row's tag. Header images go through
 * BitmapListCache.displayBmp with the shared callback. The callback only shows a bitmap if the
 * ImageView's tag still equals the requested URL, and rotates it first when the file has a
 * rotation. setTagSearchDatas swaps in a new result list and redraws.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.TagSearchData;
import com.galnerex.weitu.app.ui.photo.BitmapListCache;
import com.galnerex.weitu.app.ui.photo.PictureUtil;

import java.util.ArrayList;

public class AdapterTagSearch extends BaseAdapter {
    private static final String TAG = AdapterTagSearch.class.getSimpleName();
    /**
     * params[0] carries the URL that was requested; comparing it with the view's tag keeps a late
     * bitmap from landing in a row that has since been rebound to another URL.
     */
    BitmapListCache.ImageCallback callback = new BitmapListCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView iv, Bitmap bitmap, Object... params) {
            if (iv != null && bitmap != null) {
                String url = (String) params[0];
                // Only show the bitmap if the view still belongs to this url
                if (url != null && url.equals((String) iv.getTag())) {
                    // readPictureDegree is called with the URL; a non-zero degree rotates the
                    // bitmap before it is shown.
                    int degree = PictureUtil.readPictureDegree(url);
                    if (degree != 0) {
                        bitmap = PictureUtil.rotaingImageView(degree, bitmap);
                    }
                    iv.setImageBitmap(bitmap);
                }
            }
        }
    };
    private BitmapListCache cache;
    private Context mContext;
    private ImageLoader mImaImageLoader;
    private DisplayImageOptions options;
    private ArrayList<TagSearchData> tagSearchDatas;

    public AdapterTagSearch(Context mContext, ArrayList<TagSearchData> tagSearchDatas) {
        this.mContext = mContext;
        this.tagSearchDatas = tagSearchDatas;
        this.cache = new BitmapListCache();
        this.mImaImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded with IN_SAMPLE_INT scaling.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        if (this.tagSearchDatas == null) {
            return 0;
        }
        return this.tagSearchDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tagSearchDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        ImageView taHeader;
        TextView tagName;
        TextView tagNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        if (convertView == null) {
            view = View.inflate(this.mContext, R.layout.item_picture_tag_search, null);
            holder = new Holder();
            holder.taHeader = (ImageView) view.findViewById(R.id.item_tag_header);
            holder.tagName = (TextView) view.findViewById(R.id.item_tag_name);
            holder.tagNumber = (TextView) view.findViewById(R.id.item_tag_number);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        TagSearchData tagData = this.tagSearchDatas.get(position);
        Log.i(TAG, "uri:" + tagData.getImageUrl() + ",name:" + tagData.getName());
        // Empty fields are set to "" explicitly so a recycled row does not keep the previous tag's
        // text.
        if (!TextUtils.isEmpty(tagData.getName())) {
            holder.tagName.setText(tagData.getName() + "");
        } else {
            holder.tagName.setText("");
        }
        if (!TextUtils.isEmpty(tagData.getQuantity())) {
            holder.tagNumber.setText(tagData.getQuantity() + "");
        } else {
            holder.tagNumber.setText("");
        }
        if (!TextUtils.isEmpty(tagData.getImageUrl())) {
            this.cache.displayBmp(holder.taHeader, null, tagData.getImageUrl(), this.callback);
        } else {
            // Clearing the tag makes any pending callback for the row's old URL fail the equality
            // check, and the bitmap is blanked so the old image does not stay visible.
            holder.taHeader.setTag(null);
            holder.taHeader.setImageBitmap(null);
        }
        return view;
    }

    public void setTagSearchDatas(ArrayList<TagSearchData> tagSearchDatas) {
        // Replaces the list reference, not its contents, then redraws the rows.
        this.tagSearchDatas = tagSearchDatas;
        notifyDataSetChanged();
    }
}
