/*
 * Shows a grid of image thumbnails for a list of ActivityImageInfo items and opens
 * Activity_Image_Info when one is tapped. The list is handed over by setActivityImageData, and
 * notify then refills or extends that same list before refreshing. Each getView asks
 * ImageLoaderManager for a 480x480 version of the image URL and loads it with Picasso. The tapped
 * item is read back from the view tag and sent, together with the whole list, in the intent
 * extras.
 */
package com.galnerex.weitu.app.ui.activity.part;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.ui.activity.Activity_Image_Info;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PartDetailAdapter extends BaseAdapter {
    private String TAG="Activity_Info_Adapter";
    private Context mContext;
    private Activity activity;
    /**
     * Stays null until setActivityImageData is called. getCount reports 0 while it is null, but
     * notify works on this list in place, so it must be set first.
     */
    private ArrayList<ActivityImageInfo> imageInfolist;
    public PartDetailAdapter(Activity activity, Context mContext){
        this.mContext=mContext;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return imageInfolist!=null?imageInfolist.size():0;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        if(convertView==null){
            holder=new Holder();
            convertView=View.inflate(mContext, R.layout.item_part_detail,null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }


        // Each cell is a square whose side is a third of the display width after 32 pixels are
        // taken off. On a 1080-pixel display the side is (1080-32)/3 = 349.
        int tempW=(SystemUtils.getDisplayWidth(mContext)[0]-32)/3;
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(tempW,tempW);
        holder.iv_pic.setLayoutParams(lp);

        ActivityImageInfo imageinfo=imageInfolist.get(position);
        if(!TextUtils.isEmpty(imageinfo.imageUrl)){
            String requestUrl= ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(imageinfo.imageUrl, 480, 480);
            Picasso.with(mContext).load(requestUrl).config(Bitmap.Config.RGB_565).into(holder.iv_pic);
        }else{
            // Cancelling first stops an earlier load started for this recycled view from landing
            // after the image has been cleared.
            Picasso.with(mContext).cancelRequest(holder.iv_pic);
            holder.iv_pic.setImageDrawable(null);
        }
        // The item rides on the view tag so that the one shared listener can tell which image was
        // tapped.
        holder.iv_pic.setTag(imageinfo);
        holder.iv_pic.setOnClickListener(MyOnClick);
        return convertView;
    }

    View.OnClickListener MyOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ActivityImageInfo image = (ActivityImageInfo) v.getTag();
            enterImageInfo(image);
        }
    };

    public void setActivityImageData(ArrayList<ActivityImageInfo> imageInfoData) {

        this.imageInfolist  = imageInfoData;
    }

    /**
     * With isFresh the held list is emptied and refilled, otherwise the new items are appended. In
     * both cases the adapter keeps the same list object.
     */
    public void notify(ArrayList<ActivityImageInfo> imageInfo,boolean isFresh){
        if(isFresh){
            this.imageInfolist.clear();
            this.imageInfolist.addAll(imageInfo);
        }else{
            this.imageInfolist.addAll(imageInfo);
        }

        notifyDataSetChanged();
    }

    public void enterImageInfo(ActivityImageInfo imageInfo) {

        Intent it = new Intent();
        it.putExtra(Activity_Image_Info.IMAGEINFO, imageInfo);

        // The full list is sent along with the tapped item, so the target screen receives every
        // loaded image, not only the one tapped.
        it.putExtra(Activity_Image_Info.ActivityImageInfo,imageInfolist);
        it.setClass(mContext, Activity_Image_Info.class);


        mContext.startActivity(it);
    }
    class Holder {
        ImageView iv_pic;

    }
}
