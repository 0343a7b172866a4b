package com.galnerex.weitu.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.ReportData;
import com.galnerex.weitu.app.common.ReportView;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The pictures of an activity in one or two columns (Activity_Info's grid): picture, author,
 * vote count with a vote button, a present button for the author, and a report popup on a
 * long press.
 */
public class Activity_Info_Adapter extends BaseAdapter {

	/** Image type of activity pictures in like requests. */
	private static final int IMAGETYPE = 2;

	private Context mContext;
	private ArrayList<ActivityImageInfo> imageInfolist = new ArrayList<ActivityImageInfo>();
	private int mColumns = 1;
	/** An ended activity takes no more votes. */
	private boolean isOld;
	private OnPresentListener mPresentListener;
	private PopupWindow pw;
	private ReportView reportView;

	public Activity_Info_Adapter(Activity activity, Context context) {
		mContext = context;
	}

	public void setPresentListener(OnPresentListener listener) {
		mPresentListener = listener;
	}

	public void setColumnone(int columns) {
		mColumns = columns < 1 ? 1 : columns;
	}

	public void setisOld(boolean isOld) {
		this.isOld = isOld;
	}

	/** Keeps the caller's list itself; notify then changes that list. */
	public void setActivityImageData(ArrayList<ActivityImageInfo> list) {
		imageInfolist = list != null ? list : new ArrayList<ActivityImageInfo>();
	}

	/** A refresh replaces the items, otherwise the new ones are appended. */
	public void notify(ArrayList<ActivityImageInfo> list, boolean isRefresh) {
		if (isRefresh) {
			imageInfolist.clear();
		}
		if (list != null) {
			imageInfolist.addAll(list);
		}
		notifyDataSetChanged();
	}

	public PopupWindow getPw() {
		return pw;
	}

	public ReportView getReportView() {
		return reportView;
	}

	@Override
	public int getCount() {
		return imageInfolist.size();
	}

	@Override
	public Object getItem(int position) {
		return imageInfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_activity_info_grid, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.info_grid_image);
			holder.avatar = (ImageView) convertView.findViewById(R.id.info_grid_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.info_grid_name);
			holder.votes = (TextView) convertView.findViewById(R.id.info_grid_votes);
			holder.vote = (TextView) convertView.findViewById(R.id.info_grid_vote);
			holder.present = (TextView) convertView.findViewById(R.id.info_grid_present);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ActivityImageInfo info = imageInfolist.get(position);
		final Holder h = holder;

		int width = SystemUtils.getDisplayWidth(mContext)[0] / mColumns;
		int height = info.width > 0 ? width * info.height / info.width : width;
		holder.image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(info.imageUrl, holder.image, width, height, 1);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Activity_Image_Info.class);
				intent.putExtra(Activity_Image_Info.IMAGEINFO, info);
				intent.putExtra(Activity_Image_Info.ActivityImageInfo, imageInfolist);
				mContext.startActivity(intent);
			}
		});
		reportView = new ReportView(mContext, holder.image, convertView);
		reportView.setDateReportData(new ReportData(info.imageId));

		if (info.user != null && !TextUtils.isEmpty(info.user.avatar)) {
			ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(info.user.avatar, holder.avatar,
					SystemUtils.dip2px(mContext, 40), SystemUtils.dip2px(mContext, 40), 0);
		} else {
			holder.avatar.setImageResource(R.drawable.icon_default_avatar);
		}
		holder.name.setText(info.user != null ? info.user.nickName : "");
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.userId > 0) {
					Intent intent = new Intent(mContext, NewOtherUserActivity.class);
					intent.putExtra("userID", String.valueOf(info.userId));
					mContext.startActivity(intent);
				}
			}
		});
		holder.votes.setText(String.valueOf(info.voteAmount));
		holder.vote.setText(info.voted ? R.string.image_info_voted : R.string.image_info_vote);
		holder.vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote(info, h);
			}
		});
		holder.present.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPresentListener != null) {
					mPresentListener.onPresentListener((int) info.userId);
				}
			}
		});
		return convertView;
	}

	private void vote(final ActivityImageInfo info, final Holder holder) {
		if (isOld) {
			Toast.makeText(mContext, "活动已结束，您无法投票", Toast.LENGTH_SHORT).show();
			return;
		}
		vote(mContext, info, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/** Votes for the picture of a signed-in user once; on success counts the vote and runs onVoted. */
	static void vote(final Context context, final ActivityImageInfo info, final Runnable onVoted) {
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(context, context.getString(R.string.loaded_is_like));
			return;
		}
		if (!MWTUserManager.getInstance().isUserName()) {
			TiplandingDialogUtil.CheckUserName(context);
			return;
		}
		if (info.voted) {
			Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
			return;
		}
		CircleManager.getInstall(context).getImageLike(info.imageId, IMAGETYPE, new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
				try {
					SmsCodeData data = new Gson().fromJson(result, SmsCodeData.class);
					ResetTicketService.getInstall(context).getResetTicket(data.code, new MWTCallback() {
						@Override
						public void success() {
						}

						@Override
						public void failure(MWTError error) {
						}
					});
					if (data.success) {
						info.voted = true;
						info.voteAmount++;
						onVoted.run();
					} else {
						Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCache(int code, String msg) {
			}
		});
	}

	class Holder {
		ImageView image, avatar;
		TextView name, votes, vote, present;
	}
}
