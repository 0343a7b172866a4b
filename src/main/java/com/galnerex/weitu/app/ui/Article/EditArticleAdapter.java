package com.galnerex.weitu.app.ui.Article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.ArticleTempModel;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;

import java.util.ArrayList;

/**
 * The entries of the article in EditArticleActivity: text (type 0) or picture (type 1), each
 * with buttons to change it, delete it, or put a text or pictures before it. The target of the
 * next text or album pick is left in the static fields that EditArticleActivity reads.
 */
public class EditArticleAdapter extends BaseAdapter {

	public static final String SHOWERRORBROADCAST = ".app.ui.Article.EditArticleAdapter.SHOWERRORBROADCAST";
	/** Entry that the next pick goes to; -1 for the cover, the entry count to append. */
	public static int POSITION = -1;
	/** 0 puts the pick before POSITION, 1 replaces the entry there. */
	public static int ADDORMODIFY;
	/** 0 text, 1 pictures. */
	public static int TEXTORPIC;
	/** How many pictures the album may still pick. */
	public static int COUNT;
	/** Marks the picture whose upload failed; unregistered by EditArticleActivity. */
	public static BroadcastReceiver showErrorImageBroadcast;

	private static final int MAXPICTURES = 30;

	private Context mContext;
	private ArrayList<ArticleTempModel> mArticles;
	/** Entry whose picture failed to upload, -1 for none. */
	private int mErrorPosition = -1;

	public EditArticleAdapter(Context context, ArrayList<ArticleTempModel> articles, ListView listView) {
		mContext = context;
		mArticles = articles;
		showErrorImageBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mErrorPosition = uploadPosition(intent.getIntExtra("errorIndex", -1));
				notifyDataSetChanged();
			}
		};
		context.registerReceiver(showErrorImageBroadcast, new IntentFilter(SHOWERRORBROADCAST));
	}

	/**
	 * The entry of an upload number: the cover is upload 1, then the pictures not yet uploaded
	 * follow in article order.
	 */
	private int uploadPosition(int errorIndex) {
		int number = 1;
		for (int i = 0; i < mArticles.size(); i++) {
			ArticleTempModel model = mArticles.get(i);
			if (model.imageItem != null && !model.imageItem.isEditArtcle && ++number == errorIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_edit_article, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.edit_article_image);
			holder.text = (TextView) convertView.findViewById(R.id.edit_article_text);
			holder.error = (TextView) convertView.findViewById(R.id.edit_article_error);
			holder.edit = convertView.findViewById(R.id.edit_article_edit);
			holder.delete = convertView.findViewById(R.id.edit_article_delete);
			holder.addText = convertView.findViewById(R.id.edit_article_add_text);
			holder.addPicture = convertView.findViewById(R.id.edit_article_add_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ArticleTempModel model = mArticles.get(position);
		holder.text.setVisibility(TextUtils.isEmpty(model.content) ? View.GONE : View.VISIBLE);
		holder.text.setText(model.content);
		if (model.imageItem != null) {
			holder.image.setVisibility(View.VISIBLE);
			if (model.imageItem.isEditArtcle) {
				ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(model.imageItem.imagePath, holder.image, -1, -1, 1);
			} else {
				holder.image.setImageBitmap(model.imageItem.getBitmap());
			}
		} else {
			holder.image.setVisibility(View.GONE);
		}
		holder.error.setVisibility(position == mErrorPosition ? View.VISIBLE : View.GONE);

		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model.type == 0) {
					openText(position, 1, model.content);
				} else {
					openAlbum(position, 1, 1);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mArticles.remove(position);
				if (mErrorPosition == position) {
					mErrorPosition = -1;
				} else if (mErrorPosition > position) {
					mErrorPosition--;
				}
				notifyDataSetChanged();
				mContext.sendBroadcast(new Intent(EditArticleActivity.SAVECONTENTCAST));
			}
		});
		holder.addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openText(position, 0, null);
			}
		});
		holder.addPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pictures = 0;
				for (ArticleTempModel m : mArticles) {
					if (m.type == 1) {
						pictures++;
					}
				}
				openAlbum(position, 0, MAXPICTURES - pictures);
			}
		});
		return convertView;
	}

	private void openText(int position, int addOrModify, String text) {
		POSITION = position;
		ADDORMODIFY = addOrModify;
		TEXTORPIC = 0;
		Intent intent = new Intent(mContext, EditTextActivity.class);
		intent.putExtra(EditTextActivity.TEXT, text);
		mContext.startActivity(intent);
	}

	private void openAlbum(int position, int addOrModify, int count) {
		if (count <= 0) {
			Toast.makeText(mContext, "最多选取30张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		POSITION = position;
		ADDORMODIFY = addOrModify;
		TEXTORPIC = 1;
		COUNT = count;
		if (position == mErrorPosition) {
			mErrorPosition = -1;
		}
		Bimp.tempSelectBitmap.clear();
		Intent intent = new Intent(mContext, LocalAlbumActivity.class);
		intent.putExtra("title", "图片编辑");
		intent.putExtra("com.galnerex.sourceInfo", 3);
		mContext.startActivity(intent);
	}

	class Holder {
		ImageView image;
		TextView text, error;
		View edit, delete, addText, addPicture;
	}
}
