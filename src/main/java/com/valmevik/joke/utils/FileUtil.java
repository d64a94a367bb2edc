package com.valmevik.joke.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage checks.
 */
public class FileUtil {

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return free space on the external storage in MB
     */
    public static long getSdcardAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
