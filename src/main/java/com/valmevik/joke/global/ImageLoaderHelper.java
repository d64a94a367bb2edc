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
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).b(3)
                .a().b(new Md5FileNameGenerator())
                .f(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
                .b().c();
        ImageLoader.getInstance().init(configuration);
    }

    public static DisplayImageOptions createDisplayOptions(int loadId){
        return new DisplayImageOptions.Builder()
                .a(loadId)
                .c(loadId)
                .d(loadId)
                .b(true)
                .c(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .d();
    }
}
