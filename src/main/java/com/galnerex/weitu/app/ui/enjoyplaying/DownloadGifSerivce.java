/*
 * Started service that caches present animations on disk. Each start command fetches the present
 * list, then displayImage walks it by index and downloads each Present's animation into the app's
 * images directory. Entries whose file already exists, or whose path would land outside that
 * directory, are skipped. The walk advances from the download callbacks, so only one download runs
 * at a time, and a failed download just moves on to the next entry. Returning START_NOT_STICKY
 * keeps the system from restarting the service after it is killed.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galnerex.weitu.app.protocol.Present;
import com.galnerex.weitu.app.protocol.PresentResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadGifSerivce extends Service {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CircleManager.getInstall(this).getPresentList(
				new OnAsyncResultListener<PresentResult>() {

					@Override
					public void onSuccess(PresentResult obj) {
						if (obj != null) {
							if (obj.data != null) {
								displayImage(obj.data, 0);
							}
						}
					}

					@Override
					public void onCache(int type, PresentResult result) {

					}

					@Override
					public void onFailure(int errno, String message) {

					}
				});
		return START_NOT_STICKY;
	}

	/**
	 * The animation string serves both as the download URL and as the relative file path under
	 * dir. The walk ends when i reaches list.size(). For example, with two entries: i = 0 → 1 → 2,
	 * then stop.
	 */
	public void displayImage(final ArrayList<Present> list, final int i) {
		File dir = getImageDir(this);
		int num = i + 1;
		if (i < list.size()) {
			String uri = list.get(i).animation;
			File file = new File(dir, uri);
			// Canonical path check: an entry that resolves outside dir is skipped without
			// downloading.
			if (!isInsideDir(dir, file)) {
				displayImage(list, num);
			} else if (!file.exists()) {
				new HttpUtils().download(uri, file.getAbsolutePath(),
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								// Success and a thrown exception both continue with the next
								// entry.
								try {
									displayImage(list, num);
								} catch (Exception e) {
									displayImage(list, num);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								displayImage(list, num);
							}
						});
			} else {
				displayImage(list, num);
			}
		}
	}

	/**
	 * Canonicalises both paths and requires the file to start with the base path plus a trailing
	 * separator, so a sibling such as images2 does not count as inside images. A null dir falls
	 * back to the canonical path of an empty relative File. An IOException returns false, and the
	 * entry is skipped.
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			String base = (dir != null ? dir : new File("")).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses the app-specific external directory named dirName when external storage is mounted;
	 * otherwise uses the internal files directory, where dirName is ignored. getExternalFilesDir
	 * can return null, and isInsideDir handles that case.
	 */
	public File getFilesDir(Context context, String dirName) {
		File dir;
		if (isSdCardExist()) {
			dir = context.getExternalFilesDir(dirName);
		} else {
			dir = context.getFilesDir();
		}
		return dir;
	}

	public File getImageDir(Context context) {
		return getFilesDir(context, "images");

	}

	public boolean isSdCardExist() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * Started-only service; binding is not supported.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
