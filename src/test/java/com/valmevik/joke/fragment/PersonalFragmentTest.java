/*
 * Opens MainActivity, switches to the me tab and finds PersonalFragment, then checks where each
 * row leads, logged out and logged in. Logged out, the favourite and user rows send to
 * LoginActivity and the write row shows a dialog; logged in, the rows open the account, favourites
 * and publish screens. The server is started once for the class so the app can fetch its online
 * parameters at start, and every test begins logged out. The lottery test follows the row into
 * LotteryActivity and checks the loaded page and its loading dialog.
 */
package com.valmevik.joke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmevik.joke.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.valmevik.joke.R;
import com.valmevik.joke.controller.AccountActivity;
import com.valmevik.joke.controller.LoginActivity;
import com.valmevik.joke.controller.LotteryActivity;
import com.valmevik.joke.controller.MainActivity;
import com.valmevik.joke.controller.MyFavoriteActivity;
import com.valmevik.joke.controller.OfflineActivity;
import com.valmevik.joke.controller.PublishActivity;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab of the older version, logged out and logged in. */
@RunWith(AppTestRunner.class)
public class PersonalFragmentTest {

    ActivityController<MainActivity> controller;
    MainActivity main;
    PersonalFragment personal;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the app starts, so that its online parameters can be fetched
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Clears any saved login so each test starts logged out; the logged-in tests save their
        // own user.
        UserManager.exitLogin(RuntimeEnvironment.getApplication());
    }

    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        // If several PersonalFragments are listed, the last one wins; if none is, personal keeps
        // its old value.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                personal = (PersonalFragment) f;
            }
        }
    }

    String text(int id) {
        // Reads through the fragment's view, so open must have run first.
        return ((TextView) personal.getView().findViewById(id)).getText().toString();
    }

    String nextActivity() {
        // Each call takes the next started activity off the queue, so every check must directly
        // follow its click.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutSendsToLogin() {
        open();
        assertEquals("未登录", text(R.id.nickName));
        assertEquals("当前版本：" + AppConfig.version, text(R.id.currentversion));

        personal.getView().findViewById(R.id.myFavoriteBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity());
        personal.getView().findViewById(R.id.UserlayoutLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity());
        // writing asks to log in first
        personal.getView().findViewById(R.id.cacheBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        personal.getView().findViewById(R.id.offline).performClick();
        // Offline reading opens even when logged out.
        assertEquals(OfflineActivity.class.getName(), nextActivity());

        // The night mode button toggles the label, so a second press brings back the first text.
        String mode = text(R.id.dayNight);
        personal.getView().findViewById(R.id.nightModeBtn).performClick();
        assertTrue(!mode.equals(text(R.id.dayNight)));
        personal.getView().findViewById(R.id.nightModeBtn).performClick();
        assertEquals(mode, text(R.id.dayNight));

        personal.getView().findViewById(R.id.appUpdateBtn).performClick();
        // The update check ends in a toast naming the current version.
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains(AppConfig.version));
    }

    @Test
    public void loggedInShowsTheSavedUserAndOpensTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.saveUserInfo(app, DatasourceProvider.userLogin("alice@mail.example", "alice123").getUser());
        open();
        assertEquals("alice", text(R.id.nickName));
        assertTrue(text(R.id.credit).startsWith("积分："));
        // After login, AppConfig.TOKEN holds the same token as the saved user.
        assertEquals(AppConfig.TOKEN, UserManager.getSavedUser(app).getToken());

        personal.getView().findViewById(R.id.UserlayoutLogin).performClick();
        assertEquals(AccountActivity.class.getName(), nextActivity());
        personal.getView().findViewById(R.id.myFavoriteBtn).performClick();
        assertEquals(MyFavoriteActivity.class.getName(), nextActivity());
        personal.getView().findViewById(R.id.cacheBtn).performClick();
        assertEquals(PublishActivity.class.getName(), nextActivity());
    }

    /** The server's online parameters show 活动抽奖, which opens the server's lottery page. */
    @Test
    public void lotteryRowOpensTheConfiguredLotteryPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the online parameters have arrived with this build's market in the markets
        // list, before the tab is opened.
        UiWait.until(() -> MobclickAgent.getConfigParams(app, "markets").contains(AppConfig.market));
        open();
        View lottery = personal.getView().findViewById(R.id.lottery);
        assertEquals(View.VISIBLE, lottery.getVisibility());
        lottery.performClick();
        // The started intent is turned into a real LotteryActivity so that the load of its WebView
        // can be read.
        LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The lottery address names the lottery and the app and must answer 200 from the test
        // server.
        assertTrue(url, url.startsWith("http://jokes.example/lottery/index.html?lotteryName=newyear&appid="));
        assertTrue(url, url.endsWith("&appname=wowojoke"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // A loading dialog shows until the page finishes; calling onPageFinished on the page's
        // client dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
