/*
 * Calls AudioService's onStartCommand directly with cmd extras, 0 to play the file at path and 1
 * to stop, and reads the status of the last broadcast it sent. ShadowMediaPlayer supplies fake
 * media, so playback runs in looper time. Status 2 follows the end of playback, 1 a stop on
 * request and 3 a file that cannot be played. A third test drives AudioStatusReceiver alone: it
 * clears the playing post, sets the state to Paused and redraws only the adapter set last.
 */
package com.valmevik.joke.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ArrayAdapter;

import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;
import com.valmevik.joke.support.AppTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** AudioService plays a file and reports the end of playback; AudioStatusReceiver follows it. */
@RunWith(AppTestRunner.class)
public class AudioServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<AudioService> command(ServiceController<AudioService> c, Intent i) {
        // Called directly on the created service, so each command runs at once on the test thread.
        c.get().onStartCommand(i, 0, 1);
        return c;
    }

    private int lastStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast counts; -1 means it carried no status, and an empty list
        // throws.
        return sent.get(sent.size() - 1).getIntExtra("status", -1);
    }

    @Test
    public void playsToTheEndAndStopsOnRequest() throws Exception {
        File f = File.createTempFile("sound", ".mp3");
        // The fake player treats this path as 1000 ms long, so idling 2 s plays it through to the
        // end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<AudioService> c = Robolectric.buildService(AudioService.class).create();

        command(c, new Intent().putExtra("cmd", 0).putExtra("path", f.getAbsolutePath()));
        // Playback has started by the time the play command returns.
        assertEquals(true, c.get().player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At the end of playback the service drops its player and broadcasts 2.
        assertNull(c.get().player);
        assertEquals(2, lastStatus());

        // A second play followed by cmd 1 drops the player at once and broadcasts 1.
        command(c, new Intent().putExtra("cmd", 0).putExtra("path", f.getAbsolutePath()));
        command(c, new Intent().putExtra("cmd", 1));
        assertNull(c.get().player);
        assertEquals(1, lastStatus());
    }

    @Test
    public void unplayableFileReportsFailure() {
        // The fake player throws an IOException when this path is set as source; the service then
        // has no player and reports 3.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/no/such.mp3"), new IOException("missing"));
        ServiceController<AudioService> c = Robolectric.buildService(AudioService.class).create();
        command(c, new Intent().putExtra("cmd", 0).putExtra("path", "/no/such.mp3"));
        assertNull(c.get().player);
        assertEquals(3, lastStatus());
    }

    @Test
    public void receiverMarksPlaybackEndedAndRedrawsTheNewAdapter() {
        PostListDTO dto = new PostListDTO();
        dto.setPost(new NtPost());
        WowoApplication.currentPlayingAudio = dto;
        WowoApplication.currentPlayingState = CurrentPlayState.Playing;
        // One counter per adapter; setAdapter replaces the one given to the constructor, so only
        // the second is notified, 0 and 1.
        final int[] redrawn = new int[2];
        BaseAdapter first = counting(redrawn, 0);
        AudioStatusReceiver receiver = new AudioStatusReceiver(first);
        receiver.setAdapter(counting(redrawn, 1));

        receiver.onReceive(app, new Intent("com.valmevik.joke").putExtra("status", 2));

        assertNull(WowoApplication.currentPlayingAudio);
        assertEquals(CurrentPlayState.Paused, WowoApplication.currentPlayingState);
        assertEquals(0, redrawn[0]);
        assertEquals(1, redrawn[1]);
    }

    private BaseAdapter counting(final int[] counts, final int index) {
        return new ArrayAdapter<String>(app, 0) {
            // Counts calls instead of redrawing, so the test can see which adapter the receiver
            // notified.
            @Override
            public void notifyDataSetChanged() {
                counts[index]++;
            }
        };
    }
}
