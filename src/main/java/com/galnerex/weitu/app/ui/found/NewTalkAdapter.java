/*
 * Feeds a list of topics into an AdapterView with one row per TalkListItem, each showing a square
 * logo and a name. Tapping the logo opens TopicDetailActivity with the topic's name and id as
 * extras. If the network check fails, it shows a short toast instead. The square size is computed
 * once in the constructor and applied to every row's image on each bind.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.TalkListItem;
import com.galnerex.weitu.app.ui.topic.TopicDetailActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

public class NewTalkAdapter extends BaseAdapter {

	private ArrayList<TalkListItem> talkList;
	private Context mContext;

	public NewTalkAdapter(Context context, ArrayList<TalkListItem> talkList) {
		this.mContext = context;
		this.talkList = talkList;
		WidthHight();
	}

	@Override
	public int getCount() {
		return talkList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int mWidth;
	private int mHight;

	private void WidthHight() {
		// The side is a quarter of the first value from getDisplayWidth, divided before
		// multiplying in integer math. For 1080 px, 1080/12 = 90 and 90*3 = 270, giving a 270×270
		// logo. For 1000 px, 1000/12 truncates to 83, giving 249 rather than 250.
		mWidth = SystemUtils.getDisplayWidth(mContext)[0] / 12 * 3;
		mHight = mWidth;
	}

	class ViewHolder {
		ImageView imageViewOne;
		TextView tv_talk_name;
	}

	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder viewholder = null;
		View view = convertview;
		// Inflates a row and tags it with a new holder only when no convertview is offered;
		// otherwise it reuses the holder stored in the recycled row's tag.
		if (view == null) {
			viewholder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_one_horizontallistview,
					null);
			viewholder.imageViewOne = (ImageView) view
					.findViewById(R.id.imageViewOne);
			viewholder.tv_talk_name = (TextView) view
					.findViewById(R.id.tv_talk_name);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// Sets the params on every bind, so recycled rows also get the computed square size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHight);
		viewholder.imageViewOne.setLayoutParams(params);
		TalkListItem talklistItem = talkList.get(position);
		String logo = talklistItem.logo;
		// An empty logo or name clears that view.
		if (!TextUtils.isEmpty(logo)) {
			ImageLoaderManager.getImageLoaderManager(mContext)
					.setDisplayImageSmall(logo, viewholder.imageViewOne, -1, -1, 1);
		} else {
			viewholder.imageViewOne.setImageDrawable(null);
		}
		String txt = talklistItem.name;
		if (!TextUtils.isEmpty(txt)) {
			viewholder.tv_talk_name.setText(txt);
		} else {
			viewholder.tv_talk_name.setText("");
		}

		// Attaches a new listener on each bind, replacing the one from the row's previous
		// position, so a click uses the position this row now shows.
		viewholder.imageViewOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SystemUtils.checkNet(mContext)) {
					SystemUtils.showToastShort(mContext, "网络断开连接");
					return;
				}
				Intent i = new Intent(mContext, TopicDetailActivity.class);
				i.putExtra("TOPICNAME", talkList.get(position).name);
				i.putExtra("TOPICID", talkList.get(position).id + "");
				mContext.startActivity(i);
			}
		});

		return view;
	}

}
