/*
 * Lists the user's contacts without selection boxes and returns the tapped contact's username in
 * the "username" result extra. getContactList fills and sorts the list from the helper's contact
 * map before the adapter is created, so the list is complete on first display.
 */
package com.zalmevik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmevik.DemoHelper;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.galnerex.weitu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PickContactNoCheckboxActivity extends BaseActivity {

	private List<EaseUser> contactList;
	protected EaseContactAdapter contactAdapter;
	private ListView listView;
	private EaseSidebar sidebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_pick_contact_no_checkbox);
	
		listView = (ListView) findViewById(R.id.list);
		sidebar = (EaseSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		contactList = new ArrayList<EaseUser>();
		// Must run before the adapter is built so that the adapter starts from the filled, sorted
		// list.
		getContactList();
		contactAdapter = new EaseContactAdapter(PickContactNoCheckboxActivity.this, R.layout.ease_row_contact,
				contactList);
		listView.setAdapter(contactAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position);
			}
		});
	}

	protected void onListItemClick(int position) {
		// The position is used directly on the adapter, since this list adds no header rows.
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}

	@Override
	public void back(View view) {
		finish();
	}

	private void getContactList() {
		contactList.clear();
		Map<String, EaseUser> users = DemoHelper.getInstance().getContactList();
		Iterator<Entry<String, EaseUser>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, EaseUser> entry = iterator.next();
			// Entries stored under these four keys are left out of the list that can be picked.
			if (!entry.getKey().equals("item_new_friends") 
					&& !entry.getKey().equals("item_groups")
					&& !entry.getKey().equals("item_chatroom")
					&& !entry.getKey().equals("item_robots")
					) {
				contactList.add(entry.getValue());
			}
		}
		// 排序
		Collections.sort(contactList, new Comparator<EaseUser>() {

			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				// Sorts by initial letter, then by nickname within a letter, and "#" goes after
				// every letter. For example, initials "B", "#" and "A" come out as "A", "B", "#",
				// and two "A" users named "Amy" and "Al" sort as "Al", "Amy".
				if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
					return lhs.getNick().compareTo(rhs.getNick());
				}else{
					if("#".equals(lhs.getInitialLetter())){
						return 1;
					}else if("#".equals(rhs.getInitialLetter())){
						return -1;
					}
					return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
				}

			}
		});
	}

}
