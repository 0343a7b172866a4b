/*
 * Lays out up to eight joiner avatars in one row, each sized so that eight fit across the screen.
 * The avatar size is computed once in the constructor from the display width. Each row view holds
 * a LinearLayout gallery plus a CircularImageView built in code. On reuse that image view is
 * removed from the gallery and added back after its image is set. When the list has eight or more
 * entries, getCount caps at eight and the eighth slot gets no avatar.
 */
package com.galnerex.weitu.app.ui.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.TopicDetail;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicJoinerAdapter extends BaseAdapter {
    /**
     * Used both as the maximum number of items and as the divisor for the avatar width.
     */
    private float column = 8.0f;
    private int[] display;
    private List<TopicDetail> joinerDatas;
    private Context mContext;
    private int userCount;
    private int width;

    public TopicJoinerAdapter(Context mContext, List<TopicDetail> joinerDatas, int count) {
        this.joinerDatas = new ArrayList<>();
        this.joinerDatas = joinerDatas;
        this.mContext = mContext;
        this.userCount = count;
        this.display = SystemUtils.getDisplayWidth(this.mContext);
        // Avatar side = (screen width − 22dp) / 8 − 6dp, truncated to int; e.g. 1080 px wide with
        // 22dp = 66 px and 6dp = 18 px gives (1080 − 66) / 8 − 18 = 108.75, so 108 px.
        this.width = (int) (((((float) this.display[0]) - SystemUtils.dip2px(this.mContext, 22.0f)) / this.column) - ((float) SystemUtils.dip2px(this.mContext, 6.0f)));
    }

    @Override
    public int getCount() {
        if (this.joinerDatas != null) {
            // Caps the count at eight: 12 joiners give 8, 5 joiners give 5.
            return this.joinerDatas.size() >= ((int) this.column) ? (int) this.column : this.joinerDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.joinerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldLikeHead holder;
        if (convertView == null) {
            holder = new HoldLikeHead();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_like_head, (ViewGroup) null);
            holder.likeGallery = (LinearLayout) convertView.findViewById(R.id.id_like_gallery);
            CircularImageView likeHead = new CircularImageView(this.mContext);
            likeHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The avatar is square, width by width, with a 4dp left margin only.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = this.width;
            layoutParams.height = this.width;
            layoutParams.setMargins(SystemUtils.dip2px(this.mContext, 4.0f), 0, SystemUtils.dip2px(this.mContext, 0.0f), 0);
            likeHead.setLayoutParams(layoutParams);
            holder.likeHead = likeHead;
            convertView.setTag(holder);
        } else {
            holder = (HoldLikeHead) convertView.getTag();
            // Detaching the avatar before rebinding lets it be added again below; a view that
            // still has a parent cannot be added to another ViewGroup. Removing a view that is not
            // a child does nothing, which covers rows where the avatar was never added.
            holder.likeGallery.removeView(holder.likeHead);
        }
        CircularImageView likeHead = holder.likeHead;
        // When the row is full, the last slot stays without an avatar
        if (getCount() != this.column || position != this.column - 1.0f) {
            // position is always below getCount, which never exceeds the list size, so this get
            // stays in range; with eight or more joiners, positions 0–6 bind here and position 7
            // does not.
            TopicDetail topicDetailData = this.joinerDatas.get(position);
            if (!TextUtils.isEmpty(topicDetailData.avatar) && topicDetailData.avatar.length() > 0) {
                ImageLoaderManager.getImageLoaderManager(this.mContext).setloadImage(topicDetailData.avatar, likeHead, -1, -1, 0);
            } else {
                // Entries without an avatar URL show the bundled default avatar.
                likeHead.setImageResource(R.drawable.icon_default_avatar);
            }
            holder.likeGallery.addView(likeHead);
        }
        return convertView;
    }

    /**
     * View holder kept in the row's tag so the gallery and avatar view are created once per row.
     */
    class HoldLikeHead {
        LinearLayout likeGallery;
        CircularImageView likeHead;
    }
}
