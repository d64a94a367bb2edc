/*
 * Lists sound posts through BaseFragment, set to the SOUND type, and plays one at a time through
 * AudioService. A tap on a row's audio area works as a toggle: the post in
 * WowoApplication.currentPlayingAudio stops, and any other post becomes current and plays from the
 * audio cache, after SoundDownloadTask has downloaded it if it is missing. Play and pause also
 * record currentPlayingState and redraw the list through the adapter. A receiver created in
 * onViewCreated and unregistered in onDestroyView passes audio status broadcasts to the adapter.
 */
package com.valmevik.joke.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.AudioStatusReceiver;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.utils.FileUtils;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class SoundFragment extends BaseFragment implements AudioService.OnAudioCallBack {

    /**
     * The type and an empty list are set here so that BaseFragment has them before any view is
     * built.
     */
    public SoundFragment(){
        this.type = JOKE_TYPE.SOUND;
        this.dataList = new ArrayList<PostListDTO>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears the marker, records Paused, sends command 1 to AudioService and redraws the rows so
     * no row shows as playing.
     */
    final void pausePlay() {
        WowoApplication.currentPlayingAudio = null;
        WowoApplication.currentPlayingState = CurrentPlayState.Paused;
        Intent intent = new Intent(getActivity(), AudioService.class);
        intent.putExtra("cmd", 1);
        getActivity().startService(intent);
        adapter.notifyDataSetChanged();
    }

    /**
     * Records Playing, sends command 0 with the path and logs an analytics event. It does not
     * redraw the list, so callers call notifyDataSetChanged themselves.
     */
    final void startPlay(String path) {
        WowoApplication.currentPlayingState = CurrentPlayState.Playing;
        Intent intent = new Intent(getActivity(), AudioService.class);
        intent.putExtra("path", path);
        intent.putExtra("cmd", 0);
        getActivity().startService(intent);
        MobclickAgent.onEvent(getActivity(), "012");
    }

    AudioStatusReceiver audioStatusReceiver = null;
    @Override
    public void onAudioStart() {
        System.out.println("================WowoApplication.audioCallBack=========================== ");

    }

    @Override
    public void onAudioStop() {
        System.out.println("================WowoApplication.audioCallBack=========================== ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valmevik.joke");

        // The receiver gets the adapter rather than this fragment. Each onViewCreated registers a
        // new receiver, and onDestroyView unregisters it.
        audioStatusReceiver = new AudioStatusReceiver(adapter);
        getActivity().registerReceiver(audioStatusReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch then handles only the audio
        // area.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_audio_clickbg:{
                try {
                    Object objectTag = v.getTag();
                    if (objectTag != null && objectTag instanceof PostListDTO) {
                        final PostListDTO item = (PostListDTO) objectTag;
                        if(item.simpleEquals(WowoApplication.currentPlayingAudio)){
                            pausePlay();
                            return;
                        }else{
                            // The marker is set before any download, so a later tap on another row
                            // while this one downloads takes over, and the finished download then
                            // does not play.
                            WowoApplication.currentPlayingAudio = item;
                        }
                        String audioFileName = item.getPost().getPostSoundSaveName();
                        File f = new File(AppConfig.AUDIO_CACHE_DIR + audioFileName);
                        if(f.exists()){
                            startPlay(f.getAbsolutePath());
                            adapter.notifyDataSetChanged();
                        }else{
                            // The task uses the item passed to its constructor; the array given to
                            // execute is not read.
                            new SoundDownloadTask(this, item).execute(new PostListDTO[]{item});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check covers a view that is destroyed before onViewCreated has set the receiver.
        if (audioStatusReceiver != null) {
            getActivity().unregisterReceiver(audioStatusReceiver);
        }
    }

    /**
     * Downloads the post's sound into AUDIO_CACHE_DIR, then plays it if the user has not picked
     * another sound meanwhile. The row shows its loading state until then.
     */
    static class SoundDownloadTask extends AsyncTask<PostListDTO, Integer, String> {
        final SoundFragment f;
        final PostListDTO item;

        SoundDownloadTask(SoundFragment f, PostListDTO item) {
            this.f = f;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            // Marks the row as loading so the redraw shows its loading state until onPostExecute
            // clears it.
            f.adapter.putAudioLoading(item);
            f.adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(PostListDTO... params) {
            File dest = new File(AppConfig.AUDIO_CACHE_DIR + item.getPost().getPostSoundSaveName());
            byte[] sound = FileUtils.download(item.getPost().getPostSoundFullURL(), null);
            // Returns the saved file's path, or null when saving fails.
            return FileUtils.saveBytes(sound, dest.getPath()) ? dest.getAbsolutePath() : null;
        }

        @Override
        protected void onPostExecute(String path) {
            // The loading mark is cleared and the list redrawn even when the fragment has
            // detached; only playback and the toast need the activity.
            f.adapter.clearAudioLoading(item);
            if (f.getActivity() != null) {
                if (path != null) {
                    // The sound plays only if this post is still the marker, so a newer tap wins.
                    if (item.simpleEquals(WowoApplication.currentPlayingAudio)) {
                        f.startPlay(path);
                    }
                } else {
                    // A failed download clears the marker, so the row is no longer current and the
                    // next tap starts a fresh download.
                    WowoApplication.currentPlayingAudio = null;
                    BeautifulToast.showToast(f.getActivity(), "声音加载失败");
                }
            }
            f.adapter.notifyDataSetChanged();
        }
    }
}
