package com.valmevik.joke.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmevik.joke.WowoApplication;

/**
 * Passes AudioService broadcasts to the fragment. Each broadcast clears the playing marker and
 * resets the fragment's sound controls.
 */
public class ReviewFragment$AudioStatusReceiver extends BroadcastReceiver {

    final ReviewFragment reviewFragment;

    public ReviewFragment$AudioStatusReceiver(ReviewFragment adapter) {
        this.reviewFragment = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WowoApplication.currentPlayingAudio = null;
        System.out.println("广播回来了 。。。。。。。。。。。。。");
        reviewFragment.restore();
    }

}
