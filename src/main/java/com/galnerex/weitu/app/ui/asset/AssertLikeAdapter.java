/*
 * Turns a like list into rows, each holding one circular avatar sized from the screen width
 * divided by column. fromWhere selects the mode: 0 shows every entry, and 1 caps the count at
 * column. In mode 1, when exactly nine rows show, the ninth becomes a tile with the like count
 * that opens the full like list. Tapping any other avatar opens the liker's profile. The caller's
 * list is held directly, so changes to it show after a notify.
 */
package com.galnerex.weitu.app.ui.asset;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class AssertLikeAdapter extends BaseAdapter
{
	private List<ImageDetailLikeData> likeDatas=new ArrayList<ImageDetailLikeData>();
	private Context mContext;
	private int fromWhere;
	/**
	 * Number of cells across the screen, and the row cap in mode 1. It is a float so the width
	 * division keeps its fraction until the final cast.
	 */
	private float column=9;
	private String imageId;
	private int imageType;
	private int[] display;
	/**
	 * Like total shown on the count tile; 0 makes the tile show the list size instead.
	 */
	private long total=0;
	private int width;
	
	public AssertLikeAdapter(Context context,List<ImageDetailLikeData> list,int from,String imageid,int imagetype) {
		likeDatas=list;
		imageId=imageid;
		imageType=imagetype;
		mContext=context;
		display=SystemUtils.getDisplayWidth(mContext);
		fromWhere=from;
		// Cell width in pixels: screen width minus a 12 dp margin, divided by column, minus 12 dp
		// again. For example, if display[0] is 1080 and 12 dp is 36 px, (1080 - 36) / 9 - 36 = 80.
		width=(int) ((display[0]-SystemUtils.dip2px(mContext, 12))/column-SystemUtils.dip2px(mContext, 12));
	}
	public AssertLikeAdapter(Context context,List<ImageDetailLikeData> list,int frmo,String imageid,int imagetype,long totalNum) {
		likeDatas=list;
		imageId=imageid;
		imageType=imagetype;
		total=totalNum;
		mContext=context;
		display=SystemUtils.getDisplayWidth(mContext);
		fromWhere=frmo;
		// Same formula with 10 dp margins. With 1080 px and 10 dp as 30 px, (1080 - 30) / 9 - 30
		// is about 86.7, which the cast makes 86.
		width=(int) ((display[0]-SystemUtils.dip2px(mContext, 10))/column-SystemUtils.dip2px(mContext, 10));
	}
	/**
	 * Does not notify the adapter, so the tile shows the new total only on its next bind.
	 */
	public void settotal(long total){
		this.total=total;
	}

	@Override
	public int getCount() {

		if (likeDatas!=null) {			
			// A null list, or any fromWhere other than 0 or 1, gives no rows.
			if (fromWhere==0) {
				return likeDatas.size();
			}else if(fromWhere==1)
			{
				// With the default column of 9, 12 likes give 9 rows and 4 likes give 4.
				return likeDatas.size() >= (int)column? (int)column : likeDatas.size();
			}
			
			return 0;
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return likeDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class HoldLikeHead
	{
		LinearLayout likeGallery;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final HoldLikeHead holdLikeHead;
		// Row content is built for every position. A recycled convertView has its gallery cleared
		// and is then rebound to the new position.
		if (convertView==null) {
			holdLikeHead=new HoldLikeHead();
			convertView=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_like_head, null);
		
			holdLikeHead.likeGallery=(LinearLayout) convertView.findViewById(R.id.id_like_gallery);
			convertView.setTag(holdLikeHead);
		}else {
			holdLikeHead=(HoldLikeHead) convertView.getTag();
		}
		holdLikeHead.likeGallery.removeAllViews();
			// Each bind builds a new avatar view, sized width by width with a 3 dp left margin.
			final CircularImageView view=new CircularImageView(mContext);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			android.widget.LinearLayout.LayoutParams linearLayoutParams=new android.widget.LinearLayout.LayoutParams(width, width);
			linearLayoutParams.setMargins(SystemUtils.dip2px(mContext, 3), 0, SystemUtils.dip2px(mContext, 0), 0);
			view.setLayoutParams(linearLayoutParams);
			// The count tile replaces the ninth cell only in mode 1 when exactly nine rows show,
			// which needs at least nine entries and a column of at least 9.
			if (fromWhere==1&&getCount()==9&&position==8) {
				View countView=LayoutInflater.from(mContext).inflate(R.layout.view_picdetail_morelike, null);
				final TextView tv_likenums=(TextView) countView.findViewById(R.id.tv_counts);
				final ImageView iv_countsbg=(ImageView) countView.findViewById(R.id.iv_countsbg);
				if (total!=0) {
					tv_likenums.setText("" + total);
				}else {					
				tv_likenums.setText(""+likeDatas.size());
				}
				// The tile is drawn at 17/20 of a cell, for example 68 px when width is 80.
				android.widget.LinearLayout.LayoutParams linearLayoutParams1=new android.widget.LinearLayout.LayoutParams(width*17/20, width*17/20);
				RelativeLayout rl=(RelativeLayout) countView.findViewById(R.id.rl);
				linearLayoutParams1.setMargins(SystemUtils.dip2px(mContext, 3), SystemUtils.dip2px(mContext, 3), 0, 0);
				rl.setLayoutParams(linearLayoutParams1);
				holdLikeHead.likeGallery.addView(countView);
				// The listener sits on the gallery, so tapping anywhere in the row opens the like
				// list. imageId must be a numeric string for Long.parseLong.
				holdLikeHead.likeGallery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, AssertLikeActivity.class);
						intent.putExtra(AssertLikeActivity.IMAGEID, Long.parseLong(imageId));
						intent.putExtra(AssertLikeActivity.IMAGETYPE, imageType);
						mContext.startActivity(intent);
					}
				});
			}else {
				final ImageDetailLikeData likeData=likeDatas.get(position);
				if (likeData!=null) {
					// An entry with an empty avatar URL gets the default avatar drawable instead
					// of an image load.
					if (!TextUtils.isEmpty(likeData.avatar)&&likeData.avatar.length()>0) {
						ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(likeData.avatar, view, width, width, 0);
					}else {
							view.setImageResource(R.drawable.icon_default_avatar);
					}
				}
				RelativeLayout rl=new RelativeLayout(mContext);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width, width);
				layoutParams.setMargins(SystemUtils.dip2px(mContext, 3),0, SystemUtils.dip2px(mContext, 0), 0);
				rl.addView(view);
				holdLikeHead.likeGallery.addView(rl);
				holdLikeHead.likeGallery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent mintent=new Intent(mContext, NewOtherUserActivity.class);
							// An id of -1 means there is no profile to open for this liker.
							if (likeData.id!=-1) {
								mintent.putExtra("userID", String.valueOf(likeData.id));
								mContext.startActivity(mintent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		return convertView;
	}
	/**
	 * A new column changes only the mode-1 cap in getCount; width keeps the value computed in the
	 * constructor.
	 */
	public void setColumn(float count){
		this.column=count;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then redraws.
	 */
	public void setLikeDatas(List<ImageDetailLikeData> likeDatas) {
		this.likeDatas = likeDatas;
		this.notifyDataSetChanged();
	}

}
