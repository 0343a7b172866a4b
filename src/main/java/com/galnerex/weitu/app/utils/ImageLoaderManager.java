/*
 * Keeps one shared manager that sets up the global Universal Image Loader and displays network
 * images into ImageViews. The first getImageLoaderManager call builds the instance, whose
 * constructor initialises the loader with memory and disk caches, then builds one
 * DisplayImageOptions used by every display call. Callers may first rewrite a URL into a sized
 * thumbnail URL, then load it. Each load tags the view with its URL and only sets the finished
 * bitmap while the tag still matches, so a view reused for another URL keeps the newer image.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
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
import java.io.IOException;

public class ImageLoaderManager {
    private static final String TAG = "ImageLoaderManager";
    /**
     * Created on the first getImageLoaderManager call and reused after that, so the context passed
     * on later calls is ignored.
     */
    private static ImageLoaderManager imageLoaderManager = null;
    private ImageLoader imageLoader;
    /**
     * The first caller's context, used for the cache directory, the configuration builder and the
     * downloader.
     */
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Type codes passed to the load methods: AVATAR shows the default avatar drawable while
     * loading, PICTURE clears the view, and DEFAULT or any other value leaves the view untouched
     * in those callbacks.
     */
    public final static int DEFAULT = -1;
    public final static int AVATAR = 0;
    public final static int PICTURE = 1;

    private ImageLoaderManager(Context context) {
        imageLoader = ImageLoader.getInstance();
        mContext = context;
        // Needs imageLoader assigned first, because the configuration step calls init on it; the
        // options are built afterwards and are shared by all loads.
        getImageLoaderConfiguration();
        getDisplayImageOptions();
    }

    public static ImageLoaderManager getImageLoaderManager(Context context) {
        if (imageLoaderManager == null) {
            imageLoaderManager = new ImageLoaderManager(context);
        }
        return imageLoaderManager;
    }

    public ImageLoaderConfiguration getImageLoaderConfiguration() {
        // 设置图片磁盘缓存大小
        File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "com.galnerex/weitu/imageloader/Cache");// 获取到缓存的目录地址
        // 创建配置ImageLoader，并初始化全局的ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).
                threadPoolSize(5)// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(5 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)  // 缓存的个数
                .diskCache(createDiskCache(cacheDir))		  // 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(
                        mContext, 5 * 1000,  // connectTimeout (5 s), readTimeout (30 s)超时时间
                        30 * 1000)).writeDebugLogs() // Remove for release app
                // 连接5 秒超时，读取图片30秒超时
                .build();//开始构建

        // Display calls depend on this init having run; the constructor makes sure it does.
        imageLoader.init(config);
        return config;
    }

    /** A 50 MB, 100-file LRU disk cache; unlimited when its journal can't be opened. */
    static DiskCache createDiskCache(File cacheDir) {
        try {
            // Eviction starts when either limit is reached: 50 * 1024 * 1024 = 52,428,800 bytes or
            // 100 files.
            return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            // Keeps the same directory but has no size or file-count bound.
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    //DisplayImageOption是用于设置图片显示的类
    private void getDisplayImageOptions() {
        // Both display paths use these options. RGB_565 takes 2 bytes per pixel, so a 1000x1000
        // bitmap needs 2,000,000 bytes instead of 4,000,000 with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
                .displayer(new SimpleBitmapDisplayer()) // 不显示圆角
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * 根据指定宽高，加载图片 限制图片在内存中的大小
     *
     * @param url
     * @param dailyImage
     */
    public void setloadImageSmall(String url, ImageView dailyImage, int width, int height, int type) {
        // Size limits come only from the thumbnail URL; passing -1, -1 gives the loader no target
        // size.
        String smallurl = smallImageSrc(url, width, height);
        // An empty URL comes back unchanged from smallImageSrc, so nothing loads and the view
        // keeps what it already shows.
        if (!TextUtils.isEmpty(smallurl)) {
            setloadImage(smallurl, dailyImage, -1, -1, type);
        }
    }

    /**
     * 根据指定宽高，加载图片 限制图片在内存中的大小
     *
     * @param url
     * @param dailyImage
     */
    public void setDisplayImageSmall(String url, ImageView dailyImage, int width, int height, int type) {
        // Same thumbnail rewrite as setloadImage, but the load goes through setDisplayImage and
        // its failure handling.
        String smallurl = smallImageSrc(url, width, height);
        if (!TextUtils.isEmpty(smallurl)) {
            setDisplayImage(smallurl, dailyImage, -1, -1, type);
        }
    }

    /**
     * 小图
     *
     * @param imageSrc
     * @param width
     * @param height
     * @return
     */
    public String smallImageSrc(String imageSrc, int width, int height) {
        // The input is returned unchanged if width or height is 0 or less, if the URL is empty, or
        // if neither host string appears.
        String result = imageSrc;
        if (width > 0 && height > 0 && !TextUtils.isEmpty(imageSrc)) {
            if (imageSrc.contains("photos.storage.example")) {
                result = imageSrc.replaceAll("photos.storage.example", "thumbs.cdn.example");
                result += "@" + width + "w_" + height + "h_1e_1l_1o.webp";
            } else if (imageSrc.contains("thumbs.cdn.example")) {
                // The URL already points at the thumbnail host, so only the size suffix is
                // appended.
                result += "@" + width + "w_" + height + "h_1e_1l_1o.webp";
            }
        }
        return result;
    }

    public void setDisplayImage(final String url, final ImageView dailyImage, int loadImage, int failImage, final int type) {
        // Records the most recent URL requested for this view; onLoadingComplete compares against
        // it.
        dailyImage.setTag(url);

        ImageViewAware imageAware = new ImageViewAware(dailyImage, false);

        // Passes the view itself and no explicit target size.
        imageLoader.displayImage(url, dailyImage, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Placeholder shown while the request runs.
                if (type == AVATAR) {
                    dailyImage.setImageResource(R.drawable.icon_default_avatar);
                } else if (type == PICTURE) {
                    dailyImage.setImageBitmap(null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure an avatar falls back to the default drawable and a picture is
                // cleared.
                if (type == AVATAR) {
                    dailyImage.setImageResource(R.drawable.icon_default_avatar);
                } else if (type == PICTURE) {
                    dailyImage.setImageBitmap(null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view may have been re-tagged with a newer URL before this load finished; in
                // that case this bitmap is not set.
                if (dailyImage.getTag() != null && dailyImage.getTag().equals(url)) {
                    dailyImage.setImageBitmap(loadedImage);
                }
            }

            // Cancellation leaves the view as it is.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 根据指定宽高，加载图片 限制图片在内存中的大小
     *
     * @param url
     * @param dailyImage
     * @param width
     * @param height
     * @param type
     */
    public void setloadImage(final String url, final ImageView dailyImage, final int width, final int height, final int type) {
        // Only passed to the loader when both dimensions are positive; otherwise null is passed
        // and no target size is given.
        ImageSize imageSize = new ImageSize(width, height);
        dailyImage.setTag(url);

        ImageViewAware imageAware = new ImageViewAware(dailyImage, false);

        // Loaded for this view: a load keyed by the URL alone is cancelled when another view loads
        // the same picture at another size (a home cover and its carousel slide).
        imageLoader.displayImage(url, imageAware, options, width > 0 && height > 0 ? imageSize : null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (type == AVATAR) {
                    dailyImage.setImageResource(R.drawable.icon_default_avatar);
                } else if (type == PICTURE) {
                    dailyImage.setImageBitmap(null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only avatars are reset here; a PICTURE view stays as onLoadingStarted left it,
                // which is empty.
                if (type == AVATAR) {
                    dailyImage.setImageResource(R.drawable.icon_default_avatar);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Same stale-URL check as setDisplayImage, so a reused view keeps its newer image.
                if (dailyImage.getTag() != null && dailyImage.getTag().equals(url)) {
                    dailyImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, null);
    }

    /**
     * Frees only the in-memory bitmaps; files in the disk cache stay.
     */
    public void clearMemoryCache() {
        // Any exception thrown while clearing is swallowed, so this call never throws.
        try {
            if (imageLoader != null) {
                imageLoader.clearMemoryCache();
            }
        } catch (Exception exception) {
        }
    }
}
