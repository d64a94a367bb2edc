/*
 * Drives ReviewActivity, where a logged-in user passes, forbids or skips queued posts, and checks
 * the outcome through the server's lists of the user's posts by status. The screen loads
 * asynchronously, so tests wait with UiWait, and an After step drains pending background work
 * before the next test. A second test checks that the audio-status broadcast still reaches the
 * page after it has been stopped and restarted.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.jalvibex.joke.bean.NtPost;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKE_STATUS;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.UiWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class ReviewActivityTest {

    private static boolean listed(Context app, JOKE_STATUS status, int postId) {
        // Reads only the first page, up to 100 of the user's posts with that status.
        for (NtPost p : DatasourceProvider.getMyJokeList(UserManager.getToken(app), "token", null, status, 1, 100)
                .getPosts())
            if (p.getId() == postId)
                return true;
        return false;
    }

    private static int shownId(ReviewActivity a) {
        // currentItem indexes bagJokeListItm, the posts the screen has loaded.
        return a.bagJokeListItm.get(a.currentItem).getPost().getId();
    }

    /**
     * A review or a skip at the last post may still be loading when a test's check holds. Their
     * answers are let in here, so that none reaches the screens of the next test.
     */
    @After
    public void finishTheScreensRequests() throws Exception {
        for (int round = 0; round < 3; round++) {
            // Each round queues a marker on the serial AsyncTask executor; once it runs, every
            // task queued before it has finished, and idling the main looper then delivers their
            // results. Three rounds cover results that queue further tasks, and each wait gives up
            // after 15 s.
            CountDownLatch queued = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
            queued.await(15, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void passesAndForbidsPostsOfTheQueue() throws Exception {
        Context app = PostScreensFixture.loggedIn("alice@mail.example", "alice123");
        NtPost good = DatasourceProvider.publishPost(app, "审核测试：该通过的", null, null, 0, "");
        NtPost bad = DatasourceProvider.publishPost(app, "审核测试：不该通过的", null, null, 0, "");

        DBOperator.getInstance(app).getMyFavo();
        ReviewActivity a = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        UiWait.until(() -> a.currentFrag != null);
        // The new post need not be first in the queue, so the test skips until it shows, waiting
        // after each skip until currentItem changes.
        while (shownId(a) != good.getId()) {
            int before = a.currentItem;
            a.findViewById(R.id.lv_skipView).performClick();
            UiWait.until(() -> a.currentItem != before);
        }

        a.findViewById(R.id.lv_passView).performClick();
        // Passing moves on to the next post, the one published right after; the passed post then
        // appears among AUDITED posts and not among the favourites.
        UiWait.until(() -> shownId(a) == bad.getId());
        assertTrue(listed(app, JOKE_STATUS.AUDITED, good.getId()));
        assertFalse(DBOperator.getInstance(app).getMyFavo().containsKey(good.getId()));

        a.findViewById(R.id.lv_forbidView).performClick();
        // Forbidding is checked only on the server, by waiting until the post is listed as FAILED.
        UiWait.until(() -> listed(app, JOKE_STATUS.FAILED, bad.getId()));
    }

    @Test
    public void audioStatusStillReachesThePageAfterLeavingAndReturning() throws Exception {
        Context app = PostScreensFixture.loggedIn("alice@mail.example", "alice123");
        DatasourceProvider.publishPost(app, "审核测试：离开再回来", null, null, 0, "");
        ActivityController<ReviewActivity> controller = Robolectric.buildActivity(ReviewActivity.class).setup();
        ReviewActivity a = controller.get();
        UiWait.until(() -> a.currentFrag != null && a.currentFrag.getView() != null);
        // A full stop and restart cycle; the status receiver must still be registered afterwards.
        controller.pause().stop().restart().start().resume();

        View indicator = a.currentFrag.getView().findViewById(R.id.iv_playing_indicator);
        indicator.setVisibility(View.VISIBLE);
        // Marks the shown post as playing, then broadcasts status 1 on the app's audio action; the
        // page must clear the playing post and hide the row's indicator.
        WowoApplication.currentPlayingAudio = a.bagJokeListItm.get(a.currentItem);
        app.sendBroadcast(new Intent("com.valmevik.joke").putExtra("status", 1));
        // A condition that is already true still lets the main looper deliver the broadcast before
        // the checks.
        UiWait.until(() -> true);
        assertNull(WowoApplication.currentPlayingAudio);
        assertEquals(View.GONE, indicator.getVisibility());
    }
}
