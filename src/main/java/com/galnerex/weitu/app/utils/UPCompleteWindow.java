/*
 * Builds a full-screen popup shown after an upload, using a promotion result. The constructor
 * inflates the view and starts loading the background image right away. The action button gets a
 * listener only once that image has loaded: buttonType 1 opens a content page and buttonType 2
 * starts a share. A failed load shows a toast and closes the popup, and showmPopWindow displays it
 * centred.
 */
package com.galnerex.weitu.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.PromoteActionResult;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;

/**
 * 上传成功提示PopupWindow
 *
 */
public class UPCompleteWindow {

        /**
         * Layout resource inflated only to supply the anchor view for showAtLocation.
         */
        private int Layoutid;
        private Context mContext;
        /**
         * Passed to UmengShareUtils when sharing; mContext is used for inflation, toasts and
         * starting activities.
         */
        private Activity activity;
        private PopupWindow mPopupwindow;
        private TextView close_text,button_text;
        private ImageView image_bg;
        private String showAction;

    /**
     * The popup is built immediately, so data and data.data must be non-null because
     * data.data.bgPic is read during construction.
     */
    public UPCompleteWindow(Context mContext,int layoutid,Activity activity,PromoteActionResult data) {
        this.activity=activity;
        this.mContext = mContext;
        this.Layoutid=layoutid;
        initPopupWindowView(data);

        }

        public void initPopupWindowView(final PromoteActionResult data) {
        // 获取自定义布局文件upcompletewindow.xml的视图
        View customerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.upcompletewindow, null, false);
        // 创建PopupWindow实例,宽度和高度均为MATCH_PARENT
        mPopupwindow = new PopupWindow(customerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setBackgroundDrawable(null);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setAnimationStyle(R.style.UPPopupAnimation);

        //初始化上传完成关闭按钮button
        close_text = (TextView) customerView.findViewById(R.id.close_text);
            //初始化上传完成跳转按钮button
            button_text = (TextView) customerView.findViewById(R.id.button_text);
            //初始化图片活动背景图
            image_bg = (ImageView) customerView.findViewById(R.id.image_bg);
            //关闭PopopWindow点击事件
            close_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                     dissmissPopWindow();
                }
            });

            // 初始化ImageLoader 执行加载图片
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The loader is given the configuration from ImageLoaderManager before loadImage is
            // called.
            imageLoader.init(ImageLoaderManager.getImageLoaderManager(mContext).getImageLoaderConfiguration());
            // The image loads asynchronously, so until a callback runs the action button has no
            // listener and the background is empty.
            imageLoader.loadImage(data.data.bgPic, initOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure the user sees a toast and the popup closes, so a promotion
                    // without a background is never left showing.
                    Toast.makeText(mContext,"活动加载失败",Toast.LENGTH_SHORT).show();
                    dissmissPopWindow();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    image_bg.setImageBitmap(bitmap);
                    // buttonType 1 opens the link page and 2 shares; any other value leaves the
                    // button with no click handler.
                    if(data.data.buttonType==1){
                        button_text.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                              Appclick(data);
                            }
                        });
                    }else if(data.data.buttonType==2){
                        button_text.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                performShare(data);
                            }
                        });

                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
    }


        public PopupWindow getmPopupwindow() {
        return mPopupwindow;
        }
        /**
         *显示PopWindow
         */
        public void showmPopWindow() {
            if (mPopupwindow!=null) {
                // A fresh view is inflated from Layoutid as the parent argument, and the popup is
                // placed at the centre with zero offsets.
                View view=View.inflate(mContext, Layoutid, null);
                mPopupwindow.showAtLocation(view,
                        Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
        }

    /**
     *关闭PopWindow
     */
    public void dissmissPopWindow() {
        // The isShowing guard makes repeat calls from the close button, the load failure and the
        // link click harmless.
        if (mPopupwindow!=null && mPopupwindow.isShowing()) {
                mPopupwindow.dismiss();
            }
        }

    /**
     * 加载图片设置相关属性
     *
     */
        private DisplayImageOptions initOptions(){
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and EXACTLY scales the image
        // to the target size; results are cached in memory and on disk.
        DisplayImageOptions options=  new DisplayImageOptions.Builder()
                .showImageForEmptyUri( null )
                .showImageOnFail( null )
                .cacheInMemory( true )
                .cacheOnDisk( true )
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .build();
        return options;
    }

    /**
     * 跳转到内容界面 访问活动链接
     */
        private void Appclick(PromoteActionResult actionResult){
            if(actionResult!=null){
                    // The rotation object only carries values into the extras; just Url (linkUrl)
                    // and Caption (title) are non-empty, and cover and content go out as empty
                    // strings.
                    MWTHomeRotation rotation= new MWTHomeRotation();
                    rotation.HCoverUrl = "";
                    rotation.Url =  actionResult.data.linkUrl;
                    rotation.Caption = actionResult.data.title ;
                    rotation.Subtitle = "";
                    Intent intent = new Intent();
                    intent.setClass(mContext, MWTContentActivity.class);
                    intent.putExtra("content", "");
                    intent.putExtra("contentUrl", rotation.Url);
                    intent.putExtra("imageUrl", rotation.HCoverUrl);
                    intent.putExtra("caption", rotation.Caption);
                    // showAction from the result is forwarded so the content screen receives it
                    // with the link.
                    intent.putExtra("SHOWACTION",actionResult.data.showAction);
                    mContext.startActivity(intent);
                    dissmissPopWindow();
            }
        }


    /**
     * 图片分享功能的实现
     */
    private void performShare(PromoteActionResult result) {
        UmengShareUtils umengshare=UmengShareUtils.getInstall(activity);
                if(result!=null){
                    String  imatPath=result.data.contentPic;
                    // The current user's nickname, or a fixed prefix when there is no user, is
                    // joined to the title with nothing between; for example "nick" plus "Week"
                    // gives "nickWeek".
                    String title=MWTUserManager.getInstance().getmCurrentUser()!=null?MWTUserManager.getInstance().getmCurrentUser().nickName:"图趣社区:";
                            title=title+result.data.title;
                            TextUtils.isEmpty(result.data.contentText);
                    if(mContext!=null){
                        // Shares the built title, contentText as text, contentPic as the image and
                        // linkUrl as the target.
                        umengshare.shareContentImageUri(title,result.data.contentText,imatPath,result.data.linkUrl);
                    }
                }
    }





}
