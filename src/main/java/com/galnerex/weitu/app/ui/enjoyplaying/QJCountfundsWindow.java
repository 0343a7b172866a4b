/*
 * Shows a full-screen popup with a buy button that opens BuyQjCountActivity and a close icon.
 * SendPresentActivity shows it when a gift costs more than the available balance. The view and its
 * listeners are built once in the constructor. showmPopWindow centres the popup, and both buttons
 * dismiss it; the buy button does so after starting the purchase screen.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnerex.weitu.R;

public class QJCountfundsWindow {
    private PopupWindow mPopupwindow;
    private Context mContext;
    private int     Layoutid;

    public QJCountfundsWindow(Context context, int layoutid) {
        this.mContext = context;
        Layoutid = layoutid;
        initPopView();
    }

    public void initPopView() {
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPopupWindow = inflater.inflate(R.layout.qjcountfundcwindow, null,
                false);
        // 参数 1：contentView 指定 PopuWindow 的内容视图
        // 参数 2：指定 PopuWindow 的宽度
        // 参数 3：指定 PopuWindow 的高度
        this.mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A transparent background lets outside touches close the popup, because
        // setOutsideTouchable takes effect only when a background is set. Unlike the animation
        // popup, this one is not made focusable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupwindow.setBackgroundDrawable(dw);// 设置背景

        mPopupwindow.setOutsideTouchable(true);// 设置除了popwindow以外的区域点击可以取消该popwindow
        // 设置 PopuWindow 的动画
        mPopupwindow.setAnimationStyle(R.style.UPPopupAnimation);

        TextView tv_gobuy = (TextView) vPopupWindow.findViewById(R.id.tv_gobuy);
        ImageView tv_close = (ImageView) vPopupWindow.findViewById(R.id.tv_close);
        tv_gobuy.setOnClickListener(buyClick);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow();
            }
        });
    }

    public void showmPopWindow() {
        // The anchor is a newly inflated copy of the Layoutid layout, used only to place the popup
        // in the centre.
        if (this.mPopupwindow != null) {
            // 设置 PopuWindow 相对目标视图 id 为 Layoutid 的位置
            // 这里是相对 目标view 居中显示
            this.mPopupwindow.showAtLocation(
                    View.inflate(mContext, Layoutid, null),
                    Gravity.CENTER, 0, 0);
        }
    }

    public void dissmissPopWindow() {
        if (this.mPopupwindow != null && this.mPopupwindow.isShowing()) {
            this.mPopupwindow.dismiss();
        }
    }
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initPopView attaches it.
     */
    View.OnClickListener buyClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(mContext,BuyQjCountActivity.class);
            mContext.startActivity(intent);
            // The purchase screen is started first; the popup is then closed so it does not stay
            // over the screen the user returns to.
            dissmissPopWindow();
        }
    };
}
