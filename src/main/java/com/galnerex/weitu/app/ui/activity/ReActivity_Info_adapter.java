/*
 * A RecyclerView adapter that shows an activity's entry images, each with its vote count and its
 * uploader's avatar and nickname. Tapping the avatar opens the uploader's profile, and tapping the
 * image opens Activity_Image_Info with the whole list. The like button either shows a toast when
 * isOld is set or, after login and username checks, sends a vote request and updates the row and
 * its model on success. A touch on an image records the touch point and installs a long-click
 * listener that pops a report icon above that point; tapping the icon sends a report.
 * setActivityImageData must be called before getItemCount or notify, since both dereference the
 * list.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.ReportView;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReActivity_Info_adapter extends RecyclerView.Adapter<ReActivity_Info_adapter.MasonryView>{
	private Context mContext;
	private ArrayList<ActivityImageInfo> imageInfolist;
	public final static String TAG="ReActivity_Info_adapter";
	/**
	 * Last touch coordinates inside an image view, written by myOnTouchListener and read by
	 * myOnLongClick to place the report popup.
	 */
	private int motionX;
	private int motionY;
	/**
	 * The report popup last shown; a new long press dismisses it before creating a replacement,
	 * and myViewItemOnTouchListener also dismisses it.
	 */
	private  PopupWindow pw;
	private  ReportView reportView;
	/**
	 * When true, the like button only shows a toast instead of voting; it must be set before rows
	 * are bound to take effect.
	 */
	private boolean isOld=false;
	public ReActivity_Info_adapter(Context context){
		this.mContext=context;
	}
	public void setisOld(boolean isOld ){
		this.isOld=isOld;
		
	}
	@Override
	public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with no parent, so the row root's XML layout params are not applied; the
			// image size is set explicitly when binding.
			View v=View.inflate(mContext, R.layout.activity_info_item, null);
			MasonryView view=new MasonryView(v);
		return view;
	}

	@Override
	public void onBindViewHolder(final MasonryView masonryView,
			int position) {
		 // With a null or empty list nothing is bound, leaving the recycled row's previous content
		 // in place.
		 if(imageInfolist!=null&&imageInfolist.size()>0){
		   final ActivityImageInfo imageInfo = imageInfolist.get(position);
		    // Requested thumbnail size starts at half the display width and height. The height is
		    // then replaced by the width times the image's height/width ratio.
		    int _height= SystemUtils.getDisplayWidth(mContext)[1]/2;
		    int _width=SystemUtils.getDisplayWidth(mContext)[0]/2;
		    try{
		    	 // Example: on a 1080x1920 display _width is 540, and an 800x600 image gives
		    	 // _height = 540 * 0.75 = 405.
		    	 _height=(int) (_width*((float)imageInfo.height/imageInfo.width));
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    String glideSrc = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(imageInfo.imageUrl,_width,_height);
			Picasso.with(mContext).load(glideSrc).into(masonryView.item_ImageView);

			// Captured at bind time; the vote success callback shows likenum + 1 from this value.
			int likenum=imageInfo.voteAmount;
		   
		   masonryView.item_like_text.setText(likenum+"");
		    // Width is the full display width, and height comes from mHeight; for an 800x600 image
		    // on a 1080 display that is 1080x405.
		    RelativeLayout.LayoutParams btnr=new RelativeLayout.LayoutParams(mWidth(imageInfo.width), mHeight(imageInfo.width,imageInfo.height));
		    masonryView.item_ImageView.setLayoutParams(btnr);
		   // The else branch resets avatar and name so a recycled row does not keep the previous
		   // item's user.
		   if(imageInfo.user!=null){
			   if(!TextUtils.isEmpty(imageInfo.user.avatar)){
				   ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(imageInfo.user.avatar, 
						   masonryView.item_user_ImageView, SystemUtils.dip2px(mContext, 40),SystemUtils.dip2px(mContext, 40),0);
			   }else{
				   masonryView.item_user_ImageView.setImageResource(R.drawable.icon_default_avatar);
			   }
			   masonryView.item_user_TextView.setText(imageInfo.user.nickName);
		   }else{
			   masonryView.item_user_ImageView.setImageResource(R.drawable.icon_default_avatar);
			   masonryView.item_user_TextView.setText("");
		   }
		   if(imageInfo.voted){
				 masonryView.item_like.setBackgroundResource(R.drawable.like_true);
		   }else{
				 masonryView.item_like.setBackgroundResource(R.drawable.like_false);
		   }
		   
		   // Holders are reused across positions, so the flag is reset from the model on every
		   // bind to match the item now shown.
		   masonryView.mHavelikes=imageInfo.voted;
		   masonryView.item_user_ImageView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,NewOtherUserActivity.class);
				// A userId of -1 makes the tap do nothing.
				if(imageInfo.userId!=-1){
					intent.putExtra("userID", String.valueOf(imageInfo.userId));
					mContext.startActivity(intent);	
				}
			}
		});

		   // The adapter position is stored as the view id so myOnLongClick can find the item with
		   // v.getId(); this overwrites the id from the layout.
		   masonryView.item_ImageView.setId(position);
		   masonryView.item_ImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent=new Intent();
						intent.putExtra(Activity_Image_Info.IMAGEINFO,imageInfo);
						intent.putExtra(Activity_Image_Info.ActivityImageInfo, imageInfolist);
						intent.setClass(mContext, Activity_Image_Info.class);
						mContext.startActivity(intent);
					}
				});

		   // Shared listener for all rows; it records the touch point and installs the long-click
		   // handler.
		   masonryView.item_ImageView.setOnTouchListener(myOnTouchListener);
		   
		   if(isOld){
			   masonryView.item_likeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "活动已结束，您无法投票", Toast.LENGTH_SHORT).show();
				}
			});
		   }else{
			  
   		   masonryView.item_likeBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Not logged in shows a login prompt; logged in without a username shows the
					// username dialog; either case sends no vote.
					if(!MWTUserManager.getInstance().isLoaded()){
							TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_like));
						return;
					}else{
			        	if(!MWTUserManager.getInstance().isUserName()){
			        			TiplandingDialogUtil.CheckUserName(mContext);
			        			return;
			        	}
			        }
					
					if(imageInfo==null)
						return;
					
					String imageid=imageInfo.imageId+"";
					if(TextUtils.isEmpty(imageid)){
						return;
					}

					long id = Long.parseLong(imageid);
					// The flag is set before the request is sent, so a second tap while it is
					// pending shows the already-voted toast instead of sending a duplicate; every
					// failure path clears it so the user can retry.
					if(masonryView.mHavelikes){
						Toast.makeText(mContext, "您已经投过票了", Toast.LENGTH_SHORT).show();
					}else{
						masonryView.mHavelikes=true;
						CircleManager.getInstall(mContext).getImageLike(id,2,new OnAsyncHttpResultListener() {
							
							@Override
							public void onSuccess(String result) {
					    		Gson gson=new Gson();
				    			try{
				    				// The response is parsed as SmsCodeData, and its code is
				    				// passed to ResetTicketService whether or not the vote
				    				// succeeded; both callbacks are empty.
				    				SmsCodeData smsData=gson.fromJson(result,SmsCodeData.class);
				    				ResetTicketService.getInstall(mContext).getResetTicket(smsData.code,new MWTCallback() {
										
										@Override
										public void failure(MWTError error) {
										}
										
										@Override
										public void success() {
										}
									});
				    				if(smsData.success){
				    					// The flag was set when the request was sent and stays
				    					// true.
				    					masonryView.mHavelikes=true;
										masonryView.item_like.setBackgroundResource(R.drawable.like_true);
										 masonryView.item_like_text.setText(""+(likenum+1));
										 // The request is only sent when the row's flag, copied
										 // from voted at bind, was false, so this toggle sets
										 // voted to true; together with the incremented
										 // voteAmount, a later rebind shows the voted state and
										 // new count.
										 imageInfo.voted = !imageInfo.voted;
										 imageInfo.voteAmount+=1;
				    				}else{
				    					masonryView.mHavelikes=false;
				    				}
				    			}catch (Exception e) {
				    				e.printStackTrace();
				    				masonryView.mHavelikes=false;
				    				Toast.makeText(mContext, "点赞失败",Toast.LENGTH_SHORT).show();
				    			}
				    		
							}
							
							@Override
							public void onFailure(int t, String strMsg) {
								masonryView.mHavelikes=false;
								Toast.makeText(mContext, "点赞失败",Toast.LENGTH_SHORT).show();
								
							}
							
							@Override
							public void onCache(int statusCode, String content) {
								
								
							}
						});
					}
				}
			});
		   }
		  }
		}
	

	@Override
	public int getItemCount() {
		// Dereferences the list, so setActivityImageData must have been called first.
		return imageInfolist.size();
	}
	/**
	 * Holds a row's views plus mHavelikes, which is true while a vote is pending or after the
	 * row's item has been voted.
	 */
	public static class MasonryView extends RecyclerView.ViewHolder {
		    boolean mHavelikes;
	        ImageView item_ImageView;
	        RelativeLayout item_likeBtn;
	        ImageView item_like;
	        TextView item_like_text;
	        ImageView item_user_ImageView;
	        TextView item_user_TextView;
	        public MasonryView(View view) {
	            super(view);
	            item_ImageView=(ImageView) view.findViewById(R.id.item_ImageView);
				item_likeBtn=(RelativeLayout) view.findViewById(R.id.item_likeBtn);
				item_like=(ImageView) view.findViewById(R.id.item_like);
				item_like_text=(TextView) view.findViewById(R.id.item_like_text);
				item_user_ImageView=(ImageView) view.findViewById(R.id.item_user_ImageView);
				item_user_TextView=(TextView) view.findViewById(R.id.item_user_TextView);
	        }
	    }
	 /**
	  * Ignores its argument and always returns the full display width.
	  */
	 private int mWidth(int imagewidth) {
		 int mWidth=0;
		 mWidth=SystemUtils.getDisplayWidth(mContext)[0];
	
		return mWidth;
	}
	private int mHeight(int imagewidth,int imageHeight) {
		
		int mHeight=0;
		if(imageHeight>0){
			// The ratio is displayWidth / imageWidth / 2, so the height is half the proportional
			// height; for an 800x600 image on a 1080 display it is 600 * 0.675 = 405. An
			// imageHeight of 0 or less gives 0.
			float aspectRatio = (float) mWidth(imagewidth)/ (float)imagewidth/2.0f;
			mHeight = (int)(imageHeight*aspectRatio);
		}
		return mHeight;
	}
	 
	public PopupWindow getPw() {
			return pw;
		}
	public ReportView getReportView() {
			return reportView;
		}
	/**
	 * Stores the caller's list itself, so notify later adds to and clears that same list.
	 */
	public void setActivityImageData(ArrayList<ActivityImageInfo>imageInfolist){
		 this.imageInfolist=imageInfolist;
	}
	
    /**
     * A pull-to-refresh replaces the contents; otherwise the new page is appended, and the whole
     * list is then rebound.
     */
    public void notify(ArrayList<ActivityImageInfo>imageInfolist,boolean isPulltoRefresh){
    	if(isPulltoRefresh){
    		this.imageInfolist.clear();
    		this.imageInfolist.addAll(imageInfolist);
    	}else{
    		this.imageInfolist.addAll(imageInfolist);
    	}
    	notifyDataSetChanged();
    }
    
	  View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Coordinates are relative to the touched view, matching the anchor offsets used
				// by showAsDropDown.
				motionX = (int) event.getX();
				motionY = (int) event.getY();
				
				v.setOnLongClickListener(myOnLongClick);
				// Returning false lets the view go on to handle click and long-click normally.
				return false;
			}
		};
		
		   /**
		    * Returns true in all cases, consuming the long press so the image's click listener
		    * does not also open the detail screen.
		    */
		   View.OnLongClickListener myOnLongClick = new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(final View v) {
					
					if(pw!=null){
						pw.dismiss();
					}

					try{
						int i = v.getId();
						// The view id set in onBindViewHolder is the adapter position; an id out
						// of range throws and is caught below, so no popup appears.
						ActivityImageInfo imageinfo = imageInfolist.get(i);
						final long id =imageinfo.imageId;
						
						final ImageView view=new ImageView(mContext);
						view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						view.setImageResource(R.drawable.ic_report);
						pw=new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
						int height = v.getHeight();
					
						pw.setBackgroundDrawable(null);
						pw.setOutsideTouchable(true);
						pw.setAnimationStyle(R.style.PopupAnimation);
						// A MeasureSpec of 0 is UNSPECIFIED, so the icon reports its natural size
						// before it is shown, which is needed for the offsets below.
						view.measure(0, 0);
						int w = view.getMeasuredWidth();
						int h  = view.getMeasuredHeight();

						// place the report popup above the touch point
						int x =   motionX -w/2+SystemUtils.px2dp(mContext,1);
						// showAsDropDown offsets from the anchor's bottom-left corner. Example:
						// anchor height 400, touch y 150, icon h 40 gives y = -330, putting the
						// icon's top 80 px and its bottom 40 px above the touch point.
						int y = motionY - height - h*2;
						pw.showAsDropDown(v,x,y);
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
									
								// Success and failure both show a toast and dismiss the popup
								// referenced by pw at that moment.
								CircleManager.getInstall(mContext).setReport(id,new OnAsyncHttpResultListener(){
		    						@Override
		    						public void onSuccess(String result) {
		    						      	Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
		    						      	pw.dismiss();
		    						}
		    					 
		    				         @Override
		    					     public void onFailure(int t, String strMsg) {
		    				        	 Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
		    				        	 pw.dismiss();
		    					   }
		    					 @Override
		    					 public void onCache(int t, String strMsg) {
		    				
		    					 }
		    				 }); 
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
					return true;
				}
			};
			
			    /**
			     * Closes the report popup and reportView on any touch without consuming it, so the
			     * touched view still gets the event.
			     */
			    View.OnTouchListener myViewItemOnTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(pw!=null){
						pw.dismiss();
					}
					if(reportView!=null){
						reportView.dismiss();
					}
					return false;
				}
			};
			
}
