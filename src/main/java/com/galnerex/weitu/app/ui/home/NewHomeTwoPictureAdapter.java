/*
 * Feeds a list view of rows that each show two thumbnails from a HomeIndexResult. The constructor
 * groups the result's data into pairs in allList, which getCount and getView read. getView sizes
 * both image slots to a square derived from the display width and loads each entry's image at a
 * size parsed from its text2 JSON. It also wires a click that opens an ad page, an activity page
 * or the asset viewer, depending on linkData. strSplit writes the parsed JSON into shared fields
 * (imageId, width, height, userId and others) that the image load and onimageClick then read, so
 * each parse must come right before its use; every shown and clicked slot is logged through
 * StatisticsManger with a key built from listPostion and the row position.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeTwoPictureAdapter extends BaseAdapter {
    private List<HomeIndexData> datas;
    private Context mContext;
    private HomeIndexResult homeIndexResult;
    /**
     * Side length of both square image slots, set once by WidthHight and reapplied on every bind.
     */
    private int mWidth;
    private int mHight;
    /**
     * imageId, height and width are overwritten by each strSplit call; getView reads width and
     * height for the load size, and the click listeners zero them before parsing.
     */
    private long imageId;
    private int height;
    private int width;
    private String Tag;
    private String creatTime;
    /**
     * Starts as the current user's id and is replaced by the userId key of each parsed text2,
     * which is 0 when the key is absent; onimageClick adds it only when positive.
     */
    private int userId;
    private int activityId;
    /**
     * Number of rows, half the data size rounded up; initdata computes the same value for allList.
     */
    private int count;
    private boolean isActivity = false;
    private List<HomeIndexData> list;
    private List<List<HomeIndexData>> allList;// 最后适配到页面listview的数据
    /**
     * Embedded in every statistic key and 0 until setListPostion is called.
     */
    private int listPostion = 0;
    private StatisticsManger mStatistic;

    public NewHomeTwoPictureAdapter(Context context, HomeIndexResult homeIndexResult, boolean isActivity) {
        this.mContext = context;
        mStatistic = StatisticsManger.getInstall(context);

        this.homeIndexResult = homeIndexResult;
        this.datas = homeIndexResult.data;
        this.isActivity = isActivity;
        // Rounds up so an odd last entry gets its own row: 5 entries give 5/2+1 = 3 rows, and 4
        // entries give 2.
        if (datas.size() % 2 == 0) {
            this.count = datas.size() / 2;
        } else {
            this.count = (datas.size() / 2) + 1;
        }
        userId = MWTUserManager.getInstance().getmCurrentUserId();
        WidthHight();
        initdata();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 重新数据，一个positon对应2个imageview
    private void initdata() {
        list = new ArrayList<>();
        allList = new ArrayList<>();
        int count = 0;
        if (datas.size() % 2 == 0) {
            count = datas.size() / 2;
        } else {
            count = datas.size() / 2 + 1;
        }
        for (int i = 0; i < count; i++) {
            List<HomeIndexData> listtemp = new ArrayList<>();
            // Row i takes indices 2i and 2i+1, and the bound check drops 2i+1 when it is past the
            // end, so 5 entries become [0,1], [2,3], [4].
            for (int j = i * 2; j <= i * 2 + 1; j++) {
                if (j <= datas.size() - 1)
                    listtemp.add(datas.get(j));
            }
            allList.add(listtemp);
        }
    }

    private void WidthHight() {
        // One fifth of the first value from getDisplayWidth plus a 1/150 share, with integer
        // division: 1080 gives 216 + 7 = 223.
        mWidth = SystemUtils.getDisplayWidth(mContext)[0] / 5 + SystemUtils.getDisplayWidth(mContext)[0] / 150;
        mHight = mWidth;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
        // new row is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_two_horizontallistview, null);
            viewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            viewHolder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
            viewHolder.r1 = (RelativeLayout) view.findViewById(R.id.r1);
            viewHolder.r2 = (RelativeLayout) view.findViewById(R.id.r2);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // One LayoutParams instance is shared by both slots.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(mWidth, mHight);
        viewHolder.imageView2.setLayoutParams(para);
        viewHolder.imageView1.setLayoutParams(para);
        List<HomeIndexData> listtemp = allList.get(position);
        // Visibility is reset first because a recycled row may have been hidden by the checks at
        // the end for a shorter row.
        viewHolder.imageView1.setVisibility(View.VISIBLE);
        viewHolder.imageView2.setVisibility(View.VISIBLE);
        // A one-item row clears the second slot's drawable and listener, so a recycled view
        // neither shows nor opens the previous row's second entry.
        if (listtemp.size() < 2) {
            viewHolder.imageView2.setImageDrawable(null);
            viewHolder.imageView2.setOnClickListener(null);
        }
        for (int i = 0; i < listtemp.size(); i++) {
            // Logs one show event per entry, so a full row logs two.
            mStatistic.addStatist("show", "e|3|" + listPostion + "1|" + 2 + "|" + position, null);

            if (i == 0) {
                final HomeIndexData homeIndexData1 = listtemp.get(i);
                // Parsing must come before the load, because the load size comes from the width
                // and height fields that strSplit sets; if text2 is empty, those fields keep the
                // values from an earlier parse.
                strSplit(homeIndexData1.text2);
                // Requests the image at a third of the parsed width and height.
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(homeIndexData1.imageUrl, viewHolder.imageView1, width / 3, height / 3, 1);

                // linkData is tested for "adv" before "activity", so a value containing both opens
                // the ad page; anything else goes to the asset viewer.
                if (homeIndexData1.linkData.contains("adv")) {
                    viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            mStatistic.addStatist("click", "e|3|" + listPostion + "1|" + 2 + "|" + position, "j");
                            advImageclick(homeIndexData1);
                        }
                    });
                } else if (homeIndexData1.linkData.contains("activity")) {
                    viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            mStatistic.addStatist("click", "e|3|" + listPostion + "1|" + 2 + "|" + position, "i");
                            activityImageclick(SplitLinkData(homeIndexData1.linkData));
                        }
                    });
                } else {
                    viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            mStatistic.addStatist("click", "e|3|" + listPostion + "1|" + 2 + "|" + position, "k");
                            // 正常图片点击事件
                            imageId = 0;
                            // Zeroing first means that a text2 without width or height leaves them
                            // 0, and onimageClick then starts nothing; imageId becomes "0" when
                            // absent, which still passes the id length check.
                            width = 0;
                            height = 0;
                            strSplit(homeIndexData1.text2);
                            onimageClick(imageId + "", width, height, homeIndexData1.imageUrl, homeIndexData1);
                        }
                    });
                }
            } else if (i == 1) {
                // The second slot follows the same parse, load and click rules as the first, bound
                // to imageView2.
                final HomeIndexData homeIndexData2 = listtemp.get(i);
                strSplit(homeIndexData2.text2);
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(homeIndexData2.imageUrl, viewHolder.imageView2, width / 3, height / 3, 1);
                if (homeIndexData2.linkData.contains("adv")) {
                    viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            mStatistic.addStatist("click", "e|3|" + listPostion + "1|" + 2 + "|" + position, "j");
                            advImageclick(homeIndexData2);
                        }
                    });
                } else if (homeIndexData2.linkData.contains("activity")) {
                    viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            mStatistic.addStatist("click", "e|3|" + listPostion + "1|" + 2 + "|" + position, "i");
                            activityImageclick(SplitLinkData(homeIndexData2.linkData));
                        }
                    });
                } else {
                    viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            mStatistic.addStatist("click", "e|3|" + listPostion + "1|" + 2 + "|" + position, "k");
                            // Same reset as for the first slot, so this click depends only on
                            // homeIndexData2's text2.
                            imageId = 0;
                            width = 0;
                            height = 0;
                            strSplit(homeIndexData2.text2);
                            onimageClick(imageId + "", width, height, homeIndexData2.imageUrl, homeIndexData2);
                        }
                    });
                }
            }
        }
        // Hides a slot that has no entry, such as the empty second slot of a one-item row.
        if (listtemp.size() < 1) {
            viewHolder.imageView1.setVisibility(View.GONE);
        }
        if (listtemp.size() < 2) {
            viewHolder.imageView2.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * Holds the slot views that are looked up once per inflated row.
     */
    class ViewHolder {
        ImageView imageView1;
        ImageView imageView2;
        RelativeLayout r1;
        RelativeLayout r2;
    }

    /**
     * Copies the JSON keys into the shared fields; the opt getters give 0 or an empty string for
     * absent keys. Null or empty input returns at once, and malformed JSON fails in the
     * constructor, so every field stays unchanged.
     */
    private void strSplit(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (str == null && str.length() == 0) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(str);
            imageId = json.optLong("imageId");
            height = json.optInt("height");
            width = json.optInt("width");
            Tag = json.optString("tag");
            creatTime = json.optString("creatTime");
            userId = json.optInt("userId");
            activityId = json.optInt("activityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 图片点击事件
    public void onimageClick(String id, int width, int height, String url, HomeIndexData data) {
        Intent intent = new Intent(mContext, MWTAssetActivity.class);
        if (width > 0 && height > 0 && id.length() > 0) {
            intent.putExtra("IMAGEINFO", new CircleCommentContentData(height, width));
            intent.putExtra("ARG_ASSETID", id);
            intent.putExtra("IMAGEURL", url);
            intent.putExtra("RESULT", homeIndexResult);
            intent.putExtra("searchKey", homeIndexResult.sourceData);
            // Launching required a full parse that yielded a width, so userId here is the clicked
            // entry's userId key, or 0.
            if (userId > 0) {
                intent.putExtra("ARG_USER_ID", userId);
            }
            // ARG_PARAM_TYPE is 2 when linkData contains userImage, and 1 otherwise.
            if (data.linkData.contains("userImage")) {
                intent.putExtra("ARG_PARAM_TYPE", 2);
            } else {
                intent.putExtra("ARG_PARAM_TYPE", 1);
            }
            mContext.startActivity(intent);
        }
    }


    // 广告图片点击事件
    private void advImageclick(HomeIndexData homeTopic) {
        // The text after the first colon becomes the content URL, which is passed with the image
        // URL and the text1 caption to MWTContentActivity; the content extra is a fixed value.
        String url = SplitLinkData(homeTopic.linkData);
        MWTHomeRotation mwtHomeRotation = new MWTHomeRotation();
        mwtHomeRotation.HCoverUrl = homeTopic.imageUrl;
        mwtHomeRotation.Url = url;
        mwtHomeRotation.Caption = homeTopic.text1;
        mwtHomeRotation.Subtitle = homeTopic.text2;
        Intent intent = new Intent();
        intent.setClass(mContext, MWTContentActivity.class);
        intent.putExtra("content", "1244");
        intent.putExtra("contentUrl", mwtHomeRotation.Url);
        intent.putExtra("imageUrl", mwtHomeRotation.HCoverUrl);
        intent.putExtra("caption", mwtHomeRotation.Caption);
        mContext.startActivity(intent);

    }

    // 活动图片点击事件
    private void activityImageclick(String url) {
        // Receives the part of linkData after its colon and passes it unchanged as the activity id
        // string.
        Intent intent = new Intent();
        intent.setClass(mContext, Activity_Info.class);
        intent.putExtra(Activity_Info.ACTIVITY_ID, url);
        mContext.startActivity(intent);
    }

    private String SplitLinkData(String linkData) {
        // Returns everything after the first colon, so "activity:42" yields "42"; without a colon,
        // indexOf gives -1 and the whole string comes back.
        String newStr = linkData.substring(linkData.indexOf(":") + 1, linkData.length());
        return newStr;
    }

    /**
     * getView and the click listeners read this when they build statistic keys, so set it before
     * the rows are bound.
     */
    public void setListPostion(int listPostion) {
        this.listPostion = listPostion;
    }
}
