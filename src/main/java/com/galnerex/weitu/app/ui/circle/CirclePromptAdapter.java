/*
 * Shows a list of notices in which another user followed the current user, liked one of their
 * photos or commented on one. getView fills each row from a FriendDynamicData: the operator's
 * avatar and name, a thumbnail chosen by dataType, and an action text chosen by dataType and act.
 * The avatar and name views store the row position as their view id, so the shared
 * MyOnclickListener can look the row up again and open that operator's profile. setPromptdataList
 * replaces, appends or clears the backing list depending on a flag, then redraws.
 */
package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

public class CirclePromptAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One listener instance serves the avatar and name views of every row; it reads the row
     * position from the clicked view's id.
     */
    private MyOnclickListener myOnclickListener;
    /**
     * Holds the rows shown. It may be null until the first setPromptdataList call. Flag 0 adopts
     * the caller's list rather than copying it.
     */
    private ArrayList<FriendDynamicData> promptdataList;

    public CirclePromptAdapter(Context context,ArrayList<FriendDynamicData> dataList){
        this.mContext=context;
        this.promptdataList=dataList;
        myOnclickListener = new MyOnclickListener();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the fragment can create the adapter with null before any
        // data arrives.
        return promptdataList == null ? 0 : promptdataList.size();
    }

    @Override
    public Object getItem(int i) {
        return promptdataList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holde holde = null;

        // Inflates a row only when there is no recycled view, and caches its child views in a
        // Holde stored as the view's tag. A reused row is reached through the holder and every
        // field is set again below.
        if (view == null) {
            holde = new Holde();
            view = View.inflate(mContext, R.layout.item_adapter_prompt, null);
            holde.ivAvatar = (CircularImageView) view.findViewById(R.id.prompt_avatar);
            holde.prompt_user = (TextView) view.findViewById(R.id.prompt_user);
            holde.prompt_act = (TextView) view.findViewById(R.id.prompt_act);
            holde.imagePicture = (ImageView) view.findViewById(R.id.prompt_follow_image);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }

        //加载提醒数据
        FriendDynamicData dynamicData = promptdataList.get(i);
        // Stays empty unless dataType 2 or 3 supplies a thumbnail URL.
        String dataImageUrl = "";
        if(dynamicData != null){
            ImageDetailLikeData operator = dynamicData.operator;

            int dataType = dynamicData.dataType;  //区分数据类型
            //头像
            if (operator != null) {
                // The row position is written as the view id. These views are reached through the
                // holder, not by id lookup, so overwriting the layout id does not break reuse.
                holde.ivAvatar.setId(i);
                holde.prompt_user.setId(i);
                holde.ivAvatar.setOnClickListener(myOnclickListener);
                holde.prompt_user.setOnClickListener(myOnclickListener);
                // Shows the default avatar when there is no avatar URL, so a recycled row never
                // keeps another user's face.
                if (!TextUtils.isEmpty(operator.avatar)) {
                    ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(operator.avatar, holde.ivAvatar, SystemUtils.dip2px(mContext, 60), SystemUtils.dip2px(mContext, 60), 0);
                } else {
                    holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
                }

            }
            //图片
            if (dynamicData.target != null) {
                // For dataType 2 the thumbnail is the first entry of the target's image list. For
                // dataType 3 it is the target's own url. Any other type gets no thumbnail.
                ArrayList<CircleCommentContentData> ImageContentList = dynamicData.target.ImageContentList;
                if(dataType == 2){
                    if(ImageContentList != null && ImageContentList.size()>0){
                        CircleCommentContentData circleCommentContentData = ImageContentList.get(0);
                        if(circleCommentContentData != null){
                            dataImageUrl = circleCommentContentData.url;

                        }

                    }
                }else if (dataType == 3){
                    dataImageUrl = dynamicData.target.url;
                }else{
                    dataImageUrl = "";
                }

                // Hides the thumbnail for every other type, so a recycled row does not keep an old
                // image.
                if (dataType != 2 && dataType != 3) {
                    holde.imagePicture.setVisibility(View.GONE);
                } else {
                    ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(dataImageUrl, holde.imagePicture, SystemUtils.dip2px(mContext, 60), SystemUtils.dip2px(mContext, 60), 1);
                    holde.imagePicture.setVisibility(View.VISIBLE);
                }
                //用户名
                if(operator != null && !TextUtils.isEmpty(operator.nickName)){
                    holde.prompt_user.setText(operator.nickName);
                }else{
                    holde.prompt_user.setText("");
                }

                //行为
                holde.prompt_act.setText("");
                if(dataType == 1 && dynamicData.act == 1){
                    if(dynamicData.act == 1){
                        holde.prompt_act.setText("关注了我");
                    }

                }else if(dataType == 2 || dataType == 3){
                    if(dynamicData.act == 2){
                        holde.prompt_act.setText("喜欢了我的照片");
                    }else if(dynamicData.act == 3){
                        holde.prompt_act.setText("评论了我的照片");
                    }
                }

                // Keeps the name and the action together within 14 characters by cutting the name.
                // With the seven-character like text and a ten-character name the total is 17, so
                // the name keeps 14 - 7 = 7 characters plus "...".
                if(holde.prompt_user.getText().length()+holde.prompt_act.getText().length()>14){
                    int interceptNum = 14-holde.prompt_act.getText().length();
                    String contentTxt = holde.prompt_user.getText().toString();
                    contentTxt = contentTxt.substring(0,interceptNum)+"...";
                    holde.prompt_user.setText(contentTxt);

                }
            } else {
                // Without a target the row shows no thumbnail, name or action text. The avatar is
                // still set above whenever an operator exists.
                holde.imagePicture.setVisibility(View.GONE);
                holde.prompt_user.setText("");
                holde.prompt_act.setText("");
            }
        }

        return view;
    }

    class Holde {
        ImageView imagePicture;
        TextView prompt_user;
        TextView prompt_act;
        CircularImageView ivAvatar;
        TextView promptAct;
    }

    /**
     * Opens the profile of the operator of the clicked row, sending operator.id as a string. A
     * null operator or a stale position throws, and the exception is caught and printed.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                int tag = v.getId();
                FriendDynamicData friendDynamicData = promptdataList.get(tag);
                ImageDetailLikeData operator = friendDynamicData.operator;
                int operatorId = operator.id;

                Intent i = new Intent(mContext, NewOtherUserActivity.class);
                i.putExtra("userID", String.valueOf(operatorId));

                mContext.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flag 0 empties the old list and then adopts the new one, which may be null. Flag 1 appends,
     * or adopts the list if there is none yet. Flag 2 only empties. Any other flag changes
     * nothing, but every flag redraws.
     */
    public void setPromptdataList(int flag,ArrayList<FriendDynamicData> promptdataList) {
        if(flag ==0){  //下拉刷新
            if(this.promptdataList != null)
                this.promptdataList.clear();

            this.promptdataList = promptdataList;
        }else if(flag ==1){ //上拉载入更多
            if(this.promptdataList == null){
                this.promptdataList = promptdataList;
            }else{
                this.promptdataList.addAll(promptdataList);
            }

        }else if(flag == 2){  //清空数据
            if(this.promptdataList != null)
                this.promptdataList.clear();
        }


        notifyDataSetChanged();
    }
}
