/*
 * Finds or downloads a video file and plays it in a VideoSuperPlayer, and prefetches videos from a
 * list in the background. One static instance holds the views, URL and Context set by the last
 * caller, so setView must run before showVideo. Remote URLs map to a file name inside a cache
 * folder on external storage. A file already there is played directly; otherwise it is downloaded
 * and then played. A background thread started by the constructor prunes old cache files, and
 * createDownDir clears the whole folder when free space runs low.
 */
package com.galnerex.weitu.app.ui.Video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galnerex.weitu.app.protocol.CircleListData;

import java.io.File;
import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class VideoLoadUtils {
	private static VideoLoadUtils videoLoadUtils;
	private ImageView shotImageView, progressBar;
	private VideoSuperPlayer vspPlayer;
	private HttpUtils downhttpUtils, prehttpUtils;
	private HttpHandler downhttpHandler,prehttpHandler;
	public File sampleDir = new File(Environment.getExternalStorageDirectory()
			+ File.separator + "/com.galnerex/GalneRex/Video/downLoad/video/temp/");
	private Context mContext;
	public AlertDialog dialog;
	private String url;
	private PreThread thread;
	/**
	 * Any message hides the screenshot and the progress icon. It is sent 500 ms after playback
	 * starts, so the still image covers the player until the first frames appear.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			shotImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	};

	public VideoLoadUtils(Context mContext) {
		super();
		this.mContext = mContext;
		downhttpUtils = new HttpUtils();
		prehttpUtils = new HttpUtils();
		new DelCacheThread().start();

	}

	/**
	 * Each call replaces the kept Context with the one passed.
	 */
	public static VideoLoadUtils getInstall(Context mContext) {
		if (videoLoadUtils == null) {
			videoLoadUtils = new VideoLoadUtils(mContext);
		}
		videoLoadUtils.mContext = mContext;
		return videoLoadUtils;
	}

	/**
	 * The dialog is only built here. "Continue" starts downVideo with the stored URL and views.
	 * "Cancel" stops the pulsing and leaves the progress icon visible.
	 */
	public void initDiaLog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("您当前不在wifi网络下");
		builder.setTitle("提示");
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downVideo(url, vspPlayer, shotImageView);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressBar.clearAnimation();
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		dialog = builder.create();
	}

	public void showVideo() {
		Log.e("url---", url);
		// A URL containing the package-like text is used as a path to a local file. Any other URL
		// is mapped to its cache file. If no file is found, the video is downloaded instead.
		if (checkVideo(url)) {
			File file;
			if (url.contains("com.galnerex.galnerex.tuqu")) {
				file = createSDVideo(url);
			}else {
				file =createDownDir(url);
			}
			
			// createSDVideo returns null for an empty URL, and in that case nothing happens.
			if (file != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);

					}
				}, 500);
				progressBar.clearAnimation();
				vspPlayer.setFocusable(true);
				vspPlayer.setVisibility(View.VISIBLE);
				vspPlayer.loadAndPlay(
						MediaHelp.getInstance(mContext, file.toString()), file,
						0, false);
			}
		} else {
			downVideo(url, vspPlayer, shotImageView);
		}

	}

	public void setView(ImageView shotimg, VideoSuperPlayer video,
			ImageView progressBar2, String url) {
		this.shotImageView = shotimg;
		this.vspPlayer = video;
		this.progressBar = progressBar2;
		this.url = url;

	}

	private File createDownDir(String url) {
		StatFs stat=new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Compares the count of available blocks with 500. At 500 or fewer, the
		// whole cache folder is cleared.
		int filesize=stat.getAvailableBlocks();
		if (filesize<=500) {
			delallFile(sampleDir);
		}
		
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		String[] f = url.split("/");
		String fileName = f[f.length - 4] + f[f.length - 3] + f[f.length - 2] + f[f.length - 1];
		fileName = fileName.substring(0, fileName.length() - 1);
		File file = new File(sampleDir,fileName);
		return file;
	}

	/**
	 * Repeats the mapping in createDownDir, but without the free-space check, so it always removes
	 * the file for that exact URL.
	 */
	private void deleteLoadVideo(String url) {
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		String[] f = url.split("/");
		String fileName = f[f.length - 4] + f[f.length - 3] + f[f.length - 2] + f[f.length - 1];
		fileName = fileName.substring(0, fileName.length() - 1);
		File file = new File(sampleDir,fileName);
		file.delete();
	}
	
	public boolean checkVideo(String url) {
		// Local paths count as present without any check that the file exists. Because this calls
		// createDownDir, a check can also clear the cache when space is low.
		if (url.contains("com.galnerex.galnerex.tuqu")) {
			return true;	
		}else {
			File file=createDownDir(url);
			try {
				if (file.exists()) {
					return true;	
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		}

	}

	private File createSDVideo(String url) {
		File file = null;
		if(!TextUtils.isEmpty(url))
			file = new File(url);
		return file;
	}

	
	public void downVideo(final String url,
			final VideoSuperPlayer video, final ImageView shotimg) {

		// A download still in progress is cancelled first. When its state value is 2, the file for
		// its URL is deleted before the cancel.
		if (downhttpHandler!=null) {
			if (downhttpHandler.getState().value()==2) {
				deleteLoadVideo(downhttpHandler.getRequestCallBack().getRequestUrl());
			}
			downhttpHandler.cancel();
		}
		downhttpHandler = downhttpUtils.download(url, createDownDir(url)
				.toString(), true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Exceptions in playback are swallowed, so a failed start leaves the
						// progress icon without a message.
						try {
							File file = responseInfo.result;
						if (file != null) {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {

									handler.sendEmptyMessage(1);
								}
							}, 500);

							progressBar.clearAnimation();
							video.setFocusable(true);
							video.setVisibility(View.VISIBLE);
							video.loadAndPlay(
										MediaHelp.getInstance(mContext, file.toString()),
										file, 0, false);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							// A part written before the failure would count as the cached video.
							deleteLoadVideo(url);
							SVProgressHUD.showInViewWithoutIndicator(mContext, "加载视频失败,请检查网络", 2.0f);
							progressBar.clearAnimation();
							// The screenshot comes back and the player and progress icon are
							// hidden, which returns the view to its state before loading.
							shotimg.setVisibility(View.VISIBLE);
							video.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						} catch (Exception e) {
						}

					}
				});

	}

	public void setURLlist(ArrayList<CircleListData> list) {
		// Interrupting the old thread and cancelling its download let a new list take over. count
		// goes back to 0 so the new list starts at its first URL.
		if (thread!=null) {
			thread.interrupt();
			thread=null;
		}
		// As in downVideo, a prefetch cut off while loading leaves a partial file, so it is deleted.
		if (prehttpHandler!=null) {
			if (prehttpHandler.getState().value()==2) {
				deleteLoadVideo(prehttpHandler.getRequestCallBack().getRequestUrl());
			}
			prehttpHandler.cancel();
		}
		count=0;
		thread=new PreThread(list);
		thread.start();
	}

	/**
	 * Index of the next URL in the current prefetch list. setURLlist resets it.
	 */
	private int count = 0;

	public void preDownVideo(final ArrayList<String> urls) {
		// One URL is handled at a time. A cached URL is skipped by calling this again with the
		// next index, and a finished download does the same. A failure deletes the partial file
		// and does not advance, so the rest of that list is not fetched.
		if (count >= urls.size()) {
			return;
		}
		Log.e("Pre---", urls.get(count));
		if (!checkVideo(urls.get(count))) {
		prehttpHandler = prehttpUtils.download(urls.get(count), createDownDir(
				urls.get(count)).toString(), true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						File file = responseInfo.result;
						count++;
						preDownVideo(urls);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						deleteLoadVideo(getRequestUrl());
					}
				});
		}else {
			count++;
			preDownVideo(urls);

		}
	}
	
	class PreThread extends Thread{
		private ArrayList<String> urls = new ArrayList<String>();
		private ArrayList<CircleListData> mCircleListData;
        PreThread(ArrayList<CircleListData> list){
        	this.mCircleListData = list;
        }
		@Override
		public void run() {
			try {
				if (mCircleListData != null) {
					for (int i = 0; i < mCircleListData.size(); i++) {
						// Only items of type 4 that have content are used, and only the URL of the
						// first content entry. Exceptions are swallowed, so a bad item ends the
						// whole prefetch.
						if (mCircleListData.get(i).type == 4) {
							if (mCircleListData.get(i).circleCommentContentDatas != null&& mCircleListData.get(i).circleCommentContentDatas.size() > 0) {
								urls.add(mCircleListData.get(i).circleCommentContentDatas.get(0).url);
							}
						}
					}
					preDownVideo(urls);
				}
			} catch (Exception e) {
			}
			}
	}

	class DelCacheThread extends Thread {
		@Override
		public void run() {
			// The 300-file pass runs first. The two-day pass then removes what is left that is at
			// least two whole days old.
			del300File(sampleDir);
			del2File(sampleDir);
		}
	}

	private void delallFile(File file) {// 删除文件夹
		// 取得这个目录下的所有子文件对象
		if (file.isFile()) {
			file.delete();
			return;
		}

		// A directory is deleted only if it is empty when listed. A full sampleDir loses its files
		// but stays, and createDownDir recreates it if it is gone.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < files.length; i++) {
					delallFile(files[i]);
				}
			}
		}


	}

	private void del300File(File file) {// 文件数达到300时删除两天前的缓存
		// 取得这个目录下的所有子文件对象
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				// Below 300 entries nothing is removed. At 300 or more, only entries at least two
				// whole days old go to del2File.
				if (files.length >= 300) {
					for (int i = 0; i < files.length; i++) {
						File file2 = files[i];
						if (del2DaysCache(file2.lastModified()) >= 2) {
							del2File(file2);
						}
					}
				}
			}
		}

	}

	private void del2File(File file) {// 删除两天前的缓存
		// 取得这个目录下的所有子文件对象
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < files.length; i++) {
					// 递归调用删除

					File file2 = files[i];
					// Old subfolders are entered recursively. A folder is removed only when it is
					// empty at the time it is listed.
					if (del2DaysCache(file2.lastModified()) >= 2) {
						del2File(file2);
					}
				}
			}
		}


		return;
	}

	private long del2DaysCache(long modify) {

		long current = System.currentTimeMillis();
		long dleleData = current - modify;// 文件存取的时间差(毫秒)
		// Integer division gives whole days. A file changed 50 hours ago gives 180,000,000 ms,
		// which is 2 days, so it is deleted. At 47 hours the result is 1, so it is kept.
		long deleDate = dleleData / 1000 / 86400;
		return deleDate;
	}

}
