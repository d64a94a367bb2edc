package com.valmevik.joke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.controller.AccountActivity;
import com.valmevik.joke.controller.LoginActivity;
import com.valmevik.joke.controller.MainActivity;
import com.valmevik.joke.controller.MyFavoriteActivity;
import com.valmevik.joke.controller.OfflineActivity;
import com.valmevik.joke.controller.PublishActivity;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;

import org.junit.Before;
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

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        UserManager.exitLogin(RuntimeEnvironment.getApplication());
    }

    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                personal = (PersonalFragment) f;
            }
        }
    }

    String text(int id) {
        return ((TextView) personal.getView().findViewById(id)).getText().toString();
    }

    String nextActivity() {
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
        assertEquals(OfflineActivity.class.getName(), nextActivity());

        String mode = text(R.id.dayNight);
        personal.getView().findViewById(R.id.nightModeBtn).performClick();
        assertTrue(!mode.equals(text(R.id.dayNight)));
        personal.getView().findViewById(R.id.nightModeBtn).performClick();
        assertEquals(mode, text(R.id.dayNight));

        personal.getView().findViewById(R.id.appUpdateBtn).performClick();
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains(AppConfig.version));
    }

    @Test
    public void loggedInShowsTheSavedUserAndOpensTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.saveUserInfo(app, DatasourceProvider.userLogin("alice@mail.example", "alice123").getUser());
        open();
        assertEquals("alice", text(R.id.nickName));
        assertTrue(text(R.id.credit).startsWith("积分："));
        assertEquals(AppConfig.TOKEN, UserManager.getSavedUser(app).getToken());

        personal.getView().findViewById(R.id.UserlayoutLogin).performClick();
        assertEquals(AccountActivity.class.getName(), nextActivity());
        personal.getView().findViewById(R.id.myFavoriteBtn).performClick();
        assertEquals(MyFavoriteActivity.class.getName(), nextActivity());
        personal.getView().findViewById(R.id.cacheBtn).performClick();
        assertEquals(PublishActivity.class.getName(), nextActivity());
    }
}
