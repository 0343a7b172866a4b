package com.galnerex.weitu.app.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.weitu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of phone contacts (name and number), each with a button that opens a text message to the
 * contact carrying the invitation.
 */
public class AdaterInviteFriend extends BaseAdapter {

	/** Caption of an invitation shared to a friends' circle. */
	public static String inviteCircleFriend = "好友邀请你一起来分享图片，搜索我的ID关注我吧～";

	/** A contact: its name and phone number. */
	public static class Contact {
		public final String name;
		public final String phone;

		public Contact(String name, String phone) {
			this.name = name;
			this.phone = phone;
		}
	}

	private final Context mContext;
	private final String mMessage;
	private List<Contact> mContacts = new ArrayList<Contact>();

	public AdaterInviteFriend(Context context, String message) {
		mContext = context;
		mMessage = message;
	}

	public void setContacts(List<Contact> contacts) {
		mContacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.screens3_item_invite_friend, null);
		}
		final Contact contact = getItem(position);
		((TextView) convertView.findViewById(R.id.screens3_invite_name)).setText(contact.name);
		((TextView) convertView.findViewById(R.id.screens3_invite_phone)).setText(contact.phone);
		convertView.findViewById(R.id.screens3_invite_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.phone));
				intent.putExtra("sms_body", mMessage);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
