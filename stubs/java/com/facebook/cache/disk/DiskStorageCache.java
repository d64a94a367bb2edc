// Stand-in for com.facebook.cache.disk.DiskStorageCache (Fresco): a folder holding one file per
// downloaded image.
package com.facebook.cache.disk;

import java.io.File;

public class DiskStorageCache {

    private final File directory;

    public DiskStorageCache(File directory) {
        this.directory = directory;
    }

    /** The file that holds (or will hold) the image of this URI. */
    public File getCacheFile(String uri) {
        directory.mkdirs();
        return new File(directory, Integer.toHexString(uri.hashCode()) + ".cnt");
    }

    public long getSize() {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Files inside subfolders are kept here; Fresco's clearAll empties the whole cache directory
     * tree.
     */
    public void clearAll() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
