/*
 * Opens MainActivity, finds the TruthFragment once its first page of three posts has loaded from
 * the test server, and checks that pull-to-refresh returns to page 1 and that a page which fails
 * to load is asked for again on the next scroll. Failure is forced by pointing the http.proxyPort
 * system property at port 1, and the property is restored after every test. A third test checks
 * that SplashActivity restores AppConfig.TOKEN from the saved user.
 */
package com.valmevik.joke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.controller.MainActivity;
import com.valmevik.joke.controller.SplashActivity;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Paging rules of the older lists: refresh keeps the first page, a failed page is asked again. */
@RunWith(AppTestRunner.class)
public class ListPagingTest {

    String port;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Read after the server has started, so tearDown can restore it after a test changes it.
        port = System.getProperty("http.proxyPort");
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", port);
    }

    TruthFragment pictures() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TruthFragment) {
                TruthFragment pics = (TruthFragment) f;
                // Waits for the first page of three posts before the test touches paging.
                UiWait.until(() -> pics.dataList.size() == 3);
                return pics;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void pullToRefreshShowsTheFirstPageAgain() {
        TruthFragment pics = pictures();
        // Pretends a second page was loaded; refreshing must bring pageNum back to 1 with the same
        // three posts.
        pics.pageNum = 2;
        pics.onRefresh(pics.lv);
        UiWait.until(() -> pics.pageNum == 1);
        assertEquals(3, pics.dataList.size());
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgain() {
        TruthFragment pics = pictures();
        // the server cannot be reached
        System.setProperty("http.proxyPort", "1");
        pics.onLastItemVisible();
        // Waits on the fragment's load task rather than on the list, since a failed load changes
        // no data.
        UiWait.until(() -> pics.currentTask.getStatus() == AsyncTask.Status.FINISHED);
        // pageNum stays 1 and the list keeps its three posts, so the next scroll asks for page 2
        // again; the footer count is kept to check its warning later.
        assertEquals(1, pics.pageNum);
        assertEquals(3, pics.dataList.size());
        int footers = pics.lv.getRefreshableView().getFooterViewsCount();

        System.setProperty("http.proxyPort", port);
        pics.onLastItemVisible();
        UiWait.until(() -> pics.currentTask.getStatus() == AsyncTask.Status.FINISHED);
        // With the server reachable the retry loads page 2.
        assertEquals(2, pics.pageNum);
        // the warning under the list is gone again
        assertEquals(footers - 1, pics.lv.getRefreshableView().getFooterViewsCount());
    }

    @Test
    public void theSavedTokenIsUsedFromTheStart() {
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(),
                DatasourceProvider.userLogin("alice@mail.example", "alice123").getUser());
        String token = AppConfig.TOKEN;
        assertNotNull(token);
        // Clearing the static token and then starting the splash screen shows that it reloads the
        // token from the saved user.
        AppConfig.TOKEN = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(token, AppConfig.TOKEN);
        // Logs out again so the saved user does not reach later tests.
        UserManager.exitLogin(RuntimeEnvironment.getApplication());
    }
}
