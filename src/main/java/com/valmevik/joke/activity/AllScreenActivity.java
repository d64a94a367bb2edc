/*
 * Full-screen player for a video path passed in the gifpath intent extra. findViews reads the
 * path, setupLayout finds the views, and initEvents starts playback, so initEvents depends on both
 * having run first. A spinner shows until the player is prepared. The activity closes when
 * playback completes or the back area is tapped.
 */
package com.valmevik.joke.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.valmevik.joke.R;
import com.valmevik.joke.base.activity.TempSherlockFragmentActivity;

public class AllScreenActivity extends TempSherlockFragmentActivity {
    ProgressBar progressBar;
    private VideoView videoView;
    private LinearLayout backLayout;
    private String gifPath = "";

    @Override
    protected void initData() {
        setContentView(R.layout.all_screen_layout);
    }

    @Override
    protected void setupLayout() {
        videoView = (VideoView) findViewById(R.id.vv_video);
        progressBar = (ProgressBar) findViewById(R.id.pb_video_wait);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    protected void initTitleBar() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        // The spinner stays visible until onPrepared hides it below.
        progressBar.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.requestFocus();
        videoView.setVideoPath(gifPath);
        videoView.start();
        // Returning false leaves the error unhandled, so Android then calls the completion
        // listener and the activity finishes.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    @Override
    protected void findViews() {
        gifPath = getIntent().getStringExtra("gifpath");
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void releaseResources() {
        // Drops the view reference and asks for garbage collection; any later use of videoView in
        // this activity would see null.
        videoView = null;
        System.gc();
    }

}
