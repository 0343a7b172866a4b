/*
 * Backs a news list for one category. refresh fetches the first page of up to COUNT items for the
 * category id given at construction and replaces the list, and loadMore appends the next page
 * after a cursor. Both requests are asynchronous; on success each calls notifyDataSetChanged,
 * reports to the optional callback and saves the server's next-page cursor for the following
 * loadMore. getView picks one of two row layouts by how many image URLs an item has, and reuses
 * recycled rows through holder objects kept in the view tag.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.TouTiaoResult;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;
import com.galnerex.weitu.app.utils.ErrorPageManager;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewTouTiaoAdapter extends BaseAdapter {
    private static final String TAG = "MWTSubFoundAdapter";
    private Context context;
    /**
     * The rows shown, in display order. refresh swaps in a new list object, so a list obtained
     * earlier from getTTData no longer tracks the adapter after a refresh.
     */
    private List<TouTiaoResult.DataBean.ResultBean> page = new ArrayList<>();

    private MWTAutoSlidingPagerView autoSlidingPagerView;

    public  boolean isCircle = false;

    public static final int NEWS_ITEM = 0;//普通的条目
    public static final int OTHERS_ITEM = 1;//其他效果的条目

    //三张及以上的图
    public static final int NEWS_ITEM3 = 2;
    //少于三张图，只显示一张大图
    public static final int NEWS_ITEM2 = 3;

    /**
     * Cursor sent by loadMore. It starts at -1 and is only reassigned inside loadMore, so -1 is
     * sent when the list is empty and no server cursor has been saved yet.
     */
    private long  cursorIndex  = -1;
    /**
     * Next-page cursor saved from each successful response. While it is 0, its default, loadMore
     * falls back to the last item's creatTime.
     */
    private long  loadMoreCursorIndex;

    private String categoryName;

    private static int COUNT = 25;  //从服务端获取的个数
    private  int categoryId;


    private ErrorPageManager errorPageManager;
    private int mWidht;
    private int mHeight;
    private final int direction = 2;


    public NewTouTiaoAdapter(Context context, ErrorPageManager errorPageManager,int categoryid) {
        this.context = context;
        this.categoryId = categoryid;
        mWidht = SystemUtils.getDisplayWidth(context)[0];
        // Keeps the 610:304 proportion of the screen width, rounded up: a 1080 px wide display
        // gives 304 × 1080 / 610 = 538.2, so 539.
        mHeight = (int) Math.ceil((float) 304
                * ((float) mWidht / (float) 610));
        this.errorPageManager = errorPageManager;
    }

    public void setisCircle(boolean isCircle){
        this.isCircle = isCircle;
    }

    @Override
    public int getCount() {
        return page!= null ? page.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return page.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType only returns 2 or 3, and the list view needs every returned type to be
        // below this count, so the count must stay above 3.
        return 4;//4种布局
    }

    @Override
    public int getItemViewType(int position) {
        //按图片数量区分条目
        if (page!= null && page.size() > position) {
                // An item with fewer than three image URLs, for example one or two, gets the
                // single large image row; three or more get the three image row. A position past
                // the end of the list also falls back to the single image row.
                if (page.get(position).spliturl().length < 3) {
                    return NEWS_ITEM2;
                } else if (page.get(position).spliturl().length >=3) {
                    return NEWS_ITEM3;
                }
            }
        return NEWS_ITEM2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row type decides both the layout inflated and the holder class read back from a
        // recycled view's tag. The list view only hands back a convertView of the same type, so
        // the holder casts match.
        TouTiaoResult.DataBean.ResultBean doc = page.get(position);
        int type = getItemViewType(position);

        if (type == NEWS_ITEM2) {
            News2View news2View = null;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_newsonebigpic, null);
                news2View = new News2View();

                news2View.iv_ivb = (ImageView) convertView
                        .findViewById(R.id.iv);
                news2View.tv_title= (TextView) convertView
                        .findViewById(R.id.tv_tittle);
                news2View.tv_msg= (TextView) convertView
                        .findViewById(R.id.tv_msg);
                news2View.rl_imagecount= (RelativeLayout) convertView
                        .findViewById(R.id.rl_imagecount);
                news2View.tv_piccount= (TextView) convertView
                        .findViewById(R.id.tv_piccount);
                convertView.setTag(news2View);
            } else {
                news2View = (News2View) convertView.getTag();
            }
            news2View.tv_title.setText(doc.title);

            String[] splitUrls = doc.spliturl();
            // Only the first URL is displayed in this row, loaded at 1280×800.
            String url = splitUrls[0];
            ImageLoaderManager.getImageLoaderManager(context)
                    .setDisplayImageSmall(url, news2View.iv_ivb,1280,800,1);
            // Type 0 hides the image count badge and builds the subtitle from the source if it is
            // non-empty, otherwise from the user's nickname, otherwise from the time alone, with
            // five spaces before the converted creatTime. Type 1 shows the badge instead. Any
            // other type leaves the badge and subtitle as the recycled row had them.
            if (doc.type == 0) {
                news2View.rl_imagecount.setVisibility(View.GONE);

                if (TextUtils.isEmpty(doc.source))
                {
                    if(doc.user!=null)
                        news2View.tv_msg.setText(doc.user.nickName+"     "+ SystemUtils.convert2Stringtt(doc.creatTime));
                    else news2View.tv_msg.setText(SystemUtils.convert2Stringtt(doc.creatTime));
                }
                else
                    news2View.tv_msg.setText(doc.source+"     "+ SystemUtils.convert2Stringtt(doc.creatTime));

            }
            else if (doc.type == 1) {
                news2View.rl_imagecount.setVisibility(View.VISIBLE);
                // The badge counts the entries of splitid(), not the URLs. Concatenating with ""
                // passes a String, because setText with a bare int would be read as a string
                // resource id.
                news2View.tv_piccount.setText(""+doc.splitid().length);

                if(doc.user!=null)
                    news2View.tv_msg.setText(doc.user.nickName+"     "+SystemUtils.convert2Stringtt(doc.creatTime));
                else news2View.tv_msg.setText(SystemUtils.convert2Stringtt(doc.creatTime));
            }

        } else if (type == NEWS_ITEM3) {
            News3View news3View = null;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_news3pic, null);
                news3View = new News3View();
                news3View.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                news3View.iv_iva = (ImageView) convertView
                        .findViewById(R.id.iv_iva);
                news3View.iv_ivb = (ImageView) convertView
                        .findViewById(R.id.iv_ivb);
                news3View.iv_ivc = (ImageView) convertView
                        .findViewById(R.id.iv_ivc);
                news3View.tv_msg= (TextView) convertView
                        .findViewById(R.id.tv_msg);
                news3View.rl_imagecount= (RelativeLayout) convertView
                        .findViewById(R.id.rl_imagecount);
                news3View.tv_piccount= (TextView) convertView
                        .findViewById(R.id.tv_piccount);
                convertView.setTag(news3View);
            } else {
                news3View = (News3View) convertView.getTag();
            }
            news3View.tv_title.setText(doc.title);

            String[] splitUrls = doc.spliturl();
            // Only the first three URLs are shown, each at 640×480. The NEWS_ITEM3 type guarantees
            // at least three.
            ImageLoaderManager.getImageLoaderManager(context)
                    .setDisplayImageSmall(splitUrls[0], news3View.iv_iva,640,480,1);
            ImageLoaderManager.getImageLoaderManager(context)
                    .setDisplayImageSmall(splitUrls[1], news3View.iv_ivb,640,480,1);
            ImageLoaderManager.getImageLoaderManager(context)
                    .setDisplayImageSmall(splitUrls[2], news3View.iv_ivc,640,480,1);

            // Same badge and subtitle rules as the single image row above.
            if (doc.type == 0) {
                news3View.rl_imagecount.setVisibility(View.GONE);

                if (TextUtils.isEmpty(doc.source))
                {
                    if(doc.user!=null)
                        news3View.tv_msg.setText(doc.user.nickName+"     "+ SystemUtils.convert2Stringtt(doc.creatTime));
                    else news3View.tv_msg.setText(SystemUtils.convert2Stringtt(doc.creatTime));
                }
                else
                    news3View.tv_msg.setText(doc.source+"     "+SystemUtils.convert2Stringtt(doc.creatTime));
            }
            else if (doc.type == 1) {
                news3View.rl_imagecount.setVisibility(View.VISIBLE);
                news3View.tv_piccount.setText(""+doc.splitid().length);

                if(doc.user!=null)
                    news3View.tv_msg.setText(doc.user.nickName +"     "+SystemUtils.convert2Stringtt(doc.creatTime));
                else news3View.tv_msg.setText(SystemUtils.convert2Stringtt(doc.creatTime));
            }

        }
        return convertView;
    }

    /**
     * Holder for the single large image row. It is created once per inflated view and stored in
     * its tag, so later binds skip findViewById.
     */
    private class News2View {
        ImageView iv_ivb;
        TextView tv_title;
        TextView tv_msg;
        TextView tv_piccount;
        RelativeLayout rl_imagecount;
    }

    /**
     * Holder for the three image row, used the same way as News2View.
     */
    private class News3View {
        ImageView iv_iva;
        ImageView iv_ivb;
        ImageView iv_ivc;
        TextView tv_title;
        TextView tv_msg;
        TextView tv_piccount;
        RelativeLayout rl_imagecount;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made to it show only after
     * notifyDataSetChanged.
     */
    public List<TouTiaoResult.DataBean.ResultBean> getTTData() {
        return page;
    }

    /**
     * Fetches up to COUNT items for categoryId and replaces the whole list on success.
     */
    public void refresh(final MWTCallback callback) {

        MWTArticleService articleService = MWTRestManager.getInstance()
                .create(MWTArticleService.class);

        articleService.fetchtoutiaowithCategory(categoryId, COUNT,new Callback<TouTiaoResult>() {
            @Override
            public void success(TouTiaoResult findmore, Response response) {
                // A fresh list replaces the old one, so earlier items are dropped even when the
                // response is shorter.
                page = new ArrayList<>();
                page.clear();
                page.addAll(findmore.data.result);

                NewTouTiaoAdapter.this.notifyDataSetChanged();
                if (callback != null) {
                    callback.success();
                }
                // The next-page cursor is saved after the callback returns, for use by the next
                // loadMore.
                loadMoreCursorIndex = findmore.data.loadMoreCursorIndex;
            }

            // On failure the list, cursor and view stay as they were, and the callback hears it.
            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(new MWTError(error));
                }
            }
        });
    }

    /**
     * Appends the next page for categoryId, asking for COUNT items after the cursor worked out
     * below.
     */
    public void loadMore(final MWTCallback callback) {

        MWTArticleService articleService = MWTRestManager.getInstance()
                .create(MWTArticleService.class);

        // The cursor starts as the creatTime of the last item shown, then is replaced by the saved
        // server cursor if one exists. For example, a last item with creatTime 1000 and a saved
        // cursor of 900 sends 900, while a saved cursor of 0 sends 1000.
        if (page != null && !page.isEmpty()) {
            TouTiaoResult.DataBean.ResultBean d = page.get(page.size() - 1);
            cursorIndex = d.creatTime;
        }
        if (loadMoreCursorIndex != 0)
        {
            cursorIndex = loadMoreCursorIndex;
        }

        articleService.fetchtoutiaowithCategorymore(categoryId, cursorIndex, 2,COUNT, new Callback<TouTiaoResult>() {
            @Override
            public void success(TouTiaoResult findmore, Response response) {
                // Items are appended as returned; nothing here filters out items already in the
                // list.
                page.addAll(findmore.data.result);
                NewTouTiaoAdapter.this.notifyDataSetChanged();
                if (callback != null) {
                    callback.success();
                }
                loadMoreCursorIndex = findmore.data.loadMoreCursorIndex;
            }

            // On failure the list and the saved cursor are unchanged, so the next loadMore sends
            // the same cursor again.
            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(new MWTError(error));
                }
            }
        });
    }

    /**
     * Reloads unconditionally and passes no callback, so the result is seen only through the list
     * update.
     */
    public void refreshIfNeeded() {
        refresh(null);
    }

    public void startAutoScroll() {
        if (autoSlidingPagerView != null)
            autoSlidingPagerView.startAutoScroll();
    }

    public void stopAutoScroll() {
        if (autoSlidingPagerView != null)
            autoSlidingPagerView.stopAutoScroll();
    }

}
