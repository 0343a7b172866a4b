/*
 * Shows the members of one chat group, read from the SDK group object for the id passed in the
 * intent, as a checkable list and removes the ticked members. A tap adds or removes the username
 * in checkMembers and then toggles the row's checkbox. The checkbox listener copies that
 * membership into the adapter's isCheckedArray. Delete reads only isCheckedArray, through
 * getToBeAddMembers, and hands the chosen usernames to deleteMembersFromGroup. That method removes
 * them on a worker thread and closes the screen with RESULT_OK once every removal returns.
 */
package com.zalmevik.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.galnerex.weitu.R;

import java.util.ArrayList;
import java.util.List;

public class GroupDeleteContactsActivity2 extends BaseActivity {

	private ListView userGridview;
	private ProgressBar loadingPB;
	private Context mContext;
	private String groupId;
	private EMGroup group;
	private List<String> users;
	private GridAdapter gridAdapter;
	/**
	 * Usernames the user has ticked; it decides each row's checked state, so a selection survives
	 * row recycling in the list.
	 */
	private ArrayList checkMembers = new ArrayList<>();
	private TextView vAddFriend;
	private RelativeLayout clearAllHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_delete_contacts);
		mContext = this;
		findId();
	}

	private void findId() {
		userGridview = (ListView) findViewById(R.id.list);
		loadingPB = (ProgressBar) findViewById(R.id.progressBar);
		groupId= getIntent().getStringExtra("groupId");
		// The member list shown below comes from this group object, looked up by the id from the
		// intent.
		group = EMClient.getInstance().groupManager().getGroup(groupId);
		if (group.getAffiliationsCount() >= 0) {
			group.getAffiliationsCount();
		}
		users = group.getMembers();
		gridAdapter = new GridAdapter(mContext,R.layout.item_grop_delete_grid,users);
		userGridview.setAdapter(gridAdapter);
		userGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (users != null) {
					final String username = users.get(i);
					// The signed-in user's own row can never be selected, so they cannot pick
					// themselves for removal.
					if (EMClient.getInstance().getCurrentUser().equals(username)) {
						return;
					}
					// checkMembers must change before toggle(): the checkbox listener that
					// toggle() fires sets the box and isCheckedArray[i] from checkMembers, so the
					// new membership is what gets recorded.
					if (checkMembers.contains(username)) {
						checkMembers.remove(username);
					} else {
						checkMembers.add(username);
					}
					((CheckBox) view.findViewById(R.id.delete_checkbox)).toggle();
				}
			}
		});
	}

	private static class ViewHolder{
		CheckBox checkBox;
		LinearLayout button;
		ImageView imageView;
		TextView textView;
		ImageView badgeDeleteView;
	}
	/**
	 * Adapter over the username list; besides rendering rows it keeps isCheckedArray, the
	 * per-position checked flags that getToBeAddMembers reads.
	 */
	private class GridAdapter extends BaseAdapter {

		private int res;
		public boolean isInDeleteMode;
		private List<String> objects;

		private int minus = 1;
		private int add = 2;
		private int normal = 0;
		/**
		 * One flag per position, sized once from the list at construction, so it lines up with
		 * users only while that list keeps its size.
		 */
		private boolean[] isCheckedArray;

		public GridAdapter(Context context, int textViewResourceId, List<String> objects) {
			this.objects = objects;
			res = textViewResourceId;
			isInDeleteMode = false;
			isCheckedArray = new boolean[objects.size()];
		}

		@Override
		public String getItem(int i) {
			return objects.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Row views are created once per recycled row and cached in a ViewHolder tag; the
			// checkbox is looked up again on each call instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(res, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.badgeDeleteView = (ImageView) convertView.findViewById(R.id.badge_delete);
				holder.button = (LinearLayout) convertView.findViewById(R.id.button_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.delete_checkbox);
			holder.imageView.setImageResource(R.drawable.em_default_image);
			final String username = getItem(position);
			convertView.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.VISIBLE);
			// Fills the name and avatar for this username, replacing the default image set just
			// above.
			EaseUserUtils.setUserNickAvatar(mContext,username,holder.textView,holder.imageView);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

				getResources().getString(R.string.not_delete_myself);
				getResources().getString(R.string.Are_removed);
				getResources().getString(R.string.Delete_failed);
				getResources().getString(R.string.confirm_the_members);

				holder.button.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (EMClient.getInstance().getCurrentUser().equals(username)) {
							return true;
						}
						group.getOwner().equals(EMClient.getInstance().getCurrentUser());
						return false;
					}
				});
			if (checkBox != null) {
				// The listener is replaced on every bind, so a recycled row updates the flag for
				// its current position and username rather than for an earlier one.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Whatever triggered the change, the box is forced back to match
						// checkMembers, keeping the visible tick and isCheckedArray in step with
						// the selection set.
						if (checkMembers.contains(username)) {
							checkBox.setChecked(true);
							isCheckedArray[position] = true;
						} else {
							checkBox.setChecked(false);
							isCheckedArray[position] = false;
						}
					}
				});
				// Restores the tick when the row is shown: members in checkMembers are ticked and
				// flagged, others take their stored flag.
				if (checkMembers.contains(username)) {
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return objects != null ? objects.size() : 0;
		}
	}

	/**
	 * Returns the usernames at positions whose flag is set, in list order; e.g. members [a, b, c]
	 * with flags [false, true, true] give [b, c].
	 */
	public List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		int length = gridAdapter.isCheckedArray.length;
		for(int i=0; i<length; i++){
			String user = gridAdapter.getItem(i);
			if(gridAdapter.isCheckedArray[i]){
				members.add(user);
			}
		}
		return members;
	}

	public void Delete(View v) {
		List<String> addMembers = getToBeAddMembers();
		// With nothing ticked, a toast asks the user to pick members instead of starting a
		// deletion.
		if (addMembers != null && addMembers.size() > 0) {
			deleteMembersFromGroup(addMembers);
		} else {
			Toast.makeText(mContext, "请选择要删除的联系人", Toast.LENGTH_SHORT).show();
		}
	}


	protected void deleteMembersFromGroup(final List<String> newmembers) {
		final ProgressDialog deleteDialog = new ProgressDialog(GroupDeleteContactsActivity2.this);
		deleteDialog.setMessage(getResources().getString(R.string.Are_removed));
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.show();

		// Removals run on a new thread, one call per username, while the dialog stays up and
		// cannot be dismissed by touching outside it.
		new Thread(new Runnable() {
			public void run() {
				// The first failing removal jumps to the catch, so members before it stay removed
				// and later ones are not tried; the screen then stays open with a toast that
				// appends the exception message.
				try {
					for (int i = 0; i < newmembers.size(); i++) {
						String username = newmembers.get(i);
						EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username);
					}
					// Only when every removal has returned does the UI thread close the dialog,
					// set RESULT_OK and finish.
					runOnUiThread(new Runnable() {

						public void run() {
							deleteDialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (Exception e) {
					deleteDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.Delete_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
