package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.DbMessageDemo;
import com.hyphenate.easeui.utils.EaseUserUtils;

/*
数据库消息展示
 */
public class EaseDbChatRowText extends EaseChatRow{

    private TextView contentView;

    /**
     * dbMessage, inflater, context and adapter come from EaseChatRow.
     */
    public EaseDbChatRowText(Context context,DbMessageDemo dbMessage,final int position, BaseAdapter adapter) {
        super(context,dbMessage, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Always uses the received-message layout, whatever the message direction.
        inflater.inflate(R.layout.ease_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }


    @Override
    public void onSetUpView() {
        String s = dbMessage.message + "!查看>";
        contentView.setText(s, TextView.BufferType.SPANNABLE);
        contentView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                EaseUserUtils.startPrompt(context, dbMessage);
            }
        });

        // The "qj" prefix turns the bare userId into the id form used for stored conversations.
        userAvatarView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick("qj"+dbMessage.userId);
                }
            }
        });
    }

    @Override
    protected void onUpdateView() {
        // Refreshes every row of the adapter, not only this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }



}
