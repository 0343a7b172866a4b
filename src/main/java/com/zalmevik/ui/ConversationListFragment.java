/*
 * Shows the message tab, where locally stored interaction prompts and chat SDK conversations are
 * wrapped as MyEMConversation items in one inherited list. Items with souce 2 are local prompts,
 * and items with souce 1 carry an SDK conversation. Tapping an item or using its context menu is
 * routed by that field. performRefresh asks CircleListService for new prompts from a saved cursor.
 * Every callback of that request then calls loadConversationsWithRecentChat, which rebuilds
 * myPromptConversationList from the local database and calls refresh(). A receiver registered in
 * setUpView and unregistered in onDestroy repeats that refresh whenever a login-success broadcast
 * arrives.
 */
package com.zalmevik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.db.InviteMessgeDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.DbMessageConversation;
import com.hyphenate.easeui.domain.DbMessageDemo;
import com.hyphenate.easeui.domain.MyEMConversation;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.util.NetUtils;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.FriendDynamicResult;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.protocol.service.CodeData;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.settings.AdaterInviteFriend;
import com.galnerex.weitu.app.ui.user.ChitChatLogin;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.CheckUserInfoDialog;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class ConversationListFragment extends EaseConversationListFragment implements View.OnClickListener {

    //消息有更新接受的广播
    public static final String REFRESHMESSAGE = "qjConversationListFragment.refreshMessage";
    private UmengShareUtils umengShareUtils;
    /**
     * Holds the last non-null result of checkuser; a non-empty msg makes the group entry of the
     * popup show the user-info dialog instead of starting group creation.
     */
    private CodeData codeData;
    private Context mContext;
    private TextView errorText;
    private View popView;
    /**
     * Replaced by a fresh PopupWindow on every title-bar click, and dismissed by each entry's
     * click handler.
     */
    private PopupWindow pop;
    /**
     * Registered on mContext by recevieceBroast and unregistered in onDestroy; stays null if
     * setUpView never ran.
     */
    private ReceiveBroadCast receiveBroadCast;



    @Override
    protected void initView() {
        super.initView();
        // mContext must be set before addSearchHeader, because that builds a CommonSearchView on
        // mContext.
        mContext = getActivity();
        LinearLayout errorLayout = (LinearLayout) View.inflate(getActivity(),
                R.layout.em_chat_neterror_item, null);
        // errorItemContainer comes from the base fragment; errorText from this row is later
        // rewritten by onConnectionDisconnected.
        errorItemContainer.addView(errorLayout);

        addSearchHeader();
        errorText = (TextView) errorLayout.findViewById(R.id.tv_connect_errormsg);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        initTitle();
        performRefresh();  //刷新数据
        registerForContextMenu(conversationListView);
        // Registers the login receiver on the activity context; onDestroy pairs this with
        // unregisterReceiver.
        recevieceBroast();
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items with souce 2 open a local prompt chat, items with souce 1 open an SDK
                // chat, and any other value does nothing.
                MyEMConversation c = (MyEMConversation) conversationListView.getItem(position);
                if (c.souce == 2){ //db消息
                    DbMessageConversation dbConversation = c.dbMessageConversation;
                    // loadConversationsWithRecentChat only adds prompt conversations with a
                    // non-empty map sorted newest first, so element 0 is the latest prompt.
                    DbMessageDemo demo = (DbMessageDemo) dbConversation.getMap().get(0);
                    startPrompt(demo);
                    // The conversation is marked read after its chat is started.
                    CircleListService.getInstall(mContext).updateReaded(dbConversation);
                }else if (c.souce == 1){  //环信聊天
                    EMConversation conversation = c.emMessage;
                    String username = conversation.getUserName();
                    if (username.equals(EMClient.getInstance().getCurrentUser()))
                        Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                    else {
                        // start chat acitivity
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // Chat rooms get chatType 3 and other group conversations get 2; single
                        // chats put no chatType extra.
                        if (conversation.isGroup()) {
                            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                                // it's chat room
                                intent.putExtra("chatType", 3);
                            } else {
                                intent.putExtra("chatType", 2);
                            }

                        }
                        intent.putExtra("userId", username);
                        startActivity(intent);
                    }

                }

            }
        });

        conversationListView.setConversationListHelper(new EaseConversationList.EaseConversationListHelper() {
            @Override
            public String onSetItemSecondaryText(EMMessage lastMessage) {
                // Only messages flagged is_open_money_msg get custom text; every other message
                // returns null. For example, a received one with money_receiver "u42" formats
                // msg_someone_take_red_packet with "u42".
                if(lastMessage.getBooleanAttribute("is_open_money_msg", false)){
                    String moneySender = lastMessage.getStringAttribute("money_sender", "");
                    String moneyReceiver = lastMessage.getStringAttribute("money_receiver", "");
                    if(lastMessage.direct() == EMMessage.Direct.RECEIVE){
                        return String.format(getResources().getString(R.string.msg_someone_take_red_packet), moneyReceiver);
                    }else{
                        //发出的红包消息， 领取者为自己
                        if(moneySender.equals(moneyReceiver)){
                            return getResources().getString(R.string.msg_take_red_packet);
                        }else{
                            return String.format(getResources().getString(R.string.msg_take_someone_red_packet), moneySender);
                        }
                    }
                }
                return null;
            }
        });
        super.setUpView();
    }

    private void initTitle() {
        titleBar.setTitle("消息");
        titleBar.setRightImageResource(R.drawable.icon_actionbar_add);
        titleBar.setRightLayoutClickListener(this);
    }

    @Override
    public void onResume() {
        // checkuser runs asynchronously, so codeData is filled in some time after this call
        // returns.
        checkuser();
        super.onResume();
        // hidden is the inherited flag kept by onHiddenChanged; conversations are reloaded only
        // while the fragment is shown.
        if (!hidden) {
            loadConversationsWithRecentChat();
        }
    }

    /**
     * 判断用户是否登录
     */
    public void checkLogin() {
        // A login through ChitChatLogin is started only when the SDK reports no earlier session.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            ChitChatLogin.getInstall(mContext).Login(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onResume can tell whether to reload; while isConflict is set, showing the
        // fragment does not reload.
        this.hidden = hidden;
        if (!hidden&&!isConflict) {
            loadConversationsWithRecentChat();
        }
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // Separates "network up but chat server unreachable" from "no network at all".
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

    private void startPrompt(DbMessageDemo demo) {
        if (demo != null) {
            long userId = demo.userId;
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The chat id is "qj" plus the numeric user id, e.g. userId 1057 gives "qj1057".
            intent.putExtra("userId", "qj" + userId);
            intent.putExtra("isAppStart", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // delete_message passes true to deleteConversation so stored messages go too;
        // delete_conversation or any other item passes false.
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        }
        MyEMConversation conversation = conversationListView
                .getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (conversation.souce == 2) {
            // Local prompt conversations are removed by the user id of their
            // DbMessageConversation.
            CircleListService.getInstall(mContext).deleteDbConversation(conversation.dbMessageConversation.getUserId());
        } else if (conversation.souce == 1) {
            EMConversation tobeDeleteCons = conversation.emMessage;
            if (tobeDeleteCons == null) {
                return true;
            }
            // Group chats are also dropped from the @-me tracking before the conversation is
            // deleted.
            if (tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat) {
                EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.getUserName());
            }
            // Deleting the SDK conversation and its invite records is wrapped so any exception is
            // only printed and the list is still reloaded.
            try {
                // 删除此会话
                EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rebuilds the list so the deleted item disappears; true marks the menu event as handled.
        loadConversationsWithRecentChat();
        return true;
    }
    public void performRefresh() {
        // refreshType 0 and the cursor stored by SystemUtils start the request; getData asks for
        // pages of 30.
        getData(0, SystemUtils.getCursorIndex(mContext));
    }

    /**
     * 获取互动通知数据
     */
    private void getData(int refreshType, long cursor) {
        // Cached, successful and failed results all end in loadConversationsWithRecentChat, so the
        // list is redrawn whatever the request outcome.
        CircleListService.getInstall(mContext).getPrompt(cursor, 30, new OnAsyncResultListener<FriendDynamicResult>() {
            @Override
            public void onCache(int code, FriendDynamicResult obj) {
                loadConversationsWithRecentChat();
            }

            @Override
            public void onSuccess(FriendDynamicResult obj) {
                SVProgressHUD.dismiss(mContext);
                // The cursor time is saved only when a non-empty page arrives, so a null or empty
                // reply leaves the stored cursor unchanged.
                if (obj != null && obj.data != null && obj.data.size() > 0) {
                    SystemUtils.saveCursorTime(mContext);
                    loadConversationsWithRecentChat();
                }
                loadConversationsWithRecentChat();
            }

            @Override
            public void onFailure(int code, String msg) {
                SVProgressHUD.dismiss(mContext);
                loadConversationsWithRecentChat();
            }

        });
    }

    public void loadConversationsWithRecentChat() {
        // Locks on the fragment so the clear-and-refill of myPromptConversationList and the
        // following refresh() are not interleaved by callers that lock the same object.
        synchronized (this) {
            //DB消息
            myPromptConversationList.clear();
            List<DbMessageConversation> list = CircleListService.getInstall(mContext).loadMyDbPrompt();
            for (int i = 0; list != null && i < list.size(); i++) {
                final DbMessageConversation dbConversation = list.get(i);
                MyEMConversation conversation = new MyEMConversation();
                // Skips null conversations, those with no prompts, and the one whose user id is
                // "qj99".
                if (dbConversation != null
                        && dbConversation.getMap() != null
                        && dbConversation.getMap().size() > 0
                        && !dbConversation.getUserId().equals("qj99")
                        ) {

                    //内部排序（按时间倒序）
                    if(dbConversation.getMap().size()>0) {
                        Collections.sort(dbConversation.getMap(), new Comparator<DbMessageDemo>() {
                            @Override
                            public int compare(DbMessageDemo demo1, DbMessageDemo demo2) {
                                // Descending by createTime: times 200 and 100 order as 200, 100,
                                // so index 0 is newest.
                                return Long.compare(demo2.createTime, demo1.createTime);
                            }
                        });
                        // The newest prompt becomes the item's displayed data.
                        conversation.setPromptData((DbMessageDemo) dbConversation.getMap().get(0));
                    }
                    conversation.souce = 2;
                    conversation.dbMessageConversation = dbConversation;
                    myPromptConversationList.add(conversation);
                }
            }
        // refresh() is the inherited redraw and runs inside the lock, after the list is complete.
        refresh();
        }
    }


    private void recevieceBroast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Only the login-success action is listened for.
        intentFilter.addAction("com.galnerex.weitu.LoginSuccess");
        mContext.registerReceiver(receiveBroadCast, intentFilter);
    }

    private void unReceiveBroadCast() {
        // Skips unregistering when setUpView never registered a receiver.
        if(receiveBroadCast!=null){
            mContext.unregisterReceiver(receiveBroadCast);
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A login success re-runs the prompt fetch and list rebuild.
            performRefresh();
            //此处刷新消息

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible to the user, a login is started if needed and the
        // prompts are fetched again.
        if (isVisibleToUser) {
            checkLogin();
            performRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        //弹出pop
        initPop();
        // Drops the popup below the title-bar button, shifted 76dp left (converted to pixels) and
        // 4px down.
        pop.showAsDropDown(v,-SystemUtils.dip2px(mContext, 76),4);


    }

    public void initPop() {
        // A new view and PopupWindow are built on every call, so the listeners below always refer
        // to the current pop.
        popView = View.inflate(mContext, R.layout.messagepop, null);
        pop = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The background drawable, together with focusable and outside-touchable, lets a tap
        // outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);

        RelativeLayout rlPopbook = (RelativeLayout) popView.findViewById(R.id.rl_msgpopbook);
        RelativeLayout rlPopgroup = (RelativeLayout) popView.findViewById(R.id.rl_msgpopgroup);
        RelativeLayout rlPopadd = (RelativeLayout) popView.findViewById(R.id.rl_msgpopadd);

        rlPopbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(mContext,ContactListActivity.class);
                Bundle bundle= new Bundle();
                // The contact list is opened with source -1.
                bundle.putInt("source", -1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rlPopgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkuser returned a non-empty msg, the user-info dialog is shown instead
                // of group creation.
                if (codeData != null && !TextUtils.isEmpty(codeData.msg)) {
                    CheckUserInfoDialog.getInstall().initDiaLog(mContext);
                    pop.dismiss();
                } else {
                    pop.dismiss();
                    UserInfoData userInfo = MWTUserManager.getInstance()
                            .getmCurrentUser();
                    if (userInfo != null) {
                        // Starts group creation with request code 0, group name "qj" plus the
                        // current user id, and source 2; nothing starts when there is no current
                        // user.
                        startActivityForResult(new Intent(getActivity(), GroupPickContactsActivity.class).putExtra("groupName", "qj" + userInfo.id).putExtra("source", 2), 0);
                    }
                }

            }
        });
        rlPopadd.setOnClickListener(shareOnclick);
    }


    /**
     * 检查用户信息
     */
    private void checkuser() {
        // Cached data and failures are ignored; codeData changes only on a non-null success.
        CircleManager.getInstall(mContext).checkUserInfo(new OnAsyncResultListener<CodeData>() {
            @Override
            public void onCache(int code, CodeData obj) {

            }

            @Override
            public void onSuccess(CodeData obj) {
                if (obj != null) {
                    codeData = obj;
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    View.OnClickListener shareOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pop.dismiss();
            // The popup is already dismissed; when pleaseLoad returns true, sharing stops here.
            if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能")) {
                return;
            }
            umengShareUtils = UmengShareUtils.getInstall(getActivity());
            UserInfoData userInfo = MWTUserManager.getInstance().getmCurrentUser();
            StringBuilder sb = new StringBuilder();
            // Without a user, the id stays 0 and the picture stays empty. With user id 1057, the
            // shared text is "我在里面的ID：1057，搜索关注我，一起玩吧～".
            int identifyID = 0;
            String UserPicture = "";
            if (userInfo != null) {
                identifyID = userInfo.id;
                if (!TextUtils.isEmpty(userInfo.avatar)) {
                    UserPicture = userInfo.avatar;
                }
            }
            sb.append(identifyID);
            sb.append("，搜索关注我，一起玩吧～");
            umengShareUtils.inviteFriends("图趣社区app邀请好友", AdaterInviteFriend.inviteCircleFriend,
                    "我在里面的ID：" + sb.toString(), UserPicture, "http://app.example");
        }
    };

    /**
     * Handles only the keyboard search action: it hides the soft keyboard and toasts on empty
     * input. It always returns false, so the editor action is not consumed.
     */
    private class searchOnclick implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    }
                    if (v.length() == 0) {
                        Toast.makeText(mContext, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        String content = v.getText().toString();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    private void addSearchHeader() {
        final CommonSearchView search = new CommonSearchView(mContext);
        // rl_serachhead is the inherited header container that receives the search bar.
        rl_serachhead.addView(search);
        search.showShow();
        search.setChatBK();
        search.setChatLP(mContext);
        EditText etSearch = search.getEtSearch();
        etSearch.setOnEditorActionListener(new searchOnclick());
        etSearch.clearFocus();
        // The static CommonSearchView.flag decides whether the keyboard is shown for the search
        // field.
        if(CommonSearchView.flag){
            // 输入法隐藏或显示
            SystemUtils.showKey(etSearch);
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SerachActivity.class);
                // Tells SerachActivity it was opened from chat; the fade animations are applied
                // right after starting it.
                intent.putExtra("WeiTuSerachFragmentISFROM", "chat");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the login receiver from mContext after the base fragment is destroyed.
        unReceiveBroadCast();
    }
}
