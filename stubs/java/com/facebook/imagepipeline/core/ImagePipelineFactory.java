// Stand-in for com.facebook.imagepipeline.core.ImagePipelineFactory (Fresco): owns the main disk
// cache, in the app's cache folder under "image_cache".
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskStorageCache;

import java.io.File;

public class ImagePipelineFactory {

    private final DiskStorageCache mainDiskStorageCache;

    /**
     * This is built from a Context here; Fresco's factory takes an ImagePipelineConfig.
     */
    public ImagePipelineFactory(Context context) {
        mainDiskStorageCache = new DiskStorageCache(new File(context.getApplicationContext().getCacheDir(), "image_cache"));
    }

    public DiskStorageCache getMainDiskStorageCache() {
        return mainDiskStorageCache;
    }
}
