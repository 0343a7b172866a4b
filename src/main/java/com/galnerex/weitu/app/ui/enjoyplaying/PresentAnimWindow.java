/*
 * Shows a full-screen transparent popup that plays a GIF and closes itself after a computed delay.
 * The constructor rounds the given seconds to milliseconds and inflates the popup, then loads the
 * GIF straight away. The animation string is both the download source and the path under the app's
 * images directory. If that file is absent it is downloaded first. Either way, the file is decoded
 * once with Movie to read its duration and is then played through GifDrawable. A Handler callback
 * dismisses the window after the chosen time, and any error dismisses it at once.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galnerex.weitu.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PresentAnimWindow {
    private PopupWindow mPopupwindow;
    private Context mContext;
    private int     Layoutid;
    private GifImageView gifImageView;
    private String animation;
    private Movie mMovie;
    private double animationSeconds; //动画时长
    /**
     * Upper limit in milliseconds on how long the animation is shown; 0 means no limit.
     */
    private int anims=0; //动画时长（毫秒）

    public PresentAnimWindow(Context context, int layoutid,String animation,double animationSeconds) {
        this.mContext = context;
        this.Layoutid = layoutid;
        this.animation=animation;
        this.animationSeconds=animationSeconds;
        // The pattern "0" rounds to a whole number with no grouping separators, so the string
        // parses back as a plain int; for example, 3.7 seconds gives "3700" and anims becomes
        // 3700.
        DecimalFormat df=new DecimalFormat("0");// 四舍五入为整数
        String a=df.format(this.animationSeconds*1000);
        anims=Integer.parseInt(a);
        initPopView();

    }

    public void initPopView() {
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPopupWindow = inflater.inflate(R.layout.presentanimwindow, null,
                false);
        // 参数 1：contentView 指定 PopuWindow 的内容视图
        // 参数 2：指定 PopuWindow 的宽度
        // 参数 3：指定 PopuWindow 的高度
        this.mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A focusable popup receives key events, so Back can close it.
        mPopupwindow.setFocusable(true);// 获得焦点
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A background drawable, here fully transparent, is what lets outside touches reach the
        // popup so that setOutsideTouchable takes effect.
        mPopupwindow.setBackgroundDrawable(dw);// 设置背景

        mPopupwindow.setOutsideTouchable(true);// 设置除了popwindow以外的区域点击可以取消该popwindow
        // 设置 PopuWindow 的动画
        mPopupwindow.setAnimationStyle(R.style.PresentPopupAnimation);

        gifImageView=(GifImageView)vPopupWindow.findViewById(R.id.gif);

        // Loading begins as soon as the view is built, so the dismiss delay counts from load time,
        // not from the moment showmPopWindow is called.
        initGif();
    }

    /**
     * The anchor passed to showAtLocation is a newly inflated copy of the Layoutid layout. With an
     * empty animation the popup is not shown.
     */
    public void showmPopWindow() {
        if (this.mPopupwindow != null) {
            if (!TextUtils.isEmpty(animation)){
                // 设置 PopuWindow 相对目标视图 id 为 Layoutid 的位置
                // 这里是相对 目标view 居中显示
                this.mPopupwindow.showAtLocation(
                        View.inflate(mContext, Layoutid, null),
                        Gravity.CENTER, 0, 0);
            }else {
                dissmissPopWindow();
            }
        }
    }

    public void dissmissPopWindow() {
        if (this.mPopupwindow != null && this.mPopupwindow.isShowing()) {
            this.mPopupwindow.dismiss();
        }
    }
    /**
     * The target file is the images directory joined with the animation string; both are handed to
     * displayImage.
     */
    private void initGif(){
        if (!TextUtils.isEmpty(animation)){
            File saveFile1=getImageDir(mContext);
            File saveFile=new File(saveFile1, animation);
            displayImage(animation,saveFile,gifImageView);
        }else {
            dissmissPopWindow();
        }
    }

    public void displayImage(String s,File saveFile ,final GifImageView gifView){
        // Downloads only when no local copy exists; an existing file is played directly.
        if (!saveFile.exists()){
            try {
                saveFile.delete();
            }catch (Exception e){

            }

            HttpUtils http = new HttpUtils();
            // HttpUtils writes the response to the target path and then reports success or failure
            // to this callback.
            http.download(s,saveFile.getAbsolutePath(),new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    try {
                        FileInputStream st = new FileInputStream(saveFile);
                        mMovie = Movie.decodeStream(st);
                        st.close();
                        // A zero duration falls back to 4000 ms.
                        int setTime=mMovie.duration();
                        if (setTime==0){
                            setTime=4*1000;
                        }
                        Log.e("anim-1",setTime+"");
                        Log.e("anim-2",anims+"");
                        // anims shortens the time only when it is set and smaller. With anims=3000
                        // and a 5000 ms GIF the window closes after 3000 ms; with anims=6000 it
                        // stays at 5000 ms.
                        if (anims!=0&&(anims-setTime<0)){
                            setTime=anims;
                        }
                        Log.e("anim-3",setTime+"");
                        // Movie only supplies the duration; GifDrawable does the playback from the
                        // same file.
                        GifDrawable gifDrawable = new GifDrawable (saveFile.getAbsolutePath());
                        gifView.setImageDrawable(gifDrawable);

                        // new Handler() binds to the Looper of the current thread, and the delayed
                        // dismiss runs there.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                dissmissPopWindow();
                            }
                        }, setTime);
                    }catch (Exception e){
                        // Any read or decode error, including a null Movie, closes the window at
                        // once.
                        dissmissPopWindow();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Deleting a partly written file stops the next attempt from treating it as
                    // already downloaded.
                    saveFile.delete();
                    dissmissPopWindow();

                }
            });

        }else {
            // Same duration and playback steps as the download callback, run synchronously on the
            // existing file.
            try {
                FileInputStream st = new FileInputStream(saveFile);
                mMovie = Movie.decodeStream(st);
                st.close();
                int setTime=mMovie.duration();
                if (setTime==0){
                    setTime=4*1000;
                }
                Log.e("anim-1",setTime+"");
                Log.e("anim-2",anims+"");
                if (anims!=0&&(anims-setTime<0)){
                    setTime=anims;
                }
                Log.e("anim-3",setTime+"");
                GifDrawable gifDrawable = new GifDrawable (saveFile.getAbsolutePath());
                gifView.setImageDrawable(gifDrawable);

                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        dissmissPopWindow();
                    }
                }, setTime);
            }catch (Exception e){
                dissmissPopWindow();
            }

        }

    }
    /**
     * Uses the app-specific external directory for name when external storage is mounted;
     * otherwise it uses the internal files directory, without a name subfolder.
     */
    public File getFilesDir(Context context,String name) {
        if (isSdCardExist()) {
            return context.getExternalFilesDir(name);
        }
        return context.getFilesDir();
    }
    public File getImageDir(Context context) {
        return getFilesDir(context,"images");
    }
    public boolean isSdCardExist() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

}
