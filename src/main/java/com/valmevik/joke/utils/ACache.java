/*
 * Shares one ACache per cache folder through get, storing each entry as a file whose first line is
 * an absolute expiry time. Every method is synchronized on the shared instance, so within the
 * process, reads and writes of one key do not interleave.
 */
package com.valmevik.joke.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache: one file per key in the app's cache folder, each entry with an expiry time.
 * The first line of a file is the time (ms) after which the entry is gone, the rest is the value.
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path, so every get for the same context folder returns one
     * instance.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file is named by the key's hashCode, so the key text itself is not stored.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * @param saveTime seconds the entry stays readable
     */
    public synchronized void put(String key, String value, int saveTime) {
        // Multiplying by 1000L keeps the sum in long: 3000000 seconds is 3000000000 ms, which
        // would overflow int. A saveTime of 0 or less makes the entry expire at once.
        long deadline = System.currentTimeMillis() + saveTime * 1000L;
        try {
            FileUtils.saveBytes((deadline + "\n" + value).getBytes("UTF-8"), file(key).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the value, or null when there is none or it has expired (the file is then removed)
     */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            String content = new String(FileUtils.readBytes(f), "UTF-8");
            int nl = content.indexOf('\n');
            // An entry with no newline, or past its deadline, is deleted and gives null. A first
            // line that is not a number throws and also gives null through the catch.
            if (nl < 0 || System.currentTimeMillis() > Long.parseLong(content.substring(0, nl))) {
                f.delete();
                return null;
            }
            return content.substring(nl + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }
}
