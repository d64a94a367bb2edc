/*
 * Turns playback broadcasts into the shared play state in WowoApplication, then redraws one
 * adapter so its rows read that state again.
 */
package com.valmevik.joke.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;

/**
 * Keeps a list's play/pause icons in step with AudioService's "status" broadcasts: 0 marks
 * playback Playing; 1, 2 and 3 mark it Paused and clear the current audio.
 */
public class AudioStatusReceiver extends BroadcastReceiver {
	BaseAdapter adapter;

	public AudioStatusReceiver(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/** The list's adapter was replaced; redraw the new one. */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("status", -1)) {
		case 0:
			WowoApplication.currentPlayingState = CurrentPlayState.Playing;
			break;
		case 1:
		case 2:
		case 3:
			WowoApplication.currentPlayingState = CurrentPlayState.Paused;
			WowoApplication.currentPlayingAudio = null;
			break;
		default:
			// Any other status, or none, changes nothing and skips the redraw.
			return;
		}
		// The adapter may be null; the state is still updated.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
