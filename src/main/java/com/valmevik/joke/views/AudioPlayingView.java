/*
 * Animates an ImageView by cycling three drawables every DELAY ms while the view is visible. run
 * shows the next frame and sends message 1, and the handler then reschedules run on the main
 * looper. The loop therefore continues only while getVisibility reports VISIBLE.
 */
package com.valmevik.joke.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valmevik.joke.R;

public class AudioPlayingView extends ImageView implements Runnable {

	int[] rsArray = null;
	Handler handler = null;
	// 每250ms更新一张图片
	public static final long DELAY = 250L;
	
	int counter = 0;
	
	public AudioPlayingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rsArray = new int[]{R.drawable.ic_audio_play_1,R.drawable.ic_audio_play_2,R.drawable.ic_audio_play_3};
		handler = new PlayingHandler(this);
	}
	
	@Override
	public void run() {
		// The frame index cycles 1, 2, 0: counter 1 shows the second drawable and counter 3 shows
		// the first, so a full cycle takes 750 ms.
		counter++;
		setImageResource(rsArray[counter % 3]);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void setVisibility(int visibility) {
		// The super call comes first so that the handler's visibility check already sees the new
		// state. Because of this, hiding the view also keeps a message already in flight from
		// requeuing run.
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			startPlay();
		} else {
			stopPlay();
		}
	}
	
	public void startPlay(){
		handler.sendEmptyMessage(1);
	}
	
	public void stopPlay(){
		handler.removeCallbacks(this);
	}

	/**
	 * Message 1 queues the next frame DELAY ms later while the view is visible. A frame already
	 * queued is replaced, so repeated starts keep a single chain.
	 */
	static class PlayingHandler extends Handler {
		final AudioPlayingView view;

		PlayingHandler(AudioPlayingView view) {
			super(Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && view.getVisibility() == View.VISIBLE) {
				removeCallbacks(view);
				postDelayed(view, DELAY);
			}
		}
	}

}
