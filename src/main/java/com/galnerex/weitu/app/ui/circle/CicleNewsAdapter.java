/*
 * Lists news articles as rows showing a cover image, a title and a "source | age" line, and opens
 * an article in MWTContentActivity when its cover is tapped. notifyDta replaces or extends the
 * adapter's own list of Page items and redraws the list. convert2String turns a millisecond
 * timestamp into a relative age.
 */
package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.service.Page;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CicleNewsAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Owned by the adapter; notifyDta copies items into it, so the lists callers pass in are not
     * held.
     */
    private List<Page> page=new ArrayList<Page>(); //新闻
    private int mWidht;
    private int mHeight;
    public CicleNewsAdapter(Context context){
        // With a display width of 1080, the height is ceil(1080 / 610 * 304) = ceil(538.2) = 539.
        this.mContext=context;
        //获取屏幕宽度
        mWidht = SystemUtils.getDisplayWidth(mContext)[0];
        //按610:304的比例计算高度，向上取整
        mHeight = (int) Math.ceil((float)mWidht/610*304);
    }

    @Override
    public int getCount() {
        return page.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        newsHolder holder;
        if (view==null){
            view=View.inflate(mContext,R.layout.itemciclenews,null);
            holder=new newsHolder();
            holder.img_news=(ImageView)view.findViewById(R.id.img_news);
            holder.news_title=(TextView)view.findViewById(R.id.news_title);
            holder.tv_newsinfo=(TextView)view.findViewById(R.id.tv_newsinfo);
            view.setTag(holder);
        }else{
            holder= (newsHolder) view.getTag();
        }
        final Page articleData=page.get(postion);
         // For a null entry the recycled view is returned unchanged, still showing whatever it
         // held before.
         if (articleData!=null){

             String url=articleData.coverUrl;
             ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(url,holder.img_news,-1,-1,1);
             holder.news_title.setText(articleData.title);
             holder.tv_newsinfo.setText(articleData.source+" | " + convert2String(articleData.creatTime));
             holder.img_news.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // The content and share URLs are identical, built from articleSys plus the
                     // article id as the "id" query parameter, and SOURCE 1 is passed along with
                     // them.
                     Intent intent=new Intent(mContext,MWTContentActivity.class);
                     intent.putExtra("content",articleData.summary);
                     intent.putExtra("contentUrl", NetRequestParams.NetUr.articleSys + "?id=" + articleData.id);
                     intent.putExtra("shareUrl", NetRequestParams.NetUr.articleSys + "?id=" + articleData.id);
                     Log.e("",NetRequestParams.NetUr.articleSys + "?id=" + articleData.id);
                     intent.putExtra("imageUrl", articleData.coverUrl);
                     intent.putExtra("caption", articleData.subtitle);
                     intent.putExtra("SOURCE",1);
                     mContext.startActivity(intent);
                 }
             });

         }
                 return view;
    }


    class newsHolder{
        ImageView img_news;
        TextView news_title;
        TextView tv_newsinfo;
    }

    /**
     * On refresh the list is cleared and data is copied in; otherwise data is appended. In both
     * cases the list is redrawn.
     */
    public void notifyDta(boolean isRefresh, List<Page> data){
        if (isRefresh){
            page.clear();
            page.addAll(data);
        }else {
            page.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Differences below 60 s give "刚刚", below 3600 s whole minutes, below 86400 s whole hours, and
     * days otherwise; for example, 7500 s ago gives 7500 / 3600 = 2, "2小时前". A timestamp in the
     * future gives a negative difference and also yields "刚刚".
     */
    private String convert2String(long timestamps) {
        long current = System.currentTimeMillis();
        long second = (current - timestamps) / 1000;
        if (second < 60) {
            return "刚刚";
        } else if (second >= 60 && second < 3600) {
            return second / 60 + "分钟前";
        } else if (second >= 3600 && second < 60 * 60 * 24) {
            return second / 3600 + "小时前";
        } else {
            return second / 60 / 60 / 24 + "天前";
        }
    }

}
