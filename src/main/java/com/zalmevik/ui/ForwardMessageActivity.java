/*
 * Forwards one message by picking a contact: the id from the "forward_msg_id" extra is kept. After
 * the user confirms in a dialog, the open chat screen is closed and a new ChatActivity opens with
 * the chosen user and that message id, and then this picker finishes.
 */
package com.zalmevik.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.galnerex.weitu.R;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

    private String forward_msg_id;
    private EaseUser selectUser;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward_msg_id = getIntent().getStringExtra("forward_msg_id");
    }
    
    @Override
    protected void onListItemClick(int position) {
        // The picked contact is stored in a field so the dialog callback can read it later.
        selectUser=contactAdapter.getItem(position);
        new EaseAlertDialog(this, null,getString( R.string.confirm_forward_to,selectUser.getNick()), null, new EaseAlertDialog.AlertDialogUser() {
            
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if(confirmed){
                    //未选择联系人时返回
                    if(selectUser==null){
                        return;
                    }
                    //结束当前的聊天界面
                    try{
                        // Any exception from finishing the static chat instance, including when
                        // none is set, is ignored so forwarding still goes ahead.
                        ChatActivity.activityInstance.finish();
                    }catch (Exception e){
                        
                    }
                    Intent intent = new Intent(ForwardMessageActivity.this, ChatActivity.class);
                    intent.putExtra("userId", selectUser.getUsername());
                    intent.putExtra("forward_msg_id", forward_msg_id);
                    startActivity(intent);
                   
                    // Closes the picker so going back returns past it.
                    finish();
                }
                
            }
        }, true).show();
    }

}
