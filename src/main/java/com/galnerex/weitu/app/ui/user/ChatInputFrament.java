/*
 * A chat input fragment tied to one user. It has a text field and a present button. Pressing Enter
 * in the field checks login and non-empty text, then opens ChatActivity with the message. The
 * present button broadcasts NewOtherUserActivity.PresentBoardcast carrying the user id from the
 * fragment arguments. sendMessage only acts once setUserInfo has supplied a UserInfoData; until
 * then Enter consumes the key and sends nothing. The chat target comes from that UserInfoData's
 * id, not from the argument user id.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalmevik.ui.ChatActivity;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

public class ChatInputFrament extends Fragment {
    /**
     * Intent extra key under which the typed message is passed to ChatActivity.
     */
    public static final String CHATMESSAGE = "chatMessage";
    static final int ITEM_LOCATION = 3;
    static final int ITEM_PICTURE = 2;
    private static final int ITEM_RED_PACKET = 16;
    static final int ITEM_TAKE_PICTURE = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    public static final int REQUEST_CODE_SEND_RED_PACKET = 16;
    public static final String TAG = "ChatInputFrament";
    public static final String USERID = "userid";
    private Context context;
    private PreImeEditText input_commentText;
    private String mUserID;
    private RelativeLayout rl_inputsendpre;
    private UserInfoData userInfoData;
    /**
     * Parallel arrays: index 0 is take-picture (id 1, ITEM_TAKE_PICTURE) and index 1 is
     * pick-picture (id 2, ITEM_PICTURE).
     */
    protected int[] itemStrings = {R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = {R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector};
    protected int[] itemIds = {1, 2};
    View.OnClickListener sendpresent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent mIntent = new Intent();
            mIntent.setAction(NewOtherUserActivity.PresentBoardcast);
            // mUserID is null if the fragment was created without arguments, so the broadcast then
            // carries a null userId.
            mIntent.putExtra("userId", ChatInputFrament.this.mUserID);
            ChatInputFrament.this.getActivity().sendBroadcast(mIntent);
        }
    };
    View.OnKeyListener EnteyKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Non-Enter keys return false so ordinary typing reaches the field.
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            // The Enter key-down is consumed without action, so no newline is inserted and the
            // send happens only once, on key-up.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            // When pleaseLoad returns true the key is consumed and nothing is sent.
            if (TiplandingDialogUtil.pleaseLoad(ChatInputFrament.this.getActivity(), "请登录后使用该功能")) {
                return true;
            }
            String commentTitl = ChatInputFrament.this.input_commentText.getText().toString();
            // Empty text shows a toast instead of sending.
            if (TextUtils.isEmpty(commentTitl)) {
                SystemUtils.showToastShort(ChatInputFrament.this.getActivity(), "不能发送空消息");
                return true;
            }
            ChatInputFrament.this.sendMessage(commentTitl);
            return true;
        }
    };

    public static ChatInputFrament newInstance(String userId) {
        ChatInputFrament fragment = new ChatInputFrament();
        Bundle args = new Bundle();
        // Stored under "userid", the same literal as USERID, which onCreateView reads back.
        args.putString("userid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserInfo(UserInfoData userInfoData) {
        this.userInfoData = userInfoData;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_input, container, false);
        this.context = getActivity();
        if (getArguments() != null) {
            this.mUserID = getArguments().getString("userid");
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        this.input_commentText = (PreImeEditText) view.findViewById(R.id.input_commentText);
        this.rl_inputsendpre = (RelativeLayout) view.findViewById(R.id.rl_inputsendpre);
        this.rl_inputsendpre.setOnClickListener(this.sendpresent);
        this.input_commentText.setOnKeyListener(this.EnteyKey);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Relies on onCreateView having run, since input_commentText is set there.
     */
    public void dissKeyboard() {
        SystemUtils.hideKeyboard(getActivity(), this.input_commentText);
    }

    public void sendMessage(String msg) {
        if (this.userInfoData != null) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The chat target id is "qj" followed by the user's id, the same prefix ChitChatLogin
            // puts in front of IM usernames.
            intent.putExtra("userId", "qj" + this.userInfoData.id);
            intent.putExtra("isAppStart", 1);
            intent.putExtra(CHATMESSAGE, msg);
            getActivity().startActivity(intent);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
