/*
 * Shows recommended users as list rows and lets the viewer follow or unfollow each one from the
 * row. setData fills the row list, either replacing it or appending to it. getView binds each row
 * from that list by position: avatar, nickname, fan count, an extra icon, a follow icon, and a
 * horizontal strip backed by NewFoundUsersItemAdapter. Follow and unfollow go through
 * MyFriendManager. On success, follow removes the row and unfollow only flips the icon, and both
 * then trigger a rebind. Binds and clicks log statistics events through a static StatisticsManger.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.user.NewFoundUsersItemAdapter;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

/**
 * 新版微图Found适配器
 */

public class NewWeituFoundAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows in display order. setData fills it and a successful follow removes from it. getView
     * reads it directly by position, so it must stay in step with getCount.
     */
    private ArrayList<RcUserDataList> datas = new ArrayList<RcUserDataList>();
    /**
     * Static and reassigned by every constructor call, so all instances log through the manager
     * obtained most recently.
     */
    public static StatisticsManger mStatisticsManger;
    public NewWeituFoundAdapter(Context mContext){
        this.mContext = mContext;
        mStatisticsManger = StatisticsManger.getInstall(mContext);
    }

    @Override
    public int getCount() {

        // Falls back to 0 when the list is null, so the list view shows no rows.
        return (datas!=null)?datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position and getItemId returns 0. Rows are bound from
        // datas by position in getView, not through these.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Logs a show event on every bind, including rebinds after scrolling or
        // notifyDataSetChanged. The key carries the 1-based position, e.g. position 0 logs y|2|1.
        mStatisticsManger.addStatist("show","y|2|"+(position+1),null);
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // tag. A recycled row reads the holder back, so findViewById runs only once per row view.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.weitufounditem,null);
            viewHolder.found_fans = (TextView) convertView.findViewById(R.id.found_fans);
            viewHolder.found_horizontalListView = (HorizontalListView) convertView.findViewById(R.id.found_horizontalListView);
            viewHolder.found_iv_avatar = (ImageView) convertView.findViewById(R.id.found_iv_avatar);
            viewHolder.found_iv_like = (ImageView) convertView.findViewById(R.id.found_iv_like);
            viewHolder.found_username = (TextView) convertView.findViewById(R.id.found_username);
            viewHolder.icon_userv = (ImageView) convertView.findViewById(R.id.iv_userv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RcUserDataList rcUserDataList = datas.get(position);
        // Rows whose userShow is null are hidden, so a recycled view does not show what it
        // last showed.
        convertView.setVisibility(rcUserDataList.userShow != null ? View.VISIBLE : View.GONE);
        if (rcUserDataList.userShow != null) {
            final ImageDetailLikeData imageDetailLikeData = rcUserDataList.userShow;

            // The icon is set in both branches because a recycled row may still show it from the
            // user it showed before.
            if(imageDetailLikeData.type==101){
            	viewHolder.icon_userv.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.icon_userv.setVisibility(View.GONE);
            }
            
            viewHolder.found_username.setText(imageDetailLikeData.nickName);
            // A null amount clears the text, so a recycled row does not keep the previous user's
            // fan count.
            if (imageDetailLikeData.amount != null) {
                viewHolder.found_fans.setText("粉丝 " + imageDetailLikeData.amount.fans);
            } else {
                viewHolder.found_fans.setText("");
            }
            if (!TextUtils.isEmpty(imageDetailLikeData.avatar)) {
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(imageDetailLikeData.avatar, viewHolder.found_iv_avatar, -1, -1, 0);

            } else {
                viewHolder.found_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
            }
            // Listeners are replaced on each bind and capture this row's data, so a recycled view
            // acts on the user it now shows. The avatar opens that user's page, passing the id as
            // a String extra named userID.
            viewHolder.found_iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatisticsManger.addStatist("click","y|2|1|"+(position+1)+"|1",null);
                    Intent intent = new Intent(mContext, NewOtherUserActivity.class);
                    intent.putExtra("userID", String.valueOf(imageDetailLikeData.id));
                    mContext.startActivity(intent);
                }
            });
            // The icon mirrors hasFollowed. The follow and unfollow handlers below change that
            // flag and call notifyDataSetChanged, which reruns this branch.
            if (imageDetailLikeData.hasFollowed) {
                viewHolder.found_iv_like.setImageResource(R.drawable.icon_followed);
            } else {
                viewHolder.found_iv_like.setImageResource(R.drawable.icon_following);
            }
            viewHolder.found_iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatisticsManger.addStatist("click","y|2|1|"+(position+1)+"|2",null);
                    // Two checks run in order. If not logged in, a login prompt is shown; if
                    // logged in without a user name, the user-name check opens. Either case
                    // returns before any request is sent.
                    if (!MWTUserManager.getInstance().isLoaded()) {
                        TiplandingDialogUtil.loadMessage(mContext,mContext.getResources().getString(R.string.loaded_is_add));
                        return;
                    }

                    if (!MWTUserManager.getInstance().isUserName()) {

                        TiplandingDialogUtil.CheckUserName(mContext);

                        return;
                    }



                    // The current flag picks the request: an unfollowed user gets a follow, a
                    // followed one gets a cancel. The flag changes only in onSuccess, so a failed
                    // request leaves the icon unchanged and shows a short message.
                    if (!imageDetailLikeData.hasFollowed) {
                        MyFriendManager.getInstall().getFollow(mContext, imageDetailLikeData, new OnAsyncResultListener<ImageDetailLikeData>() {
                            @Override
                            public void onSuccess(ImageDetailLikeData rc) {
                                imageDetailLikeData.hasFollowed = true;
                                // A followed user leaves the list. The row's own item is removed,
                                // since the index captured when this row was bound may be stale,
                                // and notifyDataSetChanged rebinds the following rows with new indices.
                                datas.remove(rcUserDataList);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                            }

                            // Cached results are ignored for this action.
                            @Override
                            public void onCache(int errorCode, ImageDetailLikeData result) {

                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {

                                SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1.0f);
                            }
                        });
                    } else {
                        MyFriendManager.getInstall().getCacelFollow(mContext, imageDetailLikeData, new OnAsyncResultListener<ImageDetailLikeData>() {
                            @Override
                            public void onSuccess(ImageDetailLikeData rc) {
                                // Unlike a follow, cancelling keeps the row in the list. The
                                // rebind switches the icon back to icon_following.
                                imageDetailLikeData.hasFollowed = false;
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onCache(int errorCode, ImageDetailLikeData result) {

                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1.0f);
                            }
                        });
                    }
                }
            });

            // The horizontal list gets a new adapter only when imageUser is present, and is hidden
            // otherwise.
            if (rcUserDataList.imageUser != null) {
                // Each bind creates a new inner adapter holding this row's imageUser list and the
                // shown user's data.
                NewFoundUsersItemAdapter newFoundUsersItemAdapter = new NewFoundUsersItemAdapter(mContext,rcUserDataList.imageUser,imageDetailLikeData);
                viewHolder.found_horizontalListView.setAdapter(newFoundUsersItemAdapter);
                viewHolder.found_horizontalListView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.found_horizontalListView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * When isClear is true (the fragment passes true for page 1), the rows are replaced; otherwise
     * the new page is appended after the existing rows. result.data.list must be non-null, and the
     * fragment checks it before calling.
     */
    public void setData(boolean isClear,RcUserResult result){
        if (isClear){
            this.datas.clear();
            this.datas.addAll(result.data.list);
        }else{
            this.datas.addAll(result.data.list);
        }
        notifyDataSetChanged();
    }
    /**
     * Holds a row's child views. They are found once when the row is inflated and then reused
     * through the view tag.
     */
    class ViewHolder {
        TextView found_username,found_fans;
        ImageView found_iv_avatar, found_iv_like,icon_userv;
        HorizontalListView found_horizontalListView;
    }
}
