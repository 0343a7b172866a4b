package com.galnerex.weitu.app.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.CircleDetailResult;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * All comments of one circle post ("IMAGEID"), with a box to comment or to answer a comment
 * (tapping a row sends REPLYCAST with its position).
 */
public class AllCommentActivity extends MWTBase2Activity {

	public static final String REPLYCAST = ".ui.circle.AllCommentActivity.replycomment";

	private Context mContext;
	private long mCircleId;
	private ArrayList<CircleCommentData> mComments = new ArrayList<CircleCommentData>();
	private AllCommentAdapter mAdapter;
	private EditText mCommentText;
	/** User answered by the next comment, -1 for a plain comment. */
	private long mReplyUserId = -1;
	private ReplyBroadCast mReplyBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comment);
		mContext = this;
		setTitleText(getString(R.string.all_comment_title));
		mCircleId = getIntent().getLongExtra("IMAGEID", -1);

		ListView listView = (ListView) findViewById(R.id.all_comment_list);
		mAdapter = new AllCommentAdapter(mContext, mComments);
		listView.setAdapter(mAdapter);
		mCommentText = (EditText) findViewById(R.id.all_comment_edit);
		Button send = (Button) findViewById(R.id.all_comment_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		mReplyBroadCast = new ReplyBroadCast();
		registerReceiver(mReplyBroadCast, new IntentFilter(REPLYCAST));
		loadComments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReplyBroadCast != null) {
			unregisterReceiver(mReplyBroadCast);
		}
	}

	/** The post's detail carries its comments. */
	private void loadComments() {
		CircleListService.getInstall(mContext).getCircleDetail(mCircleId, new OnAsyncResultListener<CircleDetailResult>() {
			@Override
			public void onSuccess(CircleDetailResult result) {
				if (result != null && result.data != null && result.data.comment != null
						&& result.data.comment.list != null) {
					mAdapter.notifyList(result.data.comment.list, true);
				}
			}

			@Override
			public void onCache(int type, CircleDetailResult result) {
			}

			@Override
			public void onFailure(int errno, String message) {
				Toast.makeText(mContext, getString(R.string.all_comment_load_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void sendComment() {
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(mContext, getString(R.string.loaded_is_like));
			return;
		}
		final String content = mCommentText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		CircleManager.getInstall(mContext).getCircleUserComment(mCircleId, content, mReplyUserId, new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
				SmsCodeData data = null;
				try {
					data = new Gson().fromJson(result, SmsCodeData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (data != null && data.success) {
					mCommentText.setText("");
					mCommentText.setHint(R.string.all_comment_hint);
					mReplyUserId = -1;
					loadComments();
				} else {
					Toast.makeText(mContext, data != null && !TextUtils.isEmpty(data.msg) ? data.msg : "评论失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCache(int code, String msg) {
			}
		});
	}

	/** A tapped row (REPLYUSERID is its position) becomes the answered comment. */
	class ReplyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("REPLYUSERID", -1);
			if (position < 0 || position >= mComments.size()) {
				return;
			}
			CircleCommentData comment = mComments.get(position);
			mReplyUserId = comment.userId;
			mCommentText.setHint("回复" + comment.nickname + ":");
			mCommentText.requestFocus();
		}
	}
}
