/*
 * Keeps answers by id in two static maps, one for the text and one for when it was stored, both
 * guarded by the class lock; file reads and writes use the same lock. Only isMemCacheValid looks
 * at freshness: stale entries stay readable through getMemChachedJson, and disk copies through the
 * disk and file getters.
 */
package com.valmevik.joke.core;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.utils.FileUtils;

import java.io.File;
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
		// Fresh means stored less than 300000 ms ago. An entry put 4 minutes ago is valid, one put
		// 6 minutes ago is not, though getMemChachedJson still returns it.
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
		// Answers shorter than four characters, such as "{}" or "[]", are treated as empty and
		// neither kept nor written.
		if (json == null || json.length() < 4) {
			return;
		}
		synchronized (CacheStore.class) {
			memCache.put(id, json);
			memTime.put(id, System.currentTimeMillis());
		}
		// Only page 1 reaches disk, so after a restart only the first page of each list is
		// available from disk.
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
		// Both putCache forms write into this one json folder, so ids and keys share a single file
		// namespace.
		return new File(AppConfig.OBJECT_CACHE_DIR + "json/", name);
	}

	private static synchronized void writeFile(String name, String json) {
		try {
			FileUtils.saveBytes(json.getBytes("UTF-8"), fileOf(name).getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static synchronized String readFile(String name) {
		File f = fileOf(name);
		if (!f.exists()) {
			return null;
		}
		try {
			return new String(FileUtils.readBytes(f), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
