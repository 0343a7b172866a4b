// Stand-in for the EaseUI kit's EaseContactAdapter: contact rows (avatar, nick, letter header)
// from the given row layout, indexed by initial letter for EaseSidebar.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {
	private final int mResource;

	public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		EaseUser user = getItem(position);
		TextView header = (TextView) view.findViewById(R.id.header);
		if (header != null) {
			String letter = letterAt(position);
			boolean first = position == 0 || !letter.equals(letterAt(position - 1));
			header.setText(letter);
			header.setVisibility(first ? View.VISIBLE : View.GONE);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		if (name != null) {
			name.setText(user != null ? user.getNick() : "");
		}
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		if (avatar != null) {
			avatar.setImageDrawable(null);
			if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
				Glide.with(getContext()).load(user.getAvatar()).into(avatar);
			}
		}
		return view;
	}

	private String letterAt(int position) {
		EaseUser user = getItem(position);
		return user != null ? user.getInitialLetter() : "#";
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String letter = letterAt(i);
			if (!sections.contains(letter)) {
				sections.add(letter);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		Object[] sections = getSections();
		if (sectionIndex < 0 || sectionIndex >= sections.length) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			if (sections[sectionIndex].equals(letterAt(i))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		String letter = letterAt(position);
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(letter)) {
				return i;
			}
		}
		return 0;
	}
}
