/*
 * Adapter for the ticket grid. Each ActivityPartsData becomes a square logo cell with a same-sized
 * overlay, the part name and the remaining-ticket count. setDatas swaps in a new list and
 * refreshes the grid. Tapping the overlay opens PartDetailActivity with the part's activity id and
 * part id as long extras.
 */
package com.galnerex.weitu.app.ui.activity.part;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ActivityPartsData;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PartListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> objects;
    /**
     * Holds the caller's list object directly. setDatas can set it to null, and getCount treats
     * null as empty.
     */
    public List<ActivityPartsData> activityParts = new ArrayList<>();

    public PartListAdapter(Context context){
        mContext=context;
    }

    @Override
    public int getCount() {
        return activityParts==null?0:activityParts.size();
    }

    @Override
    public Object getItem(int position) {
        return activityParts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        if(view==null){
            holder=new ViewHolder();
            view=View.inflate(mContext,R.layout.item_advert,null);
            holder.iv_logoUrl= (ImageView) view.findViewById(R.id.iv_logoUrl);
            holder.iv_shadow= (ImageView) view.findViewById(R.id.iv_shadow);
            holder.tv_name= (TextView) view.findViewById(R.id.tv_name);
            holder.tv_count= (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        //设置控件大小
        int tempW=(SystemUtils.getDisplayWidth(mContext)[0]-40)/3;
        // On a 1080-pixel display the side is (1080-40)/3 = 346. The logo and the overlay share
        // one LayoutParams, so the overlay covers exactly the logo's area.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(tempW,tempW);
        holder.iv_logoUrl.setLayoutParams(lp);
        holder.iv_shadow.setLayoutParams(lp);

        ActivityPartsData activityParts=this.activityParts.get(i);
        if(!TextUtils.isEmpty(activityParts.logoUrl)){
            Picasso.with(mContext).load(activityParts.logoUrl).config(Bitmap.Config.RGB_565).into(holder.iv_logoUrl);
        }else{
            // Cancelling the pending load keeps an older request from filling a recycled cell
            // after it has been cleared.
            Picasso.with(mContext).cancelRequest(holder.iv_logoUrl);
            holder.iv_logoUrl.setImageDrawable(null);
        }
        if(!TextUtils.isEmpty(activityParts.name)){
            holder.tv_name.setText(activityParts.name);
        }else{
            // Clearing the name stops a recycled row from showing the previous item's name.
            holder.tv_name.setText("");
        }
        holder.tv_count.setText("余票："+activityParts.promoteCount);
        // The item travels on the overlay's tag, and the overlay is the view that receives the
        // clicks.
        holder.iv_shadow.setTag(activityParts);
        holder.iv_shadow.setOnClickListener(MyOnClick);

        return view;
    }

    // 点击场次进入详情
    View.OnClickListener MyOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityPartsData activityParts= (ActivityPartsData) v.getTag();
            enterPartDetailActivity(activityParts);
        }
    };
    /**
     * The list is taken by reference and the grid refreshed. Passing null leaves the adapter
     * empty, because this.activityParts is overwritten with it.
     */
    public void setDatas(List<ActivityPartsData> activityParts) {
        if(this.activityParts==null){
            this.activityParts=new ArrayList<>();
        }
        this.activityParts = activityParts;

        notifyDataSetChanged();
    }

    private void enterPartDetailActivity(ActivityPartsData activityParts) {
        // Both ids are passed as long extras, so PartDetailActivity must read them as longs.
        long partId = activityParts.id;
        long activityId = activityParts.activityId;
        Intent intent=new Intent(mContext,PartDetailActivity.class);
        intent.putExtra(PartDetailActivity.ACTIVITY_ID, activityId);
        intent.putExtra(PartDetailActivity.PART_ID,partId);
        mContext.startActivity(intent);
    }

    class ViewHolder{
        ImageView iv_logoUrl,iv_shadow;
        TextView tv_name,tv_count;
    }
}
