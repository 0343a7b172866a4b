package com.galnerex.weitu.app.ui.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请通讯录好友: the phone's contacts, each to be invited by a text message that names the
 * signed-in user's id.
 */
public class PhoneFriendActivity extends MWTBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_list);
		setTitleText("邀请好友");
		setRightImageGone();
		UserInfoData me = MWTUserManager.getInstance().getmCurrentUser();
		String message = AdaterInviteFriend.inviteCircleFriend + " 我在里面的ID：" + (me != null ? me.id : 0);
		AdaterInviteFriend adapter = new AdaterInviteFriend(this, message);
		ListView list = (ListView) findViewById(R.id.screens3_list);
		TextView empty = (TextView) findViewById(R.id.screens3_list_empty);
		list.setEmptyView(empty);
		list.setAdapter(adapter);
		adapter.setContacts(readContacts());
	}

	/** Name and number of every contact with a phone number; none when contacts may not be read. */
	private List<AdaterInviteFriend.Contact> readContacts() {
		List<AdaterInviteFriend.Contact> contacts = new ArrayList<AdaterInviteFriend.Contact>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(1);
				if (!TextUtils.isEmpty(phone)) {
					String name = cursor.getString(0);
					contacts.add(new AdaterInviteFriend.Contact(TextUtils.isEmpty(name) ? phone : name, phone));
				}
			}
		} catch (Exception e) {
			// no permission or no contacts provider: nothing to show
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
}
