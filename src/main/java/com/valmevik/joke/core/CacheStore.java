package com.valmevik.joke.core;

import com.valmevik.joke.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of server answers: in memory with a time of validity, and on disk (the first page of a
 * list, and named files such as "tags") so they are there after a restart or without a network.
 */
public class CacheStore {

	/** How long a memory entry counts as fresh. */
	static final long MEM_VALIDITY = 5 * 60 * 1000;

	private static final Map<String, String> memCache = new HashMap<String, String>();
	private static final Map<String, Long> memTime = new HashMap<String, Long>();

	public static synchronized boolean isMemCacheValid(String id) {
		Long time = memTime.get(id);
		return time != null && System.currentTimeMillis() - time < MEM_VALIDITY;
	}

	/** The memory entry, fresh or not; null if none. */
	public static synchronized String getMemChachedJson(String id) {
		return memCache.get(id);
	}

	public static String getDiskChachedJson(String id) {
		return readFile(id);
	}

	/** Keeps json in memory; the first page is also written to disk. Empty answers are ignored. */
	public static void putCache(String id, String json, int page) {
		if (json == null || json.length() < 4) {
			return;
		}
		synchronized (CacheStore.class) {
			memCache.put(id, json);
			memTime.put(id, System.currentTimeMillis());
		}
		if (page == 1) {
			writeFile(id, json);
		}
	}

	/** Keeps json in the file named key, read back by getFileChachedJson. */
	public static void putCache(String key, String json) {
		if (json == null) {
			return;
		}
		writeFile(key, json);
	}

	public static String getFileChachedJson(String key) {
		return readFile(key);
	}

	private static File fileOf(String name) {
		return new File(AppConfig.OBJECT_CACHE_DIR + "json/", name);
	}

	private static synchronized void writeFile(String name, String json) {
		File f = fileOf(name);
		f.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static synchronized String readFile(String name) {
		File f = fileOf(name);
		if (!f.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
