/*
 * Sets up the global image loader once and supplies display options for network and local images.
 */
package com.example.lihanqing.truckdriver.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil {

    public static void initImageLoader(Context context) {
        // Must run before any image is loaded. It lowers the loader threads to two below normal
        // priority, keeps one size per image in memory, names disk files by MD5, caps the disk
        // cache at 50 MB, and loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 网络图片，加载中/失败时显示 defaultResId
     */
    public static DisplayImageOptions getSimpleDisplayImageOptions(int defaultResId) {
        // The same resource covers loading, empty Uri and failure. RGB_565 takes 2 bytes per pixel
        // against 4 for ARGB_8888.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 本地图片（相册/拍照）
     */
    public static DisplayImageOptions getCommonSimpleDisplayImageOptions() {
        // No placeholder and no disk cache, since the images are already local.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
