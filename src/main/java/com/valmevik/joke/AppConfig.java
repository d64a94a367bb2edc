/*
 * Holds process-wide static settings: storage folders built from the external storage root,
 * display and reading preferences, and session values. The defaults here stand until
 * WowoApplication.initAppConfig overwrites them at start.
 */
package com.valmevik.joke;

import android.os.Environment;

/**
 * Static configuration of the older screens (controller.*, fragment.*, core.DatasourceProvider).
 * The values that depend on the device or on saved settings are filled in by WowoApplication at
 * start.
 */
public class AppConfig {

	/** Token of the logged-in user, sent with list requests; null when logged out. */
	public static String TOKEN;

	/** Version name of the app, shown on the personal page. */
	public static String version;
	/** Distribution channel (manifest meta-data UMENG_CHANNEL). */
	public static String market = "";
	/** Version that gets the mock picture list in the markets of marketsTest; null: none. */
	public static String testVersion;
	public static String marketsTest;

	/** Root of the external storage; PublishActivity keeps a picked picture's path from here on. */
	public static final String ROOT_CACHD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * These paths are joined once, when the class loads, so assigning ROOT_DIR later leaves the
	 * cache, audio and favourite folders under the first root.
	 */
	public static String ROOT_DIR = ROOT_CACHD_DIR + "/wowojoke/";
	public static String OBJECT_CACHE_DIR = ROOT_DIR + "cache/";
	public static String AUDIO_CACHE_DIR = ROOT_DIR + "audio/";
	public static String MY_FAVO_DIR = ROOT_DIR + "myfavo/";

	/** Version of joke.db; the same file is opened by dao.DBOperator with version 1. */
	public static int DATA_BASE_VERSION = 1;

	/**
	 * Defaults that initAppConfig replaces with the saved settings.
	 */
	public static boolean AUTO_LOAD_COMMENT = true;
	public static boolean FORWARD_LOAD = true;
	public static boolean AUTO_TRANSMIT = false;

	/** 100 small, 101 middle, 102 large. */
	public static int TEXTSIZE = 101;
	public static float PIEXL_TEXT_SIZE = 16f;

	/**
	 * Fallback size in pixels until initAppConfig reads the display metrics.
	 */
	public static int SCREENWIDTH = 480;
	public static int SCREENHEIGHT = 800;

	/** File the publish screen records the sound to. */
	public static String getAudioFullPath() {
		// The same fixed name on every call, so each recording overwrites the previous one.
		return AUDIO_CACHE_DIR + "record.mp3";
	}
}
