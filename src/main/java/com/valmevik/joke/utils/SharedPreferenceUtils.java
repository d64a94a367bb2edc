/*
 * Persists the app's login credentials, cached user profile, display settings and a points counter
 * in Android SharedPreferences, through static helpers that each open a named file in private
 * mode, read or write a few keys and commit synchronously. Three files are used: the default one
 * for credentials and settings, "userinfo" for the profile written by saveUserInfo and read by
 * getSavedLoginUser, and "al" for the pt counter. Token writes and logout also keep
 * AppConfig.TOKEN and the application's user field in step with what is stored.
 */
package com.valmevik.joke.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.jalvibex.joke.bean.NtUser;

public class SharedPreferenceUtils {
	/**
	 * Name of the file shared by the credential and setting helpers; the profile and counter
	 * helpers use their own files.
	 */
	private static final String DEFAULTSHAREDNAME = "wowojoke";
	/**
	 * The key strings are public so callers can use them, and are not final; changing one leaves
	 * values stored under the old key unreachable.
	 */
	public static String KEY_username = "username";
	public static String KEY_token = "usertoken";
	public static String KEY_nikename = "nikename";
	public static String KEY_userpwd = "userpwd";
	public static String KEY_lastsynctime = "lastsynctime";
	public static String KEY_loadpicnonewifi = "loadpicnonewifi";
	public static String KEY_autoLoadComment = "autoLoadComment";
	public static String KEY_forawrdLoad = "forawrdLoad";
	public static String KEY_autoTransmit = "autoTransmit";
	public static String KEY_acceptpush = "acceptpush";
	public static String KEY_textsize = "textsize";
	public static String KEY_last_loginaccount = "lastAccount";

	/**
	 * Logout removes the token, password and username from the default file, wipes the whole
	 * "userinfo" file, then clears the in-memory token and user; the last-login account, nickname
	 * and settings are kept.
	 */
	public static void clearLoginUser(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		// Any exception is printed and swallowed, so steps after the failing one are skipped and
		// the caller is not told.
		try {
			pref.edit().remove(KEY_token).commit();
			pref.edit().remove(KEY_userpwd).commit();
			pref.edit().remove(KEY_username).commit();
			pref.edit().commit();
			clearLoginUserInfo(mContext);
			// Cleared in memory as well, since saveUserToken sets this field alongside the stored
			// token.
			AppConfig.TOKEN = null;
			
			WowoApplication.getInstance().user = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every key in "userinfo", so getSavedLoginUser afterwards finds id -1 and returns
	 * null.
	 */
	public static void clearLoginUserInfo(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		try {
			pref.edit().clear().commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the commit result, true when the emptied file was written, after which
	 * getSpendPoints returns 0.
	 */
	public static boolean clearSpendPoints(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"al", Context.MODE_PRIVATE);
		return pref.edit().clear().commit();
	}
	
	/**
	 * Defaults to true when the setting has never been saved, as do auto transmit, push and
	 * loading pictures without Wi-Fi; forward load defaults to false.
	 */
	public static boolean getAutoLoadComment(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_autoLoadComment, true);
	}

	public static boolean getAutoTransmit(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_autoTransmit, true);
	}

	public static boolean getEnnablePush(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_acceptpush, true);
	}

	public static boolean getForwardLoad(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_forawrdLoad, false);
	}

	/**
	 * Returns an empty string rather than null when no account was saved, unlike the username,
	 * nickname, token and password getters.
	 */
	public static String getLastLoginUserAccount(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_last_loginaccount, "");
	}

	/**
	 * 0 means no sync time was ever saved; saveLastSyncTime stores the wall-clock time in
	 * milliseconds.
	 */
	public static long getLastSyncTime(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getLong(KEY_lastsynctime, 0);
	}

	public static boolean getLoadPicNoneWifi(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_loadpicnonewifi, true);
	}
	/**
	 * Without a context it falls back to AppConfig.PIEXL_TEXT_SIZE, so it can be called before a
	 * context exists.
	 */
	public static float getPiexlTextSize(Context mContext){
		if(mContext==null){
			return AppConfig.PIEXL_TEXT_SIZE;
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		// The stored value is a size code written by saveTextSize, not a pixel size; 101 is
		// assumed when none is stored.
		int textsize = pref.getInt(KEY_textsize, 101);
		float pixtext=0f;
		// Codes 100, 101 and 102 select the text_min, text_mid and text_max dimensions; for
		// example saveTextSize(102) makes this return the pixel size of text_max.
		switch (textsize) {
		case 100:
			pixtext = mContext.getResources().getDimensionPixelSize(R.dimen.text_min);
			break;
		case 101:
			pixtext = mContext.getResources().getDimensionPixelSize(R.dimen.text_mid);
			break;
		case 102:
			pixtext = mContext.getResources().getDimensionPixelSize(R.dimen.text_max);
			break;
		// Any other stored code falls back to the middle size rather than failing.
		default:
			pixtext = mContext.getResources().getDimensionPixelSize(R.dimen.text_mid);
			break;
		}
		return pixtext;
	}

	/**
	 * 获取已经登陆保存过的用户信息
	 */
	public static NtUser getSavedLoginUser(Context mContext) {
		// Missing keys get defaults: null strings, 0 for numbers, and -1 for id, which marks that
		// no profile was saved.
		SharedPreferences pref = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		NtUser user = new NtUser();
		user.setAvatar(pref.getString("avatar", null));
		user.setSignature(pref.getString("sign", null));
		user.setToken(pref.getString("token", null));
		user.setUsername(pref.getString("username", null));
		user.setGender(pref.getInt("gender", 0));
		user.setPoints(pref.getInt("points",0));
		user.setId(pref.getInt("id", -1));
		user.setProvinceOrCityId(pref.getInt("ppid", 0));
		user.setRegdate(pref.getLong("regdate", 0));

		// A profile counts as logged in only with both an id and a token; otherwise null is
		// returned and the application user is cleared, so this call also refreshes that shared
		// field.
		if (user.getId() == -1 || user.getToken() == null) {
			WowoApplication.getInstance().user = null;
			user = null;
		} else {
			WowoApplication.getInstance().user = user;
		}
		return user;
	}

	/**
	 * Returns the raw size code (100, 101 or 102), not pixels; see getPiexlTextSize.
	 */
	public static int getScaleTextSize(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getInt(KEY_textsize, 101);
	}
	
	/**
	 * Reads the running total kept by increSpendPoints, 0 when none is stored or after
	 * clearSpendPoints.
	 */
	public static int getSpendPoints(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"al", Context.MODE_PRIVATE);
		return pref.getInt("pt", 0);
	}
	
	public static String getUUID(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getString("uuid", null);
	}

	public static String getUserName(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_username, null);
	}

	public static String getUserNickname(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_nikename, null);
	}

	public static String getUserToken(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_token, null);
	}

	public static String getUserpwd(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_userpwd, null);
	}
	
	/**
	 * Adds to the stored total by reading, adding and writing back; for example a stored 5 and
	 * points 3 give 8, and a negative points value lowers it.
	 */
	public static void increSpendPoints(Context mContext, int points) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"al", Context.MODE_PRIVATE);
		int pt = pref.getInt("pt", 0);
		pt +=points;
		pref.edit().putInt("pt", pt).commit();
	}

	public static void saveAutoLoadComment(Context mContext, boolean auto) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(KEY_autoLoadComment, auto).commit();

	}

	public static void saveAutoTransmit(Context mContext, boolean auto) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(KEY_autoTransmit, auto).commit();
	}

	public static void saveEnnablePush(Context mContext, boolean ennable) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(KEY_acceptpush, ennable).commit();
	}

	public static void saveForwardLoad(Context mContext, boolean loadDetail) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(KEY_forawrdLoad, loadDetail).commit();
	}

	/**
	 * A null account is ignored, leaving any earlier value in place, so this cannot be used to
	 * clear it; the other null-guarded setters behave the same way.
	 */
	public static void saveLastLoginUserAccount(Context mContext, String account) {
		if (account == null) {
			return;
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_last_loginaccount, account).commit();
	}

	/**
	 * Stores the current time, not a caller-supplied one, so it should be called once a sync has
	 * finished.
	 */
	public static void saveLastSyncTime(Context mContext) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putLong(KEY_lastsynctime, System.currentTimeMillis())
				.commit();
	}

	public static void saveLoadPicNoneWifi(Context mContext, boolean loadNoneWifi) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(KEY_loadpicnonewifi, loadNoneWifi).commit();
	}

	public static void saveNikename(Context mContext, String nikename) {
		if (nikename == null) {
			return;
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_nikename, nikename).commit();
	}

	/**
	 * Expects one of the codes 100, 101 or 102; any other value is stored as given and read back
	 * as the middle size.
	 */
	public static void saveTextSize(Context mContext, int scaleType) {
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putInt(KEY_textsize, scaleType).commit();
	}

	/**
	 * Same effect as saveUserToken: sets AppConfig.TOKEN first and then stores the token in the
	 * default file.
	 */
	public static void saveToken(Context mContext, String token) {
		if (token == null) {
			return;
		}
		AppConfig.TOKEN = token;
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_token, token).commit();
	}
	
	public static void saveUUID(Context mContext, String uuid) {
		if (uuid == null) {
			return;
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString("uuid", uuid).commit();
	}

	/**
	 * Users without a token are not saved, which matches getSavedLoginUser treating a missing
	 * token as logged out.
	 */
	public static void saveUserInfo(Context mContext, NtUser user) {
		if (user == null || user.getToken() == null) {
			return;
		}
		SharedPreferences pref = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		pref.edit().putString("avatar", user.getAvatar())
				.putString("sign", user.getSignature())
				.putString("token", user.getToken())
				.putString("username", user.getUsername())
				.putInt("gender", user.getGender())
				.putInt("id", user.getId())
				.putInt("points", user.getPoints())
				.putInt("ppid", user.getProvinceOrCityId())
				.putLong("regdate", user.getRegdate())
				.commit();
		// The token is also written to the default file and to AppConfig.TOKEN, so getUserToken
		// matches the saved profile.
		saveUserToken(mContext, user.getToken());
	}

	public static void saveUserToken(Context mContext, String token) {
		if (token == null) {
			return;
		}
		AppConfig.TOKEN = token;
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_token, token).commit();
	}

	public static void saveUsername(Context mContext, String username) {
		if (username == null) {
			return;
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_username, username).commit();
	}

	public static void saveUserpwd(Context mContext, String userpwd) {
		if (userpwd == null) {
			return;
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				DEFAULTSHAREDNAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_userpwd, userpwd).commit();
	}

}
