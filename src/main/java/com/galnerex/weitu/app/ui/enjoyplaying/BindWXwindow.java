/*
 * Full-screen popup built from the bindwxwindow layout, with a transparent background and
 * outside-touch dismissal. Its confirm text and its close image both only hide it. The constructor
 * builds the popup at once, so showmPopWindow can be called right after construction. Layoutid is
 * used only to inflate a fresh view that serves as the parent view for showAtLocation.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnerex.weitu.R;

public class BindWXwindow {
	private PopupWindow mPopupwindow;
	private Context mContext;
	private int Layoutid;

	public BindWXwindow(Context mContext, int Layoutid) {
		this.mContext = mContext;
		this.Layoutid = Layoutid;
		initPopView();
	}

	public void initPopView() {

		View inflate = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bindwxwindow, null, false);
		mPopupwindow = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Fully transparent background; PopupWindow needs a non-null background for outside
		// touches and the back key to dismiss it on older platform versions.
		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
		mPopupwindow.setBackgroundDrawable(colorDrawable);
		mPopupwindow.setOutsideTouchable(true);
		mPopupwindow.setAnimationStyle(R.style.UPPopupAnimation);
		TextView tv_sure = (TextView) inflate.findViewById(R.id.tv_sure);
		ImageView tv_close = (ImageView) inflate.findViewById(R.id.tv_close);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissPopWindow();
			}
		});
		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissPopWindow();
			}
		});

	}

	/**
	 * Inflates Layoutid anew on every call and centres the popup with no offset.
	 */
	public void showmPopWindow() {
		if (mPopupwindow != null) {
			mPopupwindow.showAtLocation(View.inflate(mContext, Layoutid, null),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Safe to call repeatedly: does nothing when the popup is already hidden.
	 */
	public void dissmissPopWindow() {
		if (mPopupwindow != null) {
			if (mPopupwindow.isShowing()) {
				mPopupwindow.dismiss();
			}
		}
	}

}
