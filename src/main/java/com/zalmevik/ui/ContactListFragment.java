package com.zalmevik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.user.ContactsFragment;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.zalmevik.DemoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录: fills ContactsFragment's contact list with the chat contacts by initial letter; a contact
 * opens the chat with him.
 */
public class ContactListFragment extends ContactsFragment {

	private final List<EaseUser> mContacts = new ArrayList<EaseUser>();
	private EaseContactAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) view.findViewById(R.id.screens3_contact_list);
		list.setEmptyView((TextView) view.findViewById(R.id.screens3_contact_empty));
		mAdapter = new EaseContactAdapter(getActivity(), R.layout.ease_row_contact, mContacts);
		list.setAdapter(mAdapter);
		((EaseSidebar) view.findViewById(R.id.screens3_contact_sidebar)).setListView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", mAdapter.getItem(position).getUsername());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void refresh() {
		mContacts.clear();
		mContacts.addAll(sortedContacts());
		mAdapter.notifyDataSetChanged();
	}

	/** The contacts by initial letter ("#" last), then by nick. */
	static List<EaseUser> sortedContacts() {
		List<EaseUser> contacts = new ArrayList<EaseUser>(DemoHelper.getInstance().getContactList().values());
		Collections.sort(contacts, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				String l = lhs.getInitialLetter();
				String r = rhs.getInitialLetter();
				if (l.equals(r)) {
					return lhs.getNick().compareTo(rhs.getNick());
				}
				if ("#".equals(l)) {
					return 1;
				}
				if ("#".equals(r)) {
					return -1;
				}
				return l.compareTo(r);
			}
		});
		return contacts;
	}
}
