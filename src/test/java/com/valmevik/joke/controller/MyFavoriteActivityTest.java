/*
 * Tests the my-favourites screen: picture preview, sound playback, opening the post, removing a
 * favourite, and how the favourite time is shown. The first test publishes a post with a
 * downloaded picture and sound, marks it as a favourite, then drives the screen's row views.
 * favourite checks the server's first 100 favourites. The time test fixes the default zone and
 * restores it in finally, so later tests see the original zone.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.MyFavoriteResponseDTO;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MyFavoriteActivityTest {

    /**
     * Returns whether the post is on page 1, of size 100, of the user's favourites on the server.
     */
    private static boolean favourite(Context app, int postId) {
        for (MyFavoriteResponseDTO f : DatasourceProvider.getMyFavorite(UserManager.getToken(app), "token", 1, 100)
                .getFavorites())
            if (f.getPost().getId() == postId)
                return true;
        return false;
    }

    @Test
    public void showsPlaysOpensAndUnfavouritesMyFavourites() throws Exception {
        Context app = PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        // The downloaded files are passed as the post's picture and sound, with 4 and "" passed
        // through as given.
        NtPost post = DatasourceProvider.publishPost(app, "收藏用的段子",
                FileUtils.download("http://jokes.example/pic/p101.jpg", null),
                FileUtils.download("http://jokes.example/sound/s105.mp3", null), 4, "");
        // The post is marked as a favourite on the server before the screen loads, so it appears
        // in the first fetch.
        DatasourceProvider.favoriteNtPost(UserManager.getToken(app), "token", post.getId(), "yes");

        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        UiWait.until(() -> !a.dataList.isEmpty());
        assertEquals(post.getId(), a.dataList.get(0).getPost().getId());
        // The row is bound once and kept, because its child views carry the click listeners used
        // below.
        View row = a.adapter.getView(0, null, a.lv.getRefreshableView());

        row.findViewById(R.id.lv_pic).performClick();
        // Clicking the picture shows the gif view, and clicking that view hides it again.
        assertEquals(View.VISIBLE, a.gifImageView.getVisibility());
        a.gifImageView.performClick();
        assertEquals(View.GONE, a.gifImageView.getVisibility());

        row.findViewById(R.id.soundView).performClick();
        // The sound click starts a service in the background. Peek waits without taking it until
        // one with cmd 0 appears, then getNextStartedService takes it.
        UiWait.until(() -> {
            Intent s = shadowOf(a.getApplication()).peekNextStartedService();
            return s != null && s.getIntExtra("cmd", -1) == 0;
        });
        // The path extra of that service start must end with the post's saved sound name.
        assertTrue(shadowOf(a.getApplication()).getNextStartedService().getStringExtra("path")
                .endsWith(post.getPostSoundSaveName()));

        a.onItemClick(null, null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // On this screen xdata carries a PostListDTO, not the bare post id the comment and post
        // screens send.
        assertEquals(post.getId(), ((PostListDTO) detail.getSerializableExtra("xdata")).getPost().getId());

        a.findViewById(R.id.btn_edit_my_post).performClick();
        // Rebinding the same row after turning on edit mode brings up its cancel button.
        row = a.adapter.getView(0, row, a.lv.getRefreshableView());
        row.findViewById(R.id.btn_cancel).performClick();
        // This passes when the list is empty or its first post is a different one.
        assertFalse(!a.dataList.isEmpty() && a.dataList.get(0).getPost().getId().equals(post.getId()));
        UiWait.until(() -> a.deleteTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(favourite(app, post.getId()));
    }

    @Test
    public void anEveningFavouriteShowsItsHourOnA24HourClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Fixing the zone makes the test's formatter and the screen format the same instant with
        // the same offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            PostScreensFixture.loggedIn("alice@mail.example", "alice123");
            MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
            UiWait.until(() -> !a.dataList.isEmpty());
            int index = 0;
            // The loop scans for post 107 and assumes it is in the loaded page.
            while (a.dataList.get(index).getPost().getId() != 107)
                index++;
            View row = a.adapter.getView(index, null, a.lv.getRefreshableView());
            // HH is the 24-hour field, so an evening hour must show as, for example, 20 rather
            // than 08.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.dataList.get(index).getFavorite_date())),
                    ((TextView) row.findViewById(R.id.tv_favoriteDate)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
