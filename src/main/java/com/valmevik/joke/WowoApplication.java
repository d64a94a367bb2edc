/*
 * Starts the app. onCreate records the singleton and lets the framework base start. It then copies
 * the package version, the manifest channel, the screen size and the saved preferences into
 * AppConfig, and loads the saved user's token. The static fields are shared state that the older
 * screens read and write directly, such as which post's sound is playing and which list the detail
 * screen pages through.
 */
package com.valmevik.joke;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.jalvibex.joke.bean.NtUser;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.global.AppFrameApplication;
import com.valmevik.joke.utils.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: the newer screens reach it through AppFrameApplication.getInstance(),
 * the older ones through getInstance() here. It also holds the older screens' shared state.
 */
public class WowoApplication extends AppFrameApplication {

	/**
	 * Set in onCreate; null before the Application is created.
	 */
	private static WowoApplication instance;

	/** The post whose sound is playing or loading; null when none. */
	public static PostListDTO currentPlayingAudio;
	/**
	 * Starts as Paused; AudioStatusReceiver updates it from the service's broadcasts.
	 */
	public static CurrentPlayState currentPlayingState = CurrentPlayState.Paused;
	/** Offline download progress text by OfflineType identifier. */
	public static Map<String, String> offlineProgressMap = new HashMap<String, String>();

	/** List the detail screen pages through (set from the list that opened it). */
	public static JOKE_TYPE type;
	/**
	 * Page of that list, starting at 1.
	 */
	public static int page = 1;
	public static JOKELIST_ORDERBY type_condition;

	/** The logged-in user, or null. */
	public NtUser user;

	public enum CurrentPlayState {
		Playing, Paused, Waiting
	}

	public static WowoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so getInstance already returns this while
		// AppFrameApplication.onCreate runs.
		instance = this;
		super.onCreate();
		initAppConfig();
	}

	/** Fills AppConfig from the device and the saved settings and user. */
	void initAppConfig() {
		AppConfig.version = getPackageInfo().versionName;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
				// A meta-data value may be stored as a number, so String.valueOf turns whatever
				// type it has into text.
				AppConfig.market = String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the channel keeps its default.
			e.printStackTrace();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppConfig.SCREENWIDTH = dm.widthPixels;
		AppConfig.SCREENHEIGHT = dm.heightPixels;
		AppConfig.AUTO_LOAD_COMMENT = SharedPreferenceUtils.getAutoLoadComment(this);
		AppConfig.FORWARD_LOAD = SharedPreferenceUtils.getForwardLoad(this);
		AppConfig.AUTO_TRANSMIT = SharedPreferenceUtils.getAutoTransmit(this);
		AppConfig.TEXTSIZE = SharedPreferenceUtils.getScaleTextSize(this);
		AppConfig.PIEXL_TEXT_SIZE = SharedPreferenceUtils.getPiexlTextSize(this);
		loadUser();
	}

	/** Loads the saved user into user and its token into AppConfig.TOKEN. */
	public void loadUser() {
		NtUser saved = UserManager.getSavedUser(this);
		// With no saved user, TOKEN stays null, which marks the logged-out state.
		AppConfig.TOKEN = saved == null ? null : saved.getToken();
	}
}
