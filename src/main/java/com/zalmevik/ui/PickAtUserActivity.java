/*
 * Shows the members of the group whose id arrives in the "groupId" extra and returns the tapped
 * member's username to the caller in the "username" result extra. A group owner also gets a header
 * row that returns the all-members string instead. When the local user info for a member has no
 * nickname, the result is sent from a remote fetch callback, so the screen closes only later.
 * Tapping yourself returns nothing and leaves the screen open.
 */
package com.zalmevik.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.LoadQJUserInfo;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.galnerex.weitu.R;

import java.util.List;

/**
 * 选择要@的群成员
 *
 */
public class PickAtUserActivity extends BaseActivity {
	ListView listView;
	private EaseSidebar sidebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_at_user);
		
		Intent intent = getIntent();
		final boolean isOwner;

		String groupId = intent.getStringExtra("groupId");
		// The code below uses group directly, so a group must be found for this id before this
		// screen starts.
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		sidebar = (EaseSidebar) findViewById(R.id.sidebar);
		listView = (ListView) findViewById(R.id.list);
		// Links the sidebar so that its letter index can scroll this list.
		sidebar.setListView(listView);

		final List<String> usernames;
		usernames = group.getMembers();
		// Owner status decides whether the header row exists and also how click positions are
		// read, so it is computed once and captured as final by the listener.
		isOwner = EMClient.getInstance().getCurrentUser().equals(group.getOwner());
		//如果是群主，显示@所有人
		if(isOwner){
			// The header is added before setAdapter, which older Android versions require for
			// header views.
			addHeadView();
		}

		// The adapter gets the raw member list. With a header, ListView wraps the adapter:
		// position 0 is the header, and getItemAtPosition maps later positions back onto members.
		listView.setAdapter(new PickUserAdapter(this,R.layout.item_grop_grid,usernames));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				if(isOwner){
					// Position 0 is the all-members header, but only in the owner case; any other
					// position is a member.
					if(position != 0){
						String name = (String) listView.getItemAtPosition(position);
						EaseUser userInfo = EaseUserUtils.getUserInfo(name);
						// A missing user or an empty nickname triggers a remote lookup, and the
						// result and finish then happen in its callback. The early return keeps
						// the trailing finish from closing the screen before the callback arrives.
						if(null==userInfo||TextUtils.isEmpty(userInfo.getNick())
								||TextUtils.isEmpty(userInfo.getNick())){
							LoadQJUserInfo.fetchUserChatByID(mContext, name, new LoadQJUserInfo.UserCallBack() {
								@Override
								public void success(EaseUser userInfo) {
									if(null==userInfo)return;
									// Picking yourself is ignored: no result is set and the screen
									// stays open.
									if(EMClient.getInstance().getCurrentUser().equals(userInfo.getUsername())){
										return;
									}
									setResult(RESULT_OK, new Intent().putExtra("username", userInfo.getUsername()));
									finish();
								}
							});
							return;
						}else{
							if(EMClient.getInstance().getCurrentUser().equals(userInfo.getUsername())){
								return;
							}
							setResult(RESULT_OK, new Intent().putExtra("username", userInfo.getUsername()));
						}
					}else{
						// Returns the localized all-members string as the username, so the caller
						// must recognize that value.
						setResult(RESULT_OK, new Intent().putExtra("username", getString(R.string.all_members)));
					}
				}else{
					// Without a header, positions map directly onto members.
					String name = (String) listView.getItemAtPosition(position);
					EaseUser userInfo = EaseUserUtils.getUserInfo(name);
					if(null==userInfo||TextUtils.isEmpty(userInfo.getNick())
							||TextUtils.isEmpty(userInfo.getNick())){
						LoadQJUserInfo.fetchUserChatByID(mContext, name, new LoadQJUserInfo.UserCallBack() {
							@Override
							public void success(EaseUser userInfo) {
								if(EMClient.getInstance().getCurrentUser().equals(userInfo.getUsername())){
									return;
								}
								setResult(RESULT_OK, new Intent().putExtra("username", userInfo.getUsername()));
								finish();
							}
						});
						return;
					}else{
						if(EMClient.getInstance().getCurrentUser().equals(userInfo.getUsername())){
							return;
						}
						setResult(RESULT_OK, new Intent().putExtra("username", userInfo.getUsername()));
					}
				}

				// Reached on every other click; clicks whose result comes later from a fetch
				// callback finish from that callback instead.
				finish();
			}
		});

	}

	//添加一个“所有人”的头布局，群主才有
	private void addHeadView(){
		// Reuses the contact row layout so the header looks like an ordinary row, but with the
		// group icon and the all-members label.
		View headView = LayoutInflater.from(this).inflate(R.layout.ease_row_contact, null);
		ImageView headImage = (ImageView) headView.findViewById(R.id.avatar);
		TextView textView = (TextView) headView.findViewById(R.id.name);
		textView.setText(getString(R.string.all_members));
		headImage.setImageResource(R.drawable.ease_groups_icon);
		listView.addHeaderView(headView);
	}


	/**
	 * Caches a row's subviews in the view tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView badgeDeleteView;
		LinearLayout button;
		ImageView imageView;
		TextView textView;
	}
	/**
	 * Adapter over member usernames; each row shows the nickname and avatar looked up from that
	 * username.
	 */
	private class PickUserAdapter extends BaseAdapter{

		public boolean isInDeleteMode;
		private List<String> objects;
		private int layoutId;
		
		private int minus = 1;
		private int add = 2;
		private int normal = 0;
		
		public PickUserAdapter(Context ctx, int resource, List<String> objects) {
			super();
			this.objects = objects;
			this.layoutId = resource;
			isInDeleteMode = false;
		}

		@Override
		public String getItem(int position) {
			// Returns the raw username at this adapter position. Header offsets are handled by the
			// ListView wrapper, not here.
			return objects.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
		
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(this.layoutId, null);
				holder.imageView = (ImageView) view.findViewById(R.id.iv_avatar);
				holder.textView = (TextView) view.findViewById(R.id.tv_name);
				holder.badgeDeleteView = (ImageView) view.findViewById(R.id.badge_delete);
				holder.button = (LinearLayout) view.findViewById(R.id.button_avatar);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The default avatar is set first because a recycled row may still show the previous
			// member's picture until setUserNickAvatar fills in this one.
			holder.imageView.setImageResource(R.drawable.ease_default_avatar);
			String nick = getItem(position);
			
			// Forces the row and its button visible, in case a recycled view was hidden earlier.
			view.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.VISIBLE);
			EaseUserUtils.setUserNickAvatar(mContext, nick, holder.textView, holder.imageView);
			return view;
		}

		@Override
		public int getCount() {
			// A null member list gives an empty list instead of a crash.
			return objects != null ? objects.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}

}
