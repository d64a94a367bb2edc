/*
 * Shows one post for review: its text, a picture loaded after a short delay, an optional sound
 * clip, and the author's avatar and name, all read from the PostListDTO that newInstance stores in
 * the arguments. onCreate reads that post and registers a broadcast receiver, and
 * onActivityCreated binds the views and fills them. A tap on the picture box either downloads and
 * plays the full GIF or loads the full image, both in the same overlay view, and a tap on that
 * overlay hides it again. Playback goes through AudioService with command extras, and the shared
 * WowoApplication.currentPlayingAudio marks which post is playing; the receiver clears it and
 * resets the play controls whenever the service broadcasts.
 */
package com.valmevik.joke.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.IActivity;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.utils.FileUtils;
import com.valmevik.joke.utils.WowoProgressInterface;
import com.valmevik.joke.utils.WowoUtils;
import com.valmevik.joke.views.AudioPlayingView;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.PostListDTO;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ReviewFragment extends Fragment implements View.OnClickListener {
    static final int DOWNLOAD = 1;

    /**
     * Set by clear(). A delayed ReviewImageTask checks it when it runs and skips the picture load
     * once it is true; nothing in this class sets it back to false.
     */
    boolean cancel = false;

    ImageView iv_is_gif;

    ImageView iv_play_gif;

    GifImageView gifImageView;

    View loading;

    /**
     * Created on the background thread by ReviewGifDownloader and read on the UI thread in its
     * onPostExecute and in hideGifView; it stays null until a GIF has been decoded.
     */
    GifDrawable gifDrawable;

    TextView gifProgress;

    /**
     * Clears the overlay image and stops any GIF that is running, hides both the overlay and the
     * loading view, and detaches the close listener that showGifView and showDetailImgView attach.
     * Any exception is printed and swallowed, so a call made after the fragment has left its
     * activity (getActivity() null) only logs.
     */
    private void hideGifView() {
        try {
            gifImageView.setImageDrawable(null);
            if (gifDrawable != null) {
                gifDrawable.stop();
            }
            loading.setVisibility(View.GONE);
            gifImageView.setVisibility(View.GONE);
            gifImageView.setOnClickListener(null);
            Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity()
                    .getApplicationContext(), com.valmevik.joke.R.anim.photo_animation_alpha_out);
            gifImageView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    AudioPlayingView iv_playing_indicator;

    ImageView iv_play_stop_control;

    Button reportButton;

    TextView voiceLengthTextView;

    TextView currentTimeTextView;

    View rlPicBox;

    ProgressBar progressBar;

    Activity mActivity;

    Handler handler;
    /**
     * Delay in milliseconds before the post picture starts loading; postDelayed in
     * onActivityCreated uses it.
     */
    int SLEEP_TIME = 300;
    ImageView picImageView;

    TextView usernameTextView;

    TextView postTextView;

    View lv_soundView;

    ImageView avatarImageView;

    /**
     * The post on show, read from the arguments in onCreate. It is null when there were no
     * arguments, and then the views keep their layout defaults.
     */
    PostListDTO item;

    /**
     * The post is stored under the key "xdata", and onCreate reads it back under the same key, so
     * both places must change together.
     */
    public static ReviewFragment newInstance(PostListDTO post) {
        ReviewFragment f = new ReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("xdata", post);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Registered in onCreate and unregistered in onStop. There it is nulled, so the null check
     * blocks a second unregister, and onStart registers a new one.
     */
    AudioStatusReceiver audioStatusReceiver = new AudioStatusReceiver(this);

    /**
     * Clears the shared marker first, so the next tap on this post counts as a new start. It then
     * sends command 1 to AudioService and puts the controls back to idle through restore().
     */
    final void pausePlay() {
        WowoApplication.currentPlayingAudio = null;
        Intent intent = new Intent(getActivity(), AudioService.class);
        intent.putExtra("cmd", 1);
        getActivity().startService(intent);
        restore();
    }

    /**
     * Sends command 0 with the file path to AudioService, then shows the playing indicator and
     * stop icon and hides the length label. It does not set currentPlayingAudio; the callers set
     * it before calling. The null checks are there because the views are bound only in
     * onActivityCreated.
     */
    final void startPlay(String path) {
        Intent intent = new Intent(getActivity(), AudioService.class);
        intent.putExtra("path", path);
        intent.putExtra("cmd", 0);
        getActivity().startService(intent);
        if (iv_playing_indicator != null) {
            iv_playing_indicator.setVisibility(View.VISIBLE);
        }
        if (iv_play_stop_control != null) {
            iv_play_stop_control.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_stop));
        }
        if (voiceLengthTextView != null) {
            voiceLengthTextView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Marks the page as cleared and drops the bitmap. A picture load still waiting on the handler
     * will then do nothing, but a load that ImageLoader has already started is not stopped here.
     */
    public void clear() {
        cancel = true;

        if (picImageView != null) {
            picImageView.setImageBitmap(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is not null here because onCreateView returned the inflated layout.
        usernameTextView = (TextView) getView().findViewById(R.id.tv_nickname);
        currentTimeTextView = (TextView) getView().findViewById(R.id.tv_time);
        postTextView = (TextView) getView().findViewById(R.id.tv_joke_text);
        picImageView = (ImageView) getView().findViewById(R.id.iv_joke_image);
        avatarImageView = (ImageView) getView().findViewById(R.id.iv_avatar);
        voiceLengthTextView = (TextView) getView().findViewById(R.id.tv_joke_sound_time);
        lv_soundView = getView().findViewById(R.id.lv_joke_sound);
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_icon);
        iv_playing_indicator = (AudioPlayingView) getView().findViewById(R.id.iv_playing_indicator);
        // The time label shows the current time, not the post's time. substring(0, 16) keeps the
        // date plus hours and minutes and drops ":ss".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = simpleDateFormat.format(new Date());
        currentTimeTextView.setText(now.substring(0, 16));
        iv_playing_indicator.setVisibility(View.GONE);
        iv_play_stop_control = (ImageView) getView().findViewById(R.id.iv_play_stop_control);
        rlPicBox = getView().findViewById(R.id.rl_pic_box);
        iv_is_gif = (ImageView) getView().findViewById(R.id.iv_is_gif);
        iv_play_gif = (ImageView) getView().findViewById(R.id.iv_play_gif);

        gifImageView = (GifImageView) getView().findViewById(R.id.gif_image_view);
        loading = getView().findViewById(R.id.gif_loading);

        // onClick has no case for the loading view, so its taps fall to the default branch.
        // Setting a listener still makes the view clickable, so taps do not pass through to the
        // views beneath it.
        loading.setOnClickListener(this);

        gifProgress = (TextView) loading.findViewById(R.id.progress);

        if (item != null) {
            if (item.getPost() != null) {
                NtPost post = item.getPost();
                if (post.getPostText() != null) {
                    postTextView.setText(item.getPost().getPostText());
                    postTextView.setVisibility(View.VISIBLE);
                }
                // Only a non-empty image path shows the picture box. A relative path gets the
                // media host prefixed, so "a/b.jpg" becomes the host URL followed by "a/b.jpg".
                if (post.getPostImage() != null && !post.getPostImage().equals("")) {
                    String pictureUrl = post.getPostImage();

                    if (pictureUrl != null && !pictureUrl.startsWith("http")) {
                        pictureUrl = "http://media-host.example/" + pictureUrl;
                    }
                    final String url = pictureUrl;

                    // The handler is created on the main thread, so the delayed ReviewImageTask
                    // also runs there and may touch picImageView.
                    handler = new ReviewImageHandler(this);

                    // load the picture after a short delay
                    handler.postDelayed(new ReviewImageTask(this, url), SLEEP_TIME);

                    rlPicBox.setVisibility(View.VISIBLE);
                    rlPicBox.setOnClickListener(this);
                    // The tag carries the post, so onClick can choose between the GIF download and
                    // the still-image overlay.
                    rlPicBox.setTag(item);
                    if (post.isGif()) {
                        iv_is_gif.setVisibility(View.VISIBLE);
                        iv_play_gif.setVisibility(View.VISIBLE);
                    }
                }
                // A non-zero length is shown with a trailing quote mark, so 12 becomes 12". The
                // sound row becomes visible when either a length or a sound path is present, but
                // the click listener is attached only when a sound path is present.
                if (post.getSoundLength() != null && post.getSoundLength() != 0) {
                    voiceLengthTextView.setText(post.getSoundLength() + "\"");
                    lv_soundView.setVisibility(View.VISIBLE);
                }
                if (post.getPostSound() != null && !post.getPostSound().equals("")) {
                    lv_soundView.setVisibility(View.VISIBLE);
                    String audioUrl = post.getPostSound();
                    String path = null;
                    if (audioUrl != null && !audioUrl.startsWith("http")) {
                        path = "http://media-host.example/" + audioUrl;
                    }

                    // The listener reads f.item when it is clicked and builds its own URL from it.
                    lv_soundView.setOnClickListener(new ReviewSoundClickListener(this));
                }
            }
            if (item.getAvatar() != null && !item.getAvatar().equals("")) {
                // The avatar field may hold several comma-separated paths, and only the first is
                // used. For example, "a.png,b.png" gives "a.png", which then gets the media host
                // prefix.
                String[] avatar_list = item.getAvatar().split(",");
                String avatarPath = null;
                if (avatar_list != null) {
                    if (avatar_list.length > 0) {
                        avatarPath = avatar_list[0];
                    }
                }
                if (avatarPath != null && !avatarPath.startsWith("http")) {
                    avatarPath = "http://media-host.example/" + avatarPath;
                }

                ImageLoader.getInstance().displayImage(avatarPath, avatarImageView, IActivity.avatarOptions, IActivity.listener);
            }
            if (item.getUsername() != null && !item.getUsername().equals("")) {
                usernameTextView.setText(item.getUsername());
            }
        }

        // This runs last because setThemeColor uses postTextView, which is bound above.
        setThemeColor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pic_box: {
                try {
                    Object tag = v.getTag();
                    // The catch also covers a post whose getPost() is null; the isGif() call would
                    // then throw, and the exception is only printed.
                    if (tag != null && tag instanceof PostListDTO) {
                        PostListDTO postItem = (PostListDTO) tag;
                        NtPost postDTO = postItem.getPost();
                        if (postDTO.isGif()) {
                            showGifView(postItem);
                        } else {
                            showDetailImgView(postItem);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // showGifView and showDetailImgView attach this fragment as the overlay's listener, so
            // a tap on the overlay closes it.
            case R.id.gif_image_view:
                System.out.println("close img");
                hideGifView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        item = getArguments() != null ? (PostListDTO) getArguments().getSerializable("xdata") : null;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valmevik.joke");
        // The action string must match the one onStart registers with, so that a receiver
        // registered again after onStop hears the same broadcasts.
        mActivity.registerReceiver(audioStatusReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onStop the receiver listens again.
        if (audioStatusReceiver == null) {
            audioStatusReceiver = new AudioStatusReceiver(this);
            mActivity.registerReceiver(audioStatusReceiver, new IntentFilter("com.valmevik.joke"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (audioStatusReceiver != null) {
            getActivity().unregisterReceiver(audioStatusReceiver);
            audioStatusReceiver = null;
        }
    }

    /**
     * Puts the sound controls back to idle: hides the indicator, shows the length label and sets
     * the play icon. It does nothing when there is no post. The receiver may call it before the
     * views are bound, which is why each view is checked for null.
     */
    public void restore() {
        if (item != null && item.getPost() != null) {
            NtPost post = item.getPost();

            if (item != null) {
                if (iv_playing_indicator != null) {
                    iv_playing_indicator.setVisibility(View.GONE);
                }
                if (voiceLengthTextView != null) {
                    voiceLengthTextView.setVisibility(View.VISIBLE);
                }
                if (iv_play_stop_control != null) {
                    iv_play_stop_control.setImageResource(R.drawable.ic_action_play);
                }
            }
        }
    }

    /**
     * Needs the view created and postTextView bound; both colours come from ThemeManager for the
     * current activity.
     */
    public void setThemeColor() {
        getView().findViewById(R.id.rootContent).setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        postTextView.setTextColor(ThemeManager.getFontColor(getActivity()));
    }


    /**
     * Uses the GIF overlay view for a still image. The overlay fades in and the full display image
     * loads into it through ImageLoader, and a tap on it calls hideGifView through onClick.
     */
    public void showDetailImgView(PostListDTO postItem) {
        gifImageView.setOnClickListener(this);
        gifImageView.setVisibility(View.VISIBLE);

        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), com.valmevik.joke.R.anim.photo_animation_alpha_in);
        gifImageView.startAnimation(alphaAnimation);
        ImageLoader.getInstance().displayImage(postItem.getPost().getFullDisplayPostImage(), gifImageView);
    }

    /**
     * The close listener is attached before the download starts. The download runs only when the
     * post has an image path, and the overlay stays hidden until ReviewGifDownloader succeeds; the
     * loading view shows progress in the meantime.
     */
    public void showGifView(PostListDTO postItem) {
        gifImageView.setOnClickListener(this);
        if (postItem != null) {
            if (postItem.getPost() != null) {
                NtPost post = postItem.getPost();
                if (post.getPostImage() != null) {
                    String fullGif = postItem.getPost().getFullGif();
                    new ReviewGifDownloader(this).execute(new String[]{fullGif});
                }
            }
        }
    }

    /** Handler the delayed picture load is posted on. */
    static class ReviewImageHandler extends Handler {
        /**
         * Keeps no reference to the fragment; the implicit super() call binds the handler to the
         * looper of the thread that creates it.
         */
        ReviewImageHandler(ReviewFragment f) {
        }
    }

    /** Loads the post's picture, unless the page was cleared meanwhile. */
    static class ReviewImageTask implements Runnable {
        final ReviewFragment f;
        final String url;

        ReviewImageTask(ReviewFragment f, String url) {
            this.f = f;
            this.url = url;
        }

        @Override
        public void run() {
            // Both conditions are checked when the task runs, because clear() may have been called
            // during the delay.
            if (!f.cancel && f.picImageView != null) {
                ImageLoader.getInstance().displayImage(url, f.picImageView, IActivity.options, IActivity.listener);
            }
        }
    }

    /**
     * Plays the post's sound, or stops it when it is the one playing. The file is downloaded into
     * AUDIO_CACHE_DIR first when it is not there yet.
     */
    static class ReviewSoundClickListener implements View.OnClickListener {
        final ReviewFragment f;

        ReviewSoundClickListener(ReviewFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            final PostListDTO item = f.item;
            if (item == null || item.getPost() == null) {
                return;
            }
            // A tap on the post that is already playing stops it. simpleEquals compares against
            // the shared marker, which is null when nothing is playing.
            if (item.simpleEquals(WowoApplication.currentPlayingAudio)) {
                f.pausePlay();
                return;
            }
            // The marker is set before any download. If another post is tapped while this one
            // downloads, the marker changes and onPostExecute below does not start playback.
            WowoApplication.currentPlayingAudio = item;
            String sound = item.getPost().getPostSound();
            final String url = sound.startsWith("http") ? sound : "http://media-host.example/" + sound;
            // The cache file is named by getPostSoundSaveName. When that file already exists it
            // plays directly, with no download.
            final File dest = new File(AppConfig.AUDIO_CACHE_DIR + item.getPost().getPostSoundSaveName());
            if (dest.exists()) {
                f.startPlay(dest.getAbsolutePath());
                return;
            }
            if (f.progressBar != null) {
                f.progressBar.setVisibility(View.VISIBLE);
            }
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // Returns true only when the downloaded bytes were saved to dest.
                    return FileUtils.saveBytes(FileUtils.download(url, null), dest.getPath());
                }

                @Override
                protected void onPostExecute(Boolean ok) {
                    if (f.progressBar != null) {
                        f.progressBar.setVisibility(View.GONE);
                    }
                    // If the fragment has detached, this returns before startPlay would call
                    // getActivity(); the marker is left as it was.
                    if (f.getActivity() == null) {
                        return;
                    }
                    // On success the sound plays only if this post is still the marker; otherwise
                    // the file just stays in the cache. On failure the marker is cleared, so the
                    // next tap tries again.
                    if (ok && item.simpleEquals(WowoApplication.currentPlayingAudio)) {
                        f.startPlay(dest.getAbsolutePath());
                    } else if (!ok) {
                        WowoApplication.currentPlayingAudio = null;
                    }
                }
            }.execute();
        }
    }

    /** Downloads the full GIF with its progress shown, then plays it in the overlay. */
    static class ReviewGifDownloader extends AsyncTask<String, Integer, Integer> {
        final ReviewFragment f;

        ReviewGifDownloader(ReviewFragment f) {
            this.f = f;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading view with the label at 0 percent before the background work
            // starts.
            f.loading.setVisibility(View.VISIBLE);
            f.gifProgress.setText("加载0%");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percent reported by WowoProgressInterface through publishProgress,
            // which brings it onto the UI thread.
            f.gifProgress.setText("加载" + values[0] + "%");
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                InputStream in = WowoUtils.GetStream(params[0], new WowoProgressInterface() {
                    @Override
                    public void progressStatus(int progress) {
                        publishProgress(progress);
                    }
                });
                if (in == null) {
                    return 0;
                }
                // The whole GIF is decoded here on the background thread. The task returns 1 on
                // success, and 0 when the stream is null or anything throws.
                f.gifDrawable = new GifDrawable(in);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            f.loading.setVisibility(View.GONE);
            // The overlay is shown only on success and while the fragment is attached; on failure
            // the loading view simply disappears.
            if (result == 1 && f.getActivity() != null) {
                f.gifImageView.setImageDrawable(f.gifDrawable);
                f.gifImageView.setVisibility(View.VISIBLE);
                f.gifImageView.startAnimation(AnimationUtils.loadAnimation(f.getActivity(), R.anim.photo_animation_alpha_in));
            }
        }
    }

    /**
     * On each broadcast of the registered action it clears the shared marker, whichever post was
     * playing, and resets this fragment's controls through restore().
     */
    static class AudioStatusReceiver extends BroadcastReceiver {

        final ReviewFragment reviewFragment;

        public AudioStatusReceiver(ReviewFragment adapter) {
            this.reviewFragment = adapter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WowoApplication.currentPlayingAudio = null;
            System.out.println("广播回来了 。。。。。。。。。。。。。");
            reviewFragment.restore();
        }

    }
}
