package com.galnerex.weitu.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.Article.EditArticleActivity;
import com.galnerex.weitu.app.ui.Article.EditArticleAdapter;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PublicWay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册: picks pictures of the device's media into Bimp.tempSelectBitmap and hands them on by
 * "com.galnerex.sourceInfo": 0 a new story, 3 and 5 the article being edited, 6 one picture back
 * to the caller, any other the picture upload screen. Stays open under the upload screen, which
 * finishes it through {@link #instance}.
 */
public class LocalAlbumActivity extends MWTBase2Activity {

	public static final String FINISHLOCAL = "com.galnerex.weitu.app.ui.user.FINISHLOCAL";
	public static LocalAlbumActivity instance;
	/** Set by the upload screen when it comes back here to add pictures, with the typed title. */
	public static boolean isAddPicture;
	public static String tittle;

	private final List<String> mPaths = new ArrayList<String>();
	private AlbumAdapter mAdapter;
	private int mSourceInfo;
	private int mMax;
	private FinishReceiver mFinishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.screens3_activity_local_album);
		String title = getIntent().getStringExtra("title");
		setTitleText(TextUtils.isEmpty(title) ? getString(R.string.screens3_album) : title);
		mSourceInfo = getIntent().getIntExtra("com.galnerex.sourceInfo", -1);
		PublicWay.sourceInfo = mSourceInfo;
		if (mSourceInfo == 5 || mSourceInfo == 6) {
			mMax = 1;
		} else if (mSourceInfo == 3) {
			mMax = EditArticleAdapter.COUNT;
		} else {
			mMax = PublicWay.num;
		}
		if (getIntent().hasExtra("pictittle")) {
			tittle = getIntent().getStringExtra("pictittle");
		}
		loadPictures();
		GridView grid = (GridView) findViewById(R.id.screens3_album_grid);
		mAdapter = new AlbumAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mPaths.get(position));
			}
		});
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		updateCount();
		mFinishReceiver = new FinishReceiver();
		registerReceiver(mFinishReceiver, new IntentFilter(FINISHLOCAL));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the upload screen: its pictures stay picked and may be changed here.
		mAdapter.notifyDataSetChanged();
		updateCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
		if (instance == this) {
			instance = null;
		}
	}

	/** The device's pictures, newest first, that still exist as files. */
	private void loadPictures() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
					mPaths.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private int indexOf(String path) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).imagePath)) {
				return i;
			}
		}
		return -1;
	}

	private void toggle(String path) {
		int index = indexOf(path);
		if (index >= 0) {
			Bimp.tempSelectBitmap.remove(index);
		} else if (Bimp.tempSelectBitmap.size() >= mMax) {
			Toast.makeText(this, getString(R.string.screens3_album_max, mMax), Toast.LENGTH_SHORT).show();
			return;
		} else {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			item.thumbnailPath = path;
			int[] wh = item.getBitmapwh(path);
			item.width = wh[0];
			item.height = wh[1];
			Bimp.tempSelectBitmap.add(item);
		}
		mAdapter.notifyDataSetChanged();
		updateCount();
	}

	private void updateCount() {
		setRightText(getString(R.string.screens3_album_done, Bimp.tempSelectBitmap.size(), mMax));
	}

	private void done() {
		if (Bimp.tempSelectBitmap.isEmpty()) {
			Toast.makeText(this, R.string.screens3_album_none, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (mSourceInfo) {
		case 0:
			startActivity(new Intent(this, EditArticleActivity.class));
			finish();
			break;
		case 3:
		case 5:
			sendBroadcast(new Intent(EditArticleActivity.RECONTENTCAST));
			finish();
			break;
		case 6:
			setResult(10, new Intent().putExtra("save_file_path", Bimp.tempSelectBitmap.get(0).imagePath));
			finish();
			break;
		default:
			Intent intent = new Intent(this, UpLoadPictureActivity.class);
			intent.putExtra("pictittle", tittle);
			intent.putExtra("TOPICID", getIntent().getStringExtra("TOPICID"));
			String eventId = getIntent().getStringExtra("com.galnerex.eventtitle");
			if (eventId != null) {
				intent.putExtra("com.galnerex.eventtitle", eventId);
				intent.putExtra("com.galnerex.eventpart", getIntent().getStringExtra("com.galnerex.eventpart"));
			}
			startActivity(intent);
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.screens3_item_album, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.screens3_album_image);
			View check = view.findViewById(R.id.screens3_album_check);
			String path = mPaths.get(position);
			Glide.with(LocalAlbumActivity.this).load(new File(path)).centerCrop().into(image);
			check.setVisibility(indexOf(path) >= 0 ? View.VISIBLE : View.GONE);
			return view;
		}
	}

	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
