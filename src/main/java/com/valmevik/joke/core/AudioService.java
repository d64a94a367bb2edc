/*
 * Runs a single MediaPlayer. Each play command releases the current player before starting a new
 * one. Every way playback ends releases the player and broadcasts one status, so listeners can
 * reset their icons.
 */
package com.valmevik.joke.core;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays one local audio file at a time. Extra "cmd" 0 plays the file at "path", 1 stops. When
 * playback stops it broadcasts action "com.valmevik.joke" with int "status": 1 stopped on
 * request, 2 completed, 3 failed.
 */
public class AudioService extends Service {

	public static final String ACTION = "com.valmevik.joke";

	MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing cmd gives -1, and nothing happens.
		int cmd = intent == null ? -1 : intent.getIntExtra("cmd", -1);
		if (cmd == 0) {
			play(intent.getStringExtra("path"));
		} else if (cmd == 1) {
			release();
			sendStatus(1);
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private void play(String path) {
		release();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
				sendStatus(2);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				sendStatus(3);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and send status 2.
				return true;
			}
		});
		try {
			player.setDataSource(path);
			// prepare blocks until the file is ready; a bad path throws and is reported as status
			// 3.
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			sendStatus(3);
		}
	}

	private void release() {
		if (player != null) {
			try {
				// A failure here is only logged, and player is cleared either way, so the next
				// play starts fresh.
				player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player = null;
		}
	}

	private void sendStatus(int status) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("status", status);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * Told when AudioService starts or stops playing.
	 */
	public interface OnAudioCallBack {
		void onAudioStart();

		void onAudioStop();
	}
}
