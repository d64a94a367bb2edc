package com.valmevik.joke.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;

public class MyFavoriteActivity$AudioStatusReceiver extends BroadcastReceiver {
	final MyFavoriteActivity activity;

	public MyFavoriteActivity$AudioStatusReceiver(MyFavoriteActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 0 marks playback as Playing. 1, 2 and 3 mark it Paused and clear the current audio. -1
		// (no extra) and other values change nothing.
		int statu = intent.getIntExtra("status", -1);
		switch (statu) {
		case 0:
			WowoApplication.currentPlayingState = CurrentPlayState.Playing;
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 1:
		case 2:
		case 3:
			WowoApplication.currentPlayingState = CurrentPlayState.Paused;
			WowoApplication.currentPlayingAudio = null;
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}

	}
}
