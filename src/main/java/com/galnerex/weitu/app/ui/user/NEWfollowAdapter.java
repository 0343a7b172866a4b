/*
 * Binds a list of FollowModel rows into follow-list items, each showing an avatar, a nickname, a
 * marker for type 101, a follow-state button and an optional group header. It also lets the list
 * jump between groups through SectionIndexer. getView picks each button's label and click action
 * from userType, source and the row's meFollowed flag. Clicks go through addAttention or
 * cancelAttention, which check login and send the request through MyFriendManager; on success they
 * update the shared row, refresh the list and broadcast the new follow state. getSections must run
 * before getPositionForSection or getSectionForPosition, since it builds the two tables those
 * read.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class NEWfollowAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The constructor replaces this empty list with the caller's list itself, so a row removed in
     * cancelAttention is also gone from the caller's list.
     */
    private List<FollowModel> datas = new ArrayList<FollowModel>();
    private Context context;
    //分组与位置的对应关系
    private SparseIntArray positionOfSection;
    /**
     * Both tables are rebuilt on every getSections call: positionOfSection maps a section index to
     * its first row, and sectionOfPosition maps a row to its section. A key that was never put
     * reads back as 0 from SparseIntArray.get.
     */
    private SparseIntArray sectionOfPosition;
    //头信息
    private List<String> list;
    /**
     * userType and source together select the button label and click action in getView, and what a
     * successful unfollow does to the row.
     */
    private int userType;
    private int source;

    public NEWfollowAdapter(Context context, int userType, int source, List<FollowModel> datas) {
        super();
        this.context = context;
        this.datas = datas;
        this.source = source;
        this.userType = userType;
    }

    @Override
    public int getCount() {

        return datas.size();
    }

    @Override
    public FollowModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // ViewHolder in its tag, so each view state below is set on both branches to overwrite
        // what the previous row left.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_follow, null);
            holder = new ViewHolder();
            holder.follow_ItemImage = (ImageView) convertView.findViewById(R.id.follow_ItemImage);
            holder.followName = (TextView) convertView.findViewById(R.id.followName);
            holder.follow_state = (TextView) convertView.findViewById(R.id.follow_state);
            holder.follow_header = (TextView) convertView.findViewById(R.id.follow_header);
            holder.iv_userv = (ImageView) convertView.findViewById(R.id.iv_userv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FollowModel user = datas.get(position);

        holder.followName.setText(user.nickName);
        // Type 101 shows the iv_userv marker; any other type hides it, which also clears a marker
        // left on a recycled view.
        if (user.type == 101) {
            holder.iv_userv.setVisibility(View.VISIBLE);
        } else {
            holder.iv_userv.setVisibility(View.GONE);
        }

        // With userType 1 and source 0, followed rows read 好友 and unfollow on click, while the
        // others read + 关注 and follow on click.
        if (userType == 1) {
            if (source == 0) {
                if (user.meFollowed) {
                    holder.follow_state.setText("好友");
                    holder.follow_state.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelAttention(position, user, holder.follow_state);
                        }
                    });
                } else {
                    holder.follow_state.setText("+ 关注");
                    holder.follow_state.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            addAttention(position, user, holder.follow_state);
                        }
                    });
                }
            } else {
                // In this mode the label depends on meFollowed, but every row's click unfollows.
                if (user.meFollowed) {
                    holder.follow_state.setText("好友");
                } else {
                    holder.follow_state.setText("已关注");
                }
                holder.follow_state.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //  取消关注
                        cancelAttention(position, user, holder.follow_state);
                    }
                });
            }
        } else {
            // For any other userType, followed rows read 已经关注 and unfollow on click; the others
            // follow on click.
            if (user.meFollowed) {
                holder.follow_state.setText("已经关注");
                holder.follow_state.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //  取消关注
                        cancelAttention(position, user, holder.follow_state);
                    }
                });
            } else {
                holder.follow_state.setText("+ 关注");
                holder.follow_state.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //  添加关注
                        addAttention(position, user, holder.follow_state);

                    }
                });
            }
        }


        // A header shows only where a row starts a new group. Row 0 shows any non-empty
        // headerName; later rows hide it when it is null, empty or equal to the previous row's.
        // For example, headers A, A, B show on rows 0 and 2 only.
        String currentStr = user.headerName;
        if (position == 0) {
            if ("".equals(currentStr)) {
                holder.follow_header.setVisibility(View.GONE);
            } else {
                holder.follow_header.setVisibility(View.VISIBLE);
                holder.follow_header.setText(currentStr);
            }
        } else {
            if (currentStr == null || currentStr.equals(getItem(position - 1).headerName)) {
                holder.follow_header.setVisibility(View.GONE);
            } else if ("".equals(currentStr)) {
                holder.follow_header.setVisibility(View.GONE);
            } else {
                holder.follow_header.setVisibility(View.VISIBLE);
                holder.follow_header.setText(currentStr);
            }
        }


        if (!TextUtils.isEmpty(user.userUrl) && user.userUrl.length() > 0) {
            String urlone = ImageLoaderManager.getImageLoaderManager(context).smallImageSrc(user.userUrl, 200, 200);
            Picasso.with(context).load(urlone).centerCrop().resize(200, 200).placeholder(new ColorDrawable(Color.WHITE)).into(holder.follow_ItemImage);
        } else {
            // Cancelling the pending Picasso request keeps a load started for the view's previous
            // user from later replacing the default avatar.
            Picasso.with(context).cancelRequest(holder.follow_ItemImage);
            holder.follow_ItemImage.setImageResource(R.drawable.icon_default_avatar);
        }

        holder.follow_ItemImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewOtherUserActivity.class);
                // The id is passed as a string extra under the key userID.
                intent.putExtra("userID", "" + user.userId);
                context.startActivity(intent);

            }
        });


        return convertView;
    }

    private ImageDetailLikeData getUserInfo(FollowModel userItem) {
        // userId goes through its string form, so text that isn't an int throws
        // NumberFormatException.
        int userId = Integer.parseInt("" + userItem.userId);
        ImageDetailLikeData userData = new ImageDetailLikeData();
        userData.id = userId;
        userData.nickName = userItem.nickName;
        userData.avatar = userItem.userUrl;
        // This copies the current flag; both callers overwrite it with the target state before
        // sending.
        userData.hasFollowed = userItem.meFollowed;
        return userData;
    }

    //取消关注
    private void cancelAttention(final int position, final FollowModel userItem, final TextView tv_follow_state) {
        final String userid = "" + userItem.userId;

        MWTAuthManager.getInstance();
        // When pleaseLoad returns true, the unfollow request is not sent.
        if (TiplandingDialogUtil.pleaseLoad(context, "请在登录后使用取消关注功能")) {
            return;
        }

        ImageDetailLikeData userData = getUserInfo(userItem);
        userData.hasFollowed = false;

        MyFriendManager.getInstall().getCacelFollow(context, userData, new OnAsyncResultListener<ImageDetailLikeData>() {

            @Override
            public void onSuccess(ImageDetailLikeData obj) {
                // With userType 1 and a non-zero source, the row is removed from datas instead of
                // being relabelled; the other modes keep the row and mark it unfollowed.
                if (userType == 1) {
                    if (source == 0) {
                        userItem.meFollowed = false;
                        tv_follow_state.setText("+ 关注");

                    } else {
                        datas.remove(userItem);
                    }
                } else {
                    userItem.meFollowed = false;
                    tv_follow_state.setText("+ 关注");
                }
                // notifyDataSetChanged rebinds every row from its model, so meFollowed must change
                // before this call for the new label to survive; the direct setText only covers
                // the moment before rebinding.
                NEWfollowAdapter.this.notifyDataSetChanged();

                // The broadcast uses the action CircleFragment.FRUSH and carries followed=false
                // plus the user id parsed to an int.
                Intent break_intent = new Intent();
                break_intent.setAction(CircleFragment.FRUSH);
                break_intent.putExtra(CircleFragment.CIRCLEFOLLOWED, false);
                if (!TextUtils.isEmpty(userid) && userid.length() > 0) {
                    break_intent.putExtra(CircleFragment.CIRCLEUSERID, Integer.parseInt(userid));
                }
                context.sendBroadcast(break_intent);

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the row and its label stay unchanged, and a message shows for two
                // seconds.
                SVProgressHUD.showInViewWithoutIndicator(context, "取消关注失败", 2.0f);
            }

            @Override
            public void onCache(int type, ImageDetailLikeData obj) {
            }
        });
    }


    //关注
    private void addAttention(final int position, final FollowModel userItem, final TextView tv_follow_state) {

        final String userid = "" + userItem.userId;
        //判断用户是否登陆
        if (TiplandingDialogUtil.pleaseLoad(context, "请在登录后使用关注功能")) {
            return;
        }

        ImageDetailLikeData userData = getUserInfo(userItem);
        userData.hasFollowed = true;
        MyFriendManager.getInstall().getFollow(context, userData, new OnAsyncResultListener<ImageDetailLikeData>() {

            @Override
            public void onSuccess(ImageDetailLikeData obj) {
                // This text lasts only until the rebind below, where getView derives the label
                // again from the mode, for example 好友 when userType is 1 and source is 0.
                tv_follow_state.setText("已经关注");
                userItem.meFollowed = true;
                NEWfollowAdapter.this.notifyDataSetChanged();
                //发送广播通知关注状态变化
                Intent follow_intent = new Intent();
                follow_intent.setAction(CircleFragment.FRUSH);
                follow_intent.putExtra(CircleFragment.CIRCLEFOLLOWED, true);
                if (!TextUtils.isEmpty(userid) && userid.length() > 0) {
                    follow_intent.putExtra(CircleFragment.CIRCLEUSERID, Integer.parseInt(userid));
                }
                context.sendBroadcast(follow_intent);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                SVProgressHUD.showInViewWithoutIndicator(context, "关注失败", 2.0f);
            }

            @Override
            public void onCache(int type, ImageDetailLikeData obj) {
            }
        });

    }

    @Override
    public Object[] getSections() {
        // Each call allocates fresh tables and a fresh header list, so they always reflect the
        // current datas.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int nCount = getCount();
        list = new ArrayList<String>();

        // Section 0 is the fixed search_header string, and row 0 is never compared, so row 0 falls
        // into section 0 through the SparseIntArray default.
        list.add(context.getString(R.string.search_header));
        // With row headers A, A, B, B, C (and search_header different from A), this gives sections
        // [search_header, A, B, C], positionOfSection {1:1, 2:2, 3:4} and sectionOfPosition {1:1,
        // 2:2, 3:2, 4:3}.
        for (int i = 1; i < nCount; i++) {
            String str = getItem(i).headerName;
            int section = list.size() - 1;
            // Once a null header has been appended, this check opens no further section, so all
            // later rows share that section.
            if (list.get(section) != null && !list.get(section).equals(str)) {
                list.add(str);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }

        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // A section that was never recorded returns 0, the first row.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Row 0, or a row past those built in getSections, maps to section 0.
        return sectionOfPosition.get(position);
    }

    /**
     * Holds one row's child views, stored in the row view's tag so that findViewById runs once per
     * inflated view.
     */
    class ViewHolder {
        public ImageView follow_ItemImage;
        public TextView followName, follow_state, follow_header;
        public ImageView iv_userv;
    }
}
