/*
 * Lays out a feed's categories two per row: row n shows the categories at indices 2n and 2n+1,
 * each as a cover image sized to half the display width. The list arrives through
 * setHomeClassifies or is loaded by getHomeClassify; both replace it wholesale and notify the list
 * view. Tapping a tile reads the HomeClassify stored in that tile's tag and opens
 * MWTNewPicActivity with the category's feedID. Row views are recycled through a ClasifyHolder
 * kept in the row's tag.
 */
package com.galnerex.galnerex.tuqu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.protocol.HomeClassifyResult;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class TourismClassifyAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<HomeClassify> homeClassifies;
    private String feedId;
    /**
     * Tile width, half the display width, fixed when the adapter is built.
     */
    int mWidth;
    int mImageHeight;
    public TourismClassifyAdapter(Context context,String feefId)
    {
        this.mContext = context;
        this.feedId = feefId;
        mWidth = SystemUtils.getDisplayWidth(mContext)[0] / 2;
        int widthOiginal = 316;
        int heightOiginal = 357;
        // Keeps a 316:357 aspect ratio at the tile width; on a 1080-pixel-wide display mWidth is
        // 540 and the height is (int)(540f / 316 * 357) = 610.
        mImageHeight = (int) (((float) mWidth / widthOiginal) * heightOiginal);
    }
    @Override
    public int getCount() {
        // Rounding up gives an odd last category a row of its own: 5 categories make 3 rows, and a
        // null list gives no rows.
        if(homeClassifies !=null)
        {
            // each row shows two categories
            return (homeClassifies.size() + 1) / 2;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions stand for rows of two categories, so no single item or id is reported for a
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClasifyHolder holder = null;
        // Rows are inflated once and their views cached in the holder; the fixed tile size and
        // center crop are set only here, and recycled rows keep them.
        if(convertView==null)
        {
            holder = new ClasifyHolder();
            convertView = View.inflate(mContext, R.layout.item_home_imageview,null);
            holder.bannerLeft = (ImageView)convertView.findViewById(R.id.banner_left);
            holder.bannerRight = (ImageView)convertView.findViewById(R.id.banner_right);
            holder.titleLeft = (TextView) convertView.findViewById(R.id.title_left);
            holder.titleRight = (TextView) convertView.findViewById(R.id.title_right);
            holder.imageRight = (RelativeLayout) convertView.findViewById(R.id.item_home_image_right);
            holder.imageLeft = (RelativeLayout) convertView.findViewById(R.id.item_home_image_left);
            RelativeLayout.LayoutParams layoutlyb =new RelativeLayout.LayoutParams(mWidth, mImageHeight);
            holder.bannerRight.setLayoutParams(layoutlyb);;
            holder.bannerLeft.setLayoutParams(layoutlyb);;
            holder.bannerLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.bannerRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        }
        else{
            holder = (ClasifyHolder) convertView.getTag();
        }
            // Row 2, for example, shows the categories at indices 4 and 5.
            int leftIndex = position * 2;
            if(leftIndex<homeClassifies.size())
            {

                HomeClassify item =  homeClassifies.get(leftIndex);
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(item.coverImageInfo.url,holder.bannerLeft, -1, -1, 1);
                // The tag carries the category so the shared click handler knows which tile was
                // tapped.
                holder.imageLeft.setTag(item);
                holder.imageLeft.setOnClickListener(new onItmeClick());
            }
            int rightIndex =position * 2+1;
            if(rightIndex<homeClassifies.size())
            {
                HomeClassify item =  homeClassifies.get(rightIndex);
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(item.coverImageInfo.url, holder.bannerRight, -1, -1, 1);
                holder.imageRight.setTag(item);
                holder.imageRight.setOnClickListener(new onItmeClick());
                // Set back to visible explicitly, because a recycled row may have had its right
                // tile hidden.
                holder.imageRight.setVisibility(View.VISIBLE);
            }
            else
            {
                // Only the right tile can be empty, on the last row of an odd-sized list;
                // INVISIBLE keeps its space so the left tile stays in place, and the tag and
                // listener are cleared so a recycled row cannot open the previous category.
                holder.imageRight.setVisibility(View.INVISIBLE);
                holder.imageRight.setTag(null);
                holder.imageRight.setOnClickListener(null);
            }
        return convertView;
    }

    /**
     * Fetches the categories without going through setHomeClassifies; a reply replaces the list
     * and redraws, while a failure only dismisses the progress HUD and leaves the current list
     * shown.
     */
    public void getHomeClassify() {
        HomeManager.getInstall(mContext).getHomeClassifyInfo(feedId,new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String output) {
                HomeClassifyResult mClassifyResult = new Gson().fromJson(output,HomeClassifyResult.class
                        );
                homeClassifies = mClassifyResult.categories;
                TourismClassifyAdapter.this.notifyDataSetChanged();
                SVProgressHUD.dismiss(mContext);
            }

            @Override
            public void onFailure(int httpCode, String error) {
                SVProgressHUD.dismiss(mContext);
            }

            @Override
            public void onCache(int code, String output) {

            }
        });
    }
    public void setHomeClassifies(ArrayList<HomeClassify> classifies)
    {
        this.homeClassifies = classifies;
        notifyDataSetChanged();
    }
    class onItmeClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Reads the category that getView stored on this tile; tiles whose tag is cleared also
            // have their listener removed.
            HomeClassify homeClassify = (HomeClassify)v.getTag();
            String feedId = homeClassify.feedID;
            Intent intent = new Intent(mContext,MWTNewPicActivity.class);
            intent.putExtra("feedId",feedId);
            mContext.startActivity(intent);
        }
    }
    class ClasifyHolder
    {

        ImageView bannerLeft;
        ImageView bannerRight;
        TextView titleLeft
                ;
        TextView titleRight;
        RelativeLayout imageRight;
        RelativeLayout imageLeft;
    }
}
