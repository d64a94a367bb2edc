/*
 * Follows the app from its launcher activity through the splash screen to the tabbed main screen,
 * building each activity from the intent the previous one started. It ends when the jokes list
 * holds the test server's first page of 10 rows, with the newest, id 12, first.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valmevik.joke.activity.fragment.JokesFragment;
import com.valmevik.joke.bean.AllDetails;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        NewAppScreens.freshDatabase();
    }

    /** Launcher → splash → tabbed screen whose jokes tab lists the server's first page. */
    @Test
    public void launchEndsOnJokesListFromServer() {
        // The adapter is static and can survive from an earlier test; clearing it lets the wait
        // below see only a list from this launch.
        JokesFragment.listAdapter = null;
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toWelcome = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        // 3.5 seconds of looper time let the splash's delayed hand-over run; with too little, no
        // intent is started and the assertNotNull fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("splash did not hand over", toMain);
        assertEquals(MyMainActivity.class.getName(), toMain.getComponent().getClassName());

        Robolectric.buildActivity(MyMainActivity.class, toMain).setup();
        UiWait.until(() -> JokesFragment.listAdapter != null && JokesFragment.listAdapter.getCount() == 10);
        AllDetails newest = (AllDetails) JokesFragment.listAdapter.getItem(0);
        assertEquals(12, newest.getId());
    }
}
