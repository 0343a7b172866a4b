package com.galnerex.weitu.app.ui.qupaicustomuidemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galnerex.weitu.app.ui.Video.UpLoadVideoActivity;
import com.galnerex.weitu.app.ui.qupaicustomuidemo.session.VideoSessionClientFactoryImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video recorder: recording needs the camera, a device, so this screen lets the
 * user pick a video file (ACTION_GET_CONTENT video/*) instead, copies it into the session's
 * folder with a cover image, hands it to UpLoadVideoActivity and returns its path as the result.
 */
public class RecordActivity extends Activity {

	/** Result extra: path of the video file. */
	public static final String RESULT_VIDEO = "com.galnerex.weitu.app.ui.qupaicustomuidemo.RESULT_VIDEO";
	private static final String FACTORY = "com.galnerex.weitu.app.ui.qupaicustomuidemo.FACTORY";
	private static final int PICK_VIDEO = 1;

	private VideoSessionClientFactoryImpl mFactory;

	/** How a recording session is started. */
	public static class Request {
		private final VideoSessionClientFactoryImpl mFactory;
		private final Bundle mExtras;

		/** extras, if not null, go into the recorder's intent. */
		public Request(VideoSessionClientFactoryImpl factory, Bundle extras) {
			mFactory = factory;
			mExtras = extras;
		}

		public void startForResult(Activity activity, int requestCode) {
			Intent intent = new Intent(activity, RecordActivity.class);
			if (mExtras != null) {
				intent.putExtras(mExtras);
			}
			intent.putExtra(FACTORY, mFactory);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFactory = (VideoSessionClientFactoryImpl) getIntent().getSerializableExtra(FACTORY);
		if (mFactory == null) {
			mFactory = new VideoSessionClientFactoryImpl();
		}
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("video/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(pick, PICK_VIDEO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_VIDEO) {
			return;
		}
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		final Uri uri = data.getData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File video = copy(uri);
				final String thumb = video == null ? null : cover(video);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						done(video, thumb);
					}
				});
			}
		}).start();
	}

	private void done(File video, String thumb) {
		if (video == null) {
			Toast.makeText(this, "视频读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent upload = new Intent(this, UpLoadVideoActivity.class);
		upload.putExtra(UpLoadVideoActivity.VIDEOFILEPATH, video.getAbsolutePath());
		upload.putExtra(UpLoadVideoActivity.VIDEOTHUMB, thumb == null ? "" : thumb);
		startActivity(upload);
		Intent result = new Intent();
		result.putExtra(RESULT_VIDEO, video.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}

	/** Copies the picked video into the session folder; null when it cannot be read. */
	private File copy(Uri uri) {
		File out = mFactory.createOutputFile(this, "mp4");
		InputStream in = null;
		OutputStream os = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			out.delete();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (os != null) os.close();
			} catch (Exception e) {
			}
		}
	}

	/** Writes the video's first frame as a JPEG beside it; null when no frame can be read. */
	private String cover(File video) {
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (frame == null) {
			// no frame can be read: a plain cover, as the upload screen needs one as a recording has
			frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.DKGRAY);
		}
		File jpg = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
		OutputStream os = null;
		try {
			os = new FileOutputStream(jpg);
			frame.compress(Bitmap.CompressFormat.JPEG, 85, os);
			return jpg.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (os != null) os.close();
			} catch (Exception e) {
			}
		}
	}
}
