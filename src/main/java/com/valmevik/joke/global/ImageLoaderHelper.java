/*
 * Configures the shared ImageLoader once at startup and builds display options for individual
 * image requests.
 */
package com.valmevik.joke.global;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 第三方图片加载工具
 *
 */
public class ImageLoaderHelper {

    public static void initImageLoader(Context context) {
        // This must run before any ImageLoader display call; AppFrameApplication calls it from
        // onCreate. Memory keeps one size per image. The disk cache is 50 * 1024 * 1024 =
        // 52,428,800 bytes with MD5-named files. LIFO order loads the newest requests first.
        // Connect and read timeouts are both 5 * 1000 = 5000 ms.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * One drawable is shown while loading, for an empty URI and on failure. ARGB_8888 uses 4 bytes
     * per pixel, so a 1000 x 1000 bitmap takes about 4 MB.
     */
    public static DisplayImageOptions createDisplayOptions(int loadId){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadId)
                .showImageForEmptyUri(loadId)
                .showImageOnFail(loadId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }
}
