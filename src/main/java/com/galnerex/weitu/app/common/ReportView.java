/*
 * Shows a report icon popup above the spot where an item's image was long-pressed, and reports the
 * bound image id when the icon is tapped. setDateReportData binds the data and installs touch
 * listeners: touching the image records the touch point and arms the long-click handler, and
 * touching the item row dismisses any open popup. Only one popup is held in pw.
 */
package com.galnerex.weitu.app.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.utils.SystemUtils;

public class ReportView {
	private View imageView = null;
	private View convertView = null; 
	private PopupWindow pw ;
	private ReportData mReportData;
	private Context mContext;

	private int motionX; 
	private int motionY;

	public ReportView(Context context,View   view,View viewg) {
		pw = null ;
		imageView = view;
		convertView = viewg;
		this.mContext = context;

	}

	View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {  
		@Override  
		public boolean onTouch(View v, MotionEvent event) {  
			// The touch point is kept so the long-click handler can place the popup there.
			// Returning false lets the view still handle the touch and the long click.
			motionX = (int)event.getX();  
			motionY = (int)event.getY();  
			v.setOnLongClickListener(myOnLongClick);

			return false;  
		} 
	}; 
	
	View.OnLongClickListener myOnLongClick = new View.OnLongClickListener() 
	{  
		@Override  
		public boolean onLongClick(View v) {  
			if (pw != null) 
			{
				pw.dismiss();
			}
			try
			{
				// If no data is bound, this throws and the catch below skips the popup. The id
				// captured here is the one the click handler reports.
				final long imageId = mReportData.imageId;  

				final ImageView tv = new ImageView(mContext); 


				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
				tv.setImageResource(R.drawable.ic_report);
				pw = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);  
				int onLongClickY = v.getHeight();
				pw.setBackgroundDrawable(null);
				pw.setOutsideTouchable(true);
				pw.setAnimationStyle(R.style.PopupAnimation);
				
				// The icon is measured unconstrained so its size is known before centring it on
				// the touch point and lifting it above the finger.
				tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int popupWidth = tv.getMeasuredWidth();
				int popupHight = tv.getMeasuredHeight();
				int x = (motionX - popupWidth / 2)+ SystemUtils.px2dp(mContext, 1);
			    // showAsDropDown offsets are relative to the anchor's bottom-left corner.
			    // Subtracting the view height moves back to the touch row, and two popup heights
			    // then lift the icon above it.
			    int y = (motionY - onLongClickY)-(popupHight * 2); 
				pw.showAsDropDown(v, x, y);
				
				tv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						CircleManager circleMgr = CircleManager.getInstall(mContext);
						circleMgr.setReport(imageId, new OnAsyncHttpResultListener(){

							@Override
							public void onSuccess(String result) 
							{
								// The popup is dismissed after a toast on both success and
								// failure.
								Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
								pw.dismiss();
							}

							@Override
							public void onFailure(int errorCode, String errorMessage) 
							{
								Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
								pw.dismiss();
							}

							@Override
							public void onCache(int type, String cache) 
							{

							}
							
						});
					
					}
				});
				
			}
			catch (Exception E)
			{
				E.printStackTrace();
			}

			// Returning true consumes the long press even if building the popup threw.
			return true;
		}  
	};
	
	public void setDateReportData(ReportData reportData) 
	{
		mReportData = reportData;
		imageView.setOnTouchListener(myOnTouchListener);
		convertView.setOnTouchListener(myViewItemOnTouchListener);
	}

	View.OnTouchListener myViewItemOnTouchListener = new View.OnTouchListener() 
	{  
		@Override  
		public boolean onTouch(View v, MotionEvent event)
		{  
			if (pw != null) 
			{
				pw.dismiss();
			}

			return false;  
		} 
	}; 
	
	public void dismiss()
	{
		if (pw != null) 
		{
			pw.dismiss();
		}
	}
}
