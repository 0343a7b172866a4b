/*
 * Feeds a ListView with circle comments, turning each CircleCommentData into a row with an avatar,
 * a name line, the comment text and a relative time. notifyList and setCommentList both either
 * refresh or append, then call notifyDataSetChanged. When the list is null or empty, getCount
 * reports a single row and getView returns an empty-text layout for it. Tapping an avatar opens
 * that user's profile. Tapping a row shows a notice if the comment is the current user's own;
 * otherwise it reports the reply target through the optional OnSendCommentMsg and through a
 * broadcast.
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
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.OnSendCommentMsg;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class AllCommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty ArrayList so the one-argument constructor can be appended to at once; the
     * two-argument constructor and setCommentList instead store the caller's list object itself.
     */
    private List<CircleCommentData> commentDataList = new ArrayList<CircleCommentData>();
    private OnSendCommentMsg onSendCommentMsg;

    public AllCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AllCommentAdapter(Context mContext, List<CircleCommentData> commentDataList) {
        this.mContext = mContext;
        this.commentDataList = commentDataList;
    }

    /**
     * On refresh the held list is cleared and commentList is copied in, so the adapter keeps the
     * same list object; otherwise commentList is appended after the existing rows.
     */
    public void notifyList(List<CircleCommentData> commentList, boolean isRefresh){
        if (isRefresh){
            commentDataList.clear();
            commentDataList.addAll(commentList);
        }else {
            commentDataList.addAll(commentList);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike notifyList, a refresh here swaps in the caller's list reference, so later changes the
     * caller makes to that list show up after the next notifyDataSetChanged.
     */
    public void setCommentList(boolean isRefresh,List<CircleCommentData> commentList){
        if (isRefresh){
            commentDataList = commentList;
        }else {
            commentDataList.addAll(commentList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reporting one row for an empty list lets getView draw a placeholder instead of a blank
        // list; for example, zero comments gives a count of 1 and an empty-text row at position 0.
        if (commentDataList==null||commentDataList.size()==0){
            return 1;
        }else {
            return commentDataList.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return commentDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CommentHolder holder;
        if (commentDataList==null||commentDataList.size()==0){
            view=View.inflate(mContext, R.layout.emptrytextview,null);
            return view;
        }
        // The tag check keeps the placeholder view, which carries no CommentHolder, from being
        // recycled as a comment row; such a view is inflated afresh.
        if (view==null||!(view.getTag() instanceof CommentHolder)){
            view=View.inflate(mContext,R.layout.more_comment_item,null);
            holder=new CommentHolder();
            holder.item_userImage= (ImageView) view.findViewById(R.id.item_userImage);
            holder.item_comment= (TextView) view.findViewById(R.id.item_comment);
            holder.item_username= (TextView) view.findViewById(R.id.item_username);
            holder.item_time= (TextView) view.findViewById(R.id.item_time);
            holder.iv_userv= (ImageView) view.findViewById(R.id.iv_userv);
            holder.rl_t= (RelativeLayout) view.findViewById(R.id.rl_t);
            view.setTag(holder);
        }else {
            holder= (CommentHolder) view.getTag();
        }

        final CircleCommentData commentData=commentDataList.get(i);
        ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(commentData.avatar, holder.item_userImage, -1, -1, 0);
        // Without a reply target the name line is just the nickname; with one it becomes three
        // styled runs, all at size 16: the nickname, "回复", and the reply nickname in #003569.
        if (TextUtils.isEmpty(commentData.replyNickname)) {
            holder.item_username.setTextSize(16);
            holder.item_username.setTextColor(Color.parseColor("#1e1e1e"));
            holder.item_username.setText(commentData.nickname);
            holder.item_comment.setText(commentData.comment);
        } else {
            TextParser parser = new TextParser();
            parser.append(commentData.nickname, 16, Color.parseColor("#1e1e1e"));
            parser.append("回复", 16, Color.BLACK);
            parser.append(commentData.replyNickname, 16, Color.parseColor("#003569"));
            parser.parse(holder.item_username);
            holder.item_comment.setText(commentData.comment);
        }

        holder.item_time.setText(SystemUtils.convert2String(commentData.time));
        holder.item_userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewOtherUserActivity.class);
                int userId = commentData.userId;
                // A userId of -1 is treated as having no profile, so the tap does nothing.
                if (userId != -1) {
                    intent.putExtra("userID", userId + "");
                    mContext.startActivity(intent);
                }
            }

        });

        holder.rl_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replying to one's own comment is refused by comparing the signed-in user's id
                // with the comment author's id.
                if (MWTUserManager.getInstance().getmCurrentUserId()==commentData.userId){
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "不能回复自己哦", 2);
                }else{
                    if (onSendCommentMsg!=null){
                        // The listener is optional and receives the author's nickname, the
                        // author's id and the row position i.
                        onSendCommentMsg.onPresentListener(commentData.nickname, commentData.userId, i);
                    }

                    Intent intent=new Intent();
                    intent.setAction(".ui.circle.AllCommentActivity.replycomment");
                    // The REPLYUSERID extra carries the row position i, not a user id, so
                    // receivers have to look the comment up by index.
                    intent.putExtra("REPLYUSERID",i);
                    mContext.sendBroadcast(intent);
                }
            }
        });
        return view;
    }



    public void setonSendCommentMsg(OnSendCommentMsg msg){
        this.onSendCommentMsg =msg;
    }

    /**
     * Caches the row's child views on the row's tag so findViewById runs only when a row is
     * inflated.
     */
    class CommentHolder{
        ImageView item_userImage;
        TextView item_comment;
        TextView item_username;
        TextView item_time;
        ImageView iv_userv;
        RelativeLayout rl_t;
    }
}
