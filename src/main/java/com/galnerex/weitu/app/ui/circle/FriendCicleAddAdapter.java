/*
 * Lists recommended users to follow, one row each with avatar, nickname, fan count, a follow
 * button and a delete button. One constructor fetches the list from MyFriendManager; the other
 * copies a stored list from FriendCicleAddData by type. The field datas is the only state: setData
 * replaces or extends it and refreshes the list, and the row listeners change it directly. The
 * follow button updates the row before its request returns and reverts the row if the request
 * fails.
 */
package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.FriendCicleAddData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;

public class FriendCicleAddAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Initialized here and changed only in place, so getCount returns its size.
     */
    private ArrayList<RcUserDataList> datas = new ArrayList<>();


    /**
     * The list stays empty until the asynchronous fetch in addFriends returns.
     */
    public FriendCicleAddAdapter(Context context) {
        this.mContext = context;
        datas.clear();
        addFriends();
    }

    /**
     * type selects which stored list is copied in through setData.
     */
    public FriendCicleAddAdapter(Context context, int type) {
        this.mContext = context;
        datas.clear();
        setData(true, FriendCicleAddData.getInstance().gethashmap(type));
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View m_view;
        ViewHolder holder;
        // View holder pattern: row views are looked up once per inflated view and reused through
        // the tag on recycled views.
        if (convertView == null) {
            holder = new ViewHolder();
            m_view = View.inflate(mContext, R.layout.fariendadditem, null);
            holder.iv_apic = (ImageView) m_view.findViewById(R.id.iv_apic);
            holder.rl_arl = (RelativeLayout) m_view.findViewById(R.id.rl_arl);
            holder.tv_aname = (TextView) m_view.findViewById(R.id.tv_aname);
            holder.tv_anum = (TextView) m_view.findViewById(R.id.tv_anum);
            holder.iv_f = (ImageView) m_view.findViewById(R.id.iv_f);
            holder.tv_text = (TextView) m_view.findViewById(R.id.tv_text);
            holder.iv_deluser = (ImageView) m_view.findViewById(R.id.iv_deluser);
            m_view.setTag(holder);
        } else {
            m_view = convertView;
            holder = (ViewHolder) m_view.getTag();
        }

        RcUserDataList rcUserDataList = datas.get(position);
        // Rows whose userShow is null bind nothing, and the inflated or recycled view is returned
        // as it is.
        if (rcUserDataList.userShow != null) {
            final ImageDetailLikeData userdata = rcUserDataList.userShow;
            holder.tv_aname.setText(userdata.nickName);
            if (!TextUtils.isEmpty(userdata.avatar)) {
                // The avatar loads only when a URL is present; otherwise the image view keeps its
                // current image.
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(userdata.avatar, holder.iv_apic, 200, 200, 0);
            }
            holder.iv_apic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the static FriendCircleFragment.DontNotify flag before opening the
                    // profile. The id is passed as a string under "userID".
                    FriendCircleFragment.DontNotify = true;
                    Intent intent = new Intent(mContext, NewOtherUserActivity.class);
                    intent.putExtra("userID", String.valueOf(userdata.id));
                    mContext.startActivity(intent);

                }
            });
            // The fan count text is shown only when it is nonzero.
            if (userdata.amount.fans != 0) {
                holder.tv_anum.setText(userdata.amount.fans + "位粉丝");
            } else {
                holder.tv_anum.setText("");
            }
            // The follow state chooses the icon, label, text color and background together, so
            // recycled rows always get all four reset.
            if (userdata.hasFollowed) {
                holder.iv_f.setImageResource(R.drawable.ic_addfriendok);
                holder.tv_text.setText("已关注");
                holder.tv_text.setTextColor(Color.BLACK);
                holder.rl_arl.setBackgroundResource(R.drawable.addfriendokbg);
            } else {
                holder.iv_f.setImageResource(R.drawable.ic_caddfriends);
                holder.tv_text.setText("加关注");
                holder.tv_text.setTextColor(Color.WHITE);
                holder.rl_arl.setBackgroundResource(R.drawable.addfolowbg);
            }
            holder.iv_deluser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row at the position captured when this view was bound. When the
                    // last row is removed, a fresh list is fetched, which arrives asynchronously.
                    datas.remove(position);
                    if (datas.size() == 0) {
                        addFriends();
                    }
                    notifyDataSetChanged();
                }
            });

            holder.rl_arl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Following requires a logged-in user and then a user name; each missing
                    // condition shows a dialog and stops.
                    if (!MWTUserManager.getInstance().isLoaded()) {
                        TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_add));
                        return;
                    }

                    if (!MWTUserManager.getInstance().isUserName()) {
                        TiplandingDialogUtil.CheckUserName(mContext);
                        return;
                    }

                    // Marks the row followed and redraws before the request. The request is sent
                    // only if the user was not already followed, so tapping a followed row just
                    // redraws it. A failed request sets the flag back to false and redraws again.
                    final boolean wasFollowed = userdata.hasFollowed;
                    userdata.hasFollowed = true;
                    notifyDataSetChanged();
                    if (!wasFollowed) {
                        MyFriendManager.getInstall().getFollow(mContext, userdata, new OnAsyncResultListener<ImageDetailLikeData>() {
                            @Override
                            public void onSuccess(ImageDetailLikeData data) {
                                userdata.hasFollowed = true;
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                userdata.hasFollowed = false;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCache(int cacheMsgCode, ImageDetailLikeData imageDetailLikeData) {

                            }
                        });
                    }

                }
            });
        }


        return m_view;
    }

    class ViewHolder {
        ImageView iv_apic;
        RelativeLayout rl_arl;
        TextView tv_aname;
        TextView tv_anum;
        ImageView iv_f;
        TextView tv_text;
        ImageView iv_deluser;
    }

    /**
     * isNew true replaces the rows; false appends them. For example, 3 rows plus setData(false,
     * list of 2) gives 5 rows. Both paths refresh the list.
     */
    public void setData(boolean isNew, ArrayList<RcUserDataList> datas) {
        if (isNew) {
            this.datas.clear();
            this.datas.addAll(datas);
        } else {
            this.datas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    private void addFriends() {
        // Requests recommended users with arguments 1 and 20 and replaces the rows with the
        // returned list; failures leave the rows unchanged.
        MyFriendManager.getInstall().getRcUser(mContext, 1, 20, new OnAsyncResultListener<RcUserResult>() {
            @Override
            public void onSuccess(RcUserResult data) {
                if (data != null) {
                    if (data.data.list != null) {
                        setData(true, data.data.list);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onCache(int cacheMsgCode, RcUserResult rcUserResult) {

            }
        });
    }

}
