/*
 * Wraps Universal Image Loader for the app. One shared instance, built on the first request,
 * initializes the global ImageLoader with cache and download settings and prepares one set of
 * display options. Callers pass a URL, an ImageView and a type. The view is tagged with the URL, a
 * placeholder is shown while loading for AVATAR or PICTURE, and the finished bitmap is set only if
 * the tag still matches. The Small variants first turn URLs into sized thumbnail URLs through
 * smallImageSrc.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galnerex.weitu.R;

import java.io.File;

public class FileImageLoaderManager {

	/**
	 * Type codes read by the listeners: AVATAR shows the default avatar drawable, PICTURE clears
	 * the view, and any other value leaves the view unchanged.
	 */
	public static final int  AVATAR = 0;
	public static final int  PICTURE = 1;
	public static final int  DEFAULT = -1;
	
	private static final String TAG = ImageLoaderManager.class.getSimpleName();

	private static FileImageLoaderManager imageLoaderManager = null;

	private Context mContext;
	
	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * The loader must be initialized by getImageLoaderConfiguration before any display call in
	 * this class uses it.
	 */
	private FileImageLoaderManager(Context context) {
		mContext = context;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		getImageLoaderConfiguration();
		getDisplayImageOptions();
	}

	/**
	 * Later calls return the first instance, and the context they pass is not used.
	 */
	public static FileImageLoaderManager getImageLoaderManager(Context context) {
		if (imageLoaderManager == null) {
			imageLoaderManager = new FileImageLoaderManager(context);
		}
		return imageLoaderManager;
	}

	/**
	 * Builds the configuration, passes it to init on the shared loader and returns it; each
	 * further call repeats the init with a new configuration.
	 */
	public ImageLoaderConfiguration getImageLoaderConfiguration() {

		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "com.galnerex/weitu/imageloader/Cache");

		// Sets five loader threads below normal priority and LIFO order, so the latest requests
		// load first. Adds a 5 MB LRU memory cache that keeps one size per image and a disk cache
		// in the app's own cache directory with MD5 file names. Downloads use a 5 s connect
		// timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(5)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(5 * 1024 * 1024)// 5 Mb
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(ImageLoaderManager.createDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(mContext,5 * 1000, 30*1000)).writeDebugLogs().build();

		imageLoader.init(config);
		
		return config;
	}

	private void getDisplayImageOptions() {
		// RGB_565 takes 2 bytes per pixel instead of 4, which halves bitmap memory but drops
		// alpha; EXACTLY scales decoding to the target size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) 
				.cacheOnDisk(true) 
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * Width and height only size the thumbnail URL; the load itself gets -1 by -1, and an empty
	 * URL loads nothing.
	 */
	public void setloadImageSmall(String dailyImageUrl,ImageView dailyImage,int width,int height,int type) {
		String url = smallImageSrc(dailyImageUrl, width, height);
		if(!TextUtils.isEmpty(url)){
			setloadImage(url, dailyImage,-1,-1,type);
		}			
	}
	
	public void setDisplayImageSmall(String dailyImageUrl,ImageView dailyImage,int width,int height,int type) {
		String url = smallImageSrc(dailyImageUrl, width, height);
		if(!TextUtils.isEmpty(url)){
			setDisplayImage(url, dailyImage,-1,-1,type);
		}			
	}

	
	public String smallImageSrc(String image,int width,int height){
		if(width > 0 && height > 0 && !TextUtils.isEmpty(image)){
			if (image.contains("photos.storage.example")) {
				image = image.replaceAll("photos.storage.example", "thumbs.cdn.example") + "@"
						+ width + "w_" + height + "h_1e_1l_1o.jpg";
				return image;
			}
			return image;
		}
		return image;		
	}
	
	public void loadImage(String dailyImageUrl,ImageView dailyImage,ImageLoadingListener listern){
		imageLoader.displayImage(dailyImageUrl,dailyImage,options,listern);
	}
	
	/**
	 * Uses the library's default options rather than the options prepared here, and asks for a
	 * decode near width by height.
	 */
	public void setDisplayfileImage(String dailyImageUrl,ImageView dailyImage,int width,int height){
		dailyImage.setTag(dailyImageUrl);
		ImageSize imageSize = new ImageSize(width, height);
		imageLoader.displayImage(dailyImageUrl,dailyImage,imageSize);
	}
	
	public void setDisplayImage(final String dailyImageUrl,final ImageView dailyImage,int width,int height,final int type) {
		// The tag ties the view to this URL. If the view is reused for another URL before loading
		// ends, the completion check below sees a different tag and drops the stale bitmap.
		dailyImage.setTag(dailyImageUrl);
		ImageViewAware imageViewAware = new ImageViewAware(dailyImage, false);
		imageLoader.displayImage(dailyImageUrl,dailyImage,options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if(type == AVATAR){
							dailyImage.setImageResource(R.drawable.icon_default_avatar);
						}else if(type == PICTURE){
							dailyImage.setImageBitmap(null);
						}

					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if(type == AVATAR){
							dailyImage.setImageResource(R.drawable.icon_default_avatar);
						}else if(type == PICTURE){
							dailyImage.setImageBitmap(null);
						}
						
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(dailyImage.getTag() != null && dailyImage.getTag().equals(dailyImageUrl)){
							dailyImage.setImageBitmap(loadedImage);
						}			
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
	
	public void setloadImage(final String dailyImageUrl,final ImageView dailyImage,int width,int height,final int type) {
		
		ImageSize imageSize = new ImageSize(width, height);
		dailyImage.setTag(dailyImageUrl);
		ImageViewAware imageViewAware = new ImageViewAware(dailyImage, false);
		// Unlike displayImage, loadImage does not bind the view, so only this listener puts the
		// bitmap into it; after a failure, a PICTURE view stays as the start callback cleared it.
		imageLoader.loadImage(dailyImageUrl,imageSize,options, 
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {			
						if(type == AVATAR){
							dailyImage.setImageResource(R.drawable.icon_default_avatar);
						}else if(type == PICTURE){
							dailyImage.setImageBitmap(null);
						}
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if(type == AVATAR){
							dailyImage.setImageResource(R.drawable.icon_default_avatar);
						}
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(dailyImage.getTag() != null && dailyImage.getTag().equals(dailyImageUrl)){
							dailyImage.setImageBitmap(loadedImage);
						}			
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				}); 
	}
	
	/**
	 * Frees the decoded bitmaps held in memory; the disk cache is left as it is.
	 */
	public void clearMemoryCache(){
		if(imageLoader != null){
			imageLoader.clearMemoryCache();
		}
	}
}
