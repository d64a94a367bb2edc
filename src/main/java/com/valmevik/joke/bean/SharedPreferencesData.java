/*
 * Static helpers over one private SharedPreferences file that persist a first-launch flag, a
 * launch counter and a nickname click counter. Each call reopens the file by name, so this class
 * keeps no state of its own.
 */
package com.valmevik.joke.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesData {
		private static final String DEFAULT_SHAREDNAME = "ValmeVik_Artsign";
		private static final String KEY_FirstStart = "FirstStart";
		private final static String  START_TIME = "Start_Time";



    /**
     * 持久存储用户点击昵称的次数
     */
    public  static final String  NAME_CLICK_TIME = "Name_Click_Time";

		/* 验证是不是第一次启动app*/
		public  static  boolean  getFirstStart(Context context){
			SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SHAREDNAME, Context.MODE_PRIVATE);
			// An absent key yields true, so a fresh install reports a first start until
			// setFirstStart has written false once.
			boolean isFirst = preferences.getBoolean(KEY_FirstStart, true);
			return isFirst;
		}
		/*app启动一次之后  就不是第一次*/
		public static void  setFirstStart(Context context){
			SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SHAREDNAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(KEY_FirstStart,false);
			// commit writes synchronously before returning, so the flag is on disk before the
			// caller goes on; its boolean result is not passed back.
			edit.commit();
		}
		/*统计app的累计启动次数*/
		public  static int getStartTimes(Context context){
			SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SHAREDNAME, Context.MODE_PRIVATE);
			int times = preferences.getInt(START_TIME, 0);
			return times;
		}
		/**
		 * Stores the given total as it is; counting one more launch means reading getStartTimes,
		 * adding one and writing it back, so 4 becomes 5.
		 */
		public static  void setStartTimes(Context context,int times){
			SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SHAREDNAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(START_TIME, times);
			edit.commit();
		}



    /**
     * 读取持久存储的昵称点击次数
     */
    public static int getNameClickTimes(Context context){
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SHAREDNAME, Context.MODE_PRIVATE);
        int times = preferences.getInt(NAME_CLICK_TIME, 0);
        return times;
    }
    public static  void setNameClickTimes(Context context,int times){
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SHAREDNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(NAME_CLICK_TIME, times);
        edit.commit();
    }
	}
