/*
 * Loads the profile of every member of a chat group, shows them sorted alphabetically with
 * checkboxes and removes the ticked members. Each profile comes from EaseUserUtils.getUserInfo
 * when it returns one, and otherwise from LoadQJUserInfo.fetchUserChatByID. initRefresh picks one
 * of two loaders: a sequential chain in which getUserInfo calls itself, or a parallel dispatch
 * through a six-thread pool. Both loaders append to users and increment count, and setAdapter
 * builds the list only once count equals the member count, sorting first so list positions match
 * users indexes. Taps update checkMembers, which is mirrored into the adapter's isCheckedArray;
 * save reads those flags, and deleteMembersFromGroup removes the chosen members on a worker
 * thread.
 */
package com.zalmevik.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.LoadQJUserInfo;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.galnerex.weitu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 删除群成员
 * */

public class GroupDeletekContactsActivity extends BaseActivity{

    public static final int SourceChat = 2;
    public static final int SourceGroup = 1;
    private ListView listView;
    private TextView vTitle;
    private Button vDelButton;
    private DeleteContactAdapter contactAdapter;
    private List<EaseUser> users;
    private String groupId;
    /**
     * Usernames ticked by the user; each row derives its checked state from it.
     */
    private List<String> checkMembers;
    /**
     * Usernames from the group object; loading walks this list, and its size is the value count
     * must reach before the list is built.
     */
    private List<String> existMembers;
    //标识现在的数据长度，用于判断所有的数据是否获取完毕
    private int count;
    private EMGroup group;
    protected boolean isCreatingNewGroup;

    //****************初始化线程池
    private ExecutorService sExecutorService;

    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.em_activity_group_pick_contacts);

        // Falls back to 1, SourceGroup's value, when the intent carries no "source" extra.
        source = getIntent().getIntExtra("source",1);
        groupId = getIntent().getStringExtra("groupId");
        checkMembers = new ArrayList<>();

      listView = (ListView) findViewById(R.id.list);
      ((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);

      vTitle = (TextView) findViewById(R.id.pick_title);
      vDelButton = (Button) findViewById(R.id.pick_button_del);

      vTitle.setText(getResources().getString(R.string.delete_contanct));
      vDelButton.setText(getResources().getString(R.string.delete));


      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              // The tapped position indexes users directly, which holds because the adapter is
              // built from that same sorted list; until setAdapter runs there are no rows to tap.
              String username = users.get(i).getUsername();
              // The signed-in user cannot tick their own row.
              if(EMClient.getInstance().getCurrentUser().equals(username)) {
                  return;
              }
              // Membership changes before toggle() because the checkbox listener resets the box
              // and isCheckedArray from checkMembers.
              if(checkMembers.contains(username)){
                  checkMembers.remove(username);
              }else{
                  checkMembers.add(username);
              }
              ((CheckBox)view.findViewById(R.id.checkbox)).toggle();
          }
      });
      initRefresh();
    }



    /**
     * Adds checkbox handling to the contact rows built by EaseContactAdapter, keeping one checked
     * flag per position.
     */
    private class DeleteContactAdapter extends EaseContactAdapter {

      private boolean[] isCheckedArray;

      public DeleteContactAdapter(Context context, int resource, List<EaseUser> users) {
        super(context, resource, users);
        // Sized once from the list passed in, so its indexes line up with the sorted users list.
        isCheckedArray = new boolean[users.size()];
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final String username = getItem(position).getUsername();
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
        TextView textView = (TextView) view.findViewById(R.id.name);
        if(checkBox != null){
          // Rebound on every getView, so a recycled row records changes for its current position
          // and username; the box is always forced back to match checkMembers.
          checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
              if (checkMembers.contains(username)) {
                checkBox.setChecked(true);
                isCheckedArray[position] = true;
              } else {
                checkBox.setChecked(false);
                isCheckedArray[position] = false;
              }
            }
          });
          // Rows in checkMembers are shown ticked and flagged; other rows show their stored flag.
          if (checkMembers.contains(username)) {
            checkBox.setChecked(true);
            isCheckedArray[position] = true;
          } else {
            checkBox.setChecked(isCheckedArray[position]);
          }
        }
        return view;
      }
    }

    //加载群成员列表
    @SuppressLint("LongLogTag")
    private void initRefresh() {

        group = EMClient.getInstance().groupManager().getGroup(groupId);
        existMembers = group.getMembers();
        String manufacturer= Build.MANUFACTURER;
        Log.i("GroupDeletekContactsActivity","手机品牌:"+manufacturer);
        // With no member list nothing is loaded and the list stays empty.
        if (existMembers != null) {
            //区分对待华为新数据,如果数量大于150人，而且是华为手机
            if(existMembers.size() > 150 && !TextUtils.isEmpty(manufacturer)&&manufacturer.equals("HUAWEI")){
                    refreshAdater(true, true);
            }else{//不超过150人，或者不是华为手机
                // The pool must exist before refreshAdater(boolean) runs, since that method
                // submits its fetches to sExecutorService.
                startThreadPoolIfNecessary();
                refreshAdater(true);
            }
        }
    }

    /**
     * Creates a new fixed pool of six threads on each call; nothing here checks for an existing
     * pool.
     */
    public void startThreadPoolIfNecessary() {

        //创建6个线程的线程池
        sExecutorService = Executors.newFixedThreadPool(6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool exists only after the parallel path has run; shutdown refuses new tasks but
        // lets already submitted ones finish.
        if (sExecutorService != null) {
            sExecutorService.shutdown();
        }
    }

    /**
     * Resets the collected state and starts the sequential chain at the first member, so the
     * member list must hold at least one name.
     */
    private void refreshAdater(boolean isShowDialog,boolean isHuaWei1) {
        count = 0;
        if (existMembers == null) {
            existMembers = new ArrayList<>();
        }
        users = new ArrayList<>();
        final ProgressDialog deleteDialog = new ProgressDialog(GroupDeletekContactsActivity.this);
        deleteDialog.setMessage(getResources().getString(R.string.Are_group_member));
        deleteDialog.setCanceledOnTouchOutside(false);
        // With isShowDialog false, the dialog is cancelled without ever having been shown.
        if (isShowDialog) {
            deleteDialog.show();
        } else {
            deleteDialog.cancel();
        }
        getUserInfo(existMembers.get(0),deleteDialog);
    }

    /**
     * Resolves one member, appends it, and then either calls setAdapter after the last member or
     * recurses with the next index. A cached profile recurses at once, while a fetched one
     * continues from the success callback, so only one fetch is in flight at a time.
     */
    private void getUserInfo(String userName, final ProgressDialog deleteDialog){
        EaseUser user = EaseUserUtils.getUserInfo(userName);
        if (user == null) {
            LoadQJUserInfo.fetchUserChatByID(mContext, userName, new LoadQJUserInfo.UserCallBack() {
                @Override
                @SuppressLint("LongLogTag")
                public void success(EaseUser easeUser) {
                    count++;
                    users.add(easeUser);
                    Log.i("GroupDeletekContactsActivity","count:"+count);
                   // Each member adds exactly one to count, so equality with the member count ends
                   // the chain, and until then count is also the index of the next member.
                   if(count == existMembers.size()) {
                       //结束，则执行刷新
                       setAdapter(deleteDialog);
                   }else{//继续获取信息
                        // The subtraction applies only if count has passed the size; otherwise
                        // position equals count, e.g. after 3 of 5 members position 3 fetches the
                        // fourth.
                        int position = count >= existMembers.size() ? (count - existMembers.size()) : count;
                        String userName = existMembers.get(position);
                        getUserInfo(userName,deleteDialog);
                   }
                }
            });
        } else {
            count++;
            users.add(user);
            if (count == existMembers.size()) {
                //结束，则执行刷新
                setAdapter(deleteDialog);
            }else{
                getUserInfo(existMembers.get(count),deleteDialog);
            }
        }
    }

    /**
     * Resets state, then for each member either counts a cached profile at once or submits a task
     * that posts the fetch back to the UI thread. Every arrival calls setAdapter, which does
     * nothing until count reaches the member count.
     */
    private void refreshAdater(boolean isShowDialog) {
      count = 0;
      if (existMembers == null) {
        existMembers = new ArrayList<>();
      }
      users = new ArrayList<>();
      final ProgressDialog deleteDialog = new ProgressDialog(GroupDeletekContactsActivity.this);
      deleteDialog.setMessage(getResources().getString(R.string.Are_group_member));
      deleteDialog.setCanceledOnTouchOutside(false);
      if (isShowDialog) {
        deleteDialog.show();
      } else {
        deleteDialog.cancel();
      }
        for (int i = 0; i < existMembers.size(); i++) {
            // i stays below existMembers.size() inside the loop, so position always equals i.
            int position = i >= existMembers.size() ? (i - existMembers.size()) : i;
            final String userName = existMembers.get(position);
            EaseUser user = EaseUserUtils.getUserInfo(userName);
            if (user == null) {

                sExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadQJUserInfo.fetchUserChatByID(mContext, userName, new LoadQJUserInfo.UserCallBack() {
                                    @Override
                                    public void success(EaseUser easeUser) {
                                        // Arrival order depends on fetch timing, which is why
                                        // users is sorted in setAdapter rather than kept in member
                                        // order.
                                        count++;
                                        users.add(easeUser);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setAdapter(deleteDialog);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });

            } else {
                count++;
                users.add(user);
                // When every profile is cached, the call from the final iteration is the one that
                // builds the list.
                setAdapter(deleteDialog);
            }
        }
    }

    /**
     * 全部成员加载完毕后排序并设置列表适配器
     * */
  private void setAdapter(ProgressDialog deleteDialog){
          // Earlier calls, made while count is still short, return without touching the dialog or
          // the list.
          if (count == existMembers.size()) {
            if (deleteDialog != null) {
              deleteDialog.cancel();
            }
            Collections.sort(users, new Comparator<EaseUser>() {
              @Override
              public int compare(EaseUser o1, EaseUser o2) {
                // Entries with a missing user or initial compare as equal, so the sort does not
                // reorder them relative to each other.
                if (o1 == null || o2 == null || o1.getInitialLetter() == null || o2.getInitialLetter() == null) {
                  return 0;
                }
                if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                  return o1.getNick().compareTo(o2.getNick());
                } else {
                  // "#" sorts after every other initial; other initials compare as strings, and
                  // equal initials fall back to the nick, e.g. initials A, #, B end up as A, B, #.
                  if ("#".equals(o1.getInitialLetter())) {
                    return 1;
                  } else if ("#".equals(o2.getInitialLetter())) {
                    return -1;
                  }
                  return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                }
              }
            });
            // Each completed load makes a fresh adapter, and with it a fresh all-false
            // isCheckedArray.
            contactAdapter = new DeleteContactAdapter(mContext, R.layout.em_row_contact_with_checkbox, users);
            listView.setAdapter(contactAdapter);
          }
  }


    /**
     * 获取要删除的联系人
     * @return
     */
    public List<String> getToBeAddMembers(){
      List<String> members = new ArrayList<String>();
      // Before loading completes there is no adapter, so the result is empty.
      if (contactAdapter == null) {
        return members;
      }
      // Walks the flags by position and maps each set flag to the username at that position, e.g.
      // flags [true, false] over users [x, y] give [x].
      int length = contactAdapter.isCheckedArray.length;
      for(int i=0; i<length; i++){
        EaseUser user = contactAdapter.getItem(i);
        String username = user.getUsername();
        if(contactAdapter.isCheckedArray[i]){
          members.add(username);
        }
      }
      return members;
    }


    /**
     * 删除群成员
     * @param v
     */
    public void save(View v) {
        List<String> members = getToBeAddMembers();
        // With nothing ticked, a toast asks the user to pick members instead of starting a
        // deletion.
        if (members != null && members.size() > 0) {
            deleteMembersFromGroup(members);
        } else {
            Toast.makeText(mContext, "请选择要删除的联系人", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 执行删除
     * @param newmembers
     */
    protected void deleteMembersFromGroup(final List<String> newmembers) {
        final ProgressDialog deleteDialog = new ProgressDialog(GroupDeletekContactsActivity.this);
        deleteDialog.setMessage(getResources().getString(R.string.Are_removed));
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
      new Thread(new Runnable() {
        public void run() {
          // Removes one member at a time on a new thread, and each successful removal also drops
          // that name from existMembers.
          try {
            for (int i = 0; i < newmembers.size(); i++) {
              String username = newmembers.get(i);
              EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username);
                existMembers.remove(username);
            }
            // Only after every removal has returned does the UI thread close the dialog, report
            // RESULT_OK and finish.
            runOnUiThread(new Runnable() {
              public void run() {
                deleteDialog.dismiss();
                setResult(RESULT_OK);
                finish();
              }
            });
          } catch (Exception e) {
            // The first failing removal ends the loop: earlier members stay removed, later ones
            // are not tried, the activity stays open, and a toast appends the exception message.
            deleteDialog.dismiss();
            runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Delete_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            });
          }
        }
      }).start();
    }


    /**
     * 重新加载群成员
     */
    private void refreshMembers(){
      // Reloads without showing the dialog through the pool path, so sExecutorService must already
      // exist.
      refreshAdater(false);
    }
}
