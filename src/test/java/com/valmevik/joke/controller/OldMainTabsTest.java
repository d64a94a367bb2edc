/*
 * Drives the app under Robolectric against the local TestServer, which is started before each
 * test. The first test follows a push-notification click through SplashActivity and MainActivity
 * into PostDetailActivity. The second checks how the main screen orders posts and switches tabs,
 * and the third checks that a push-message broadcast reaches its receiver. Each activity is built
 * from the intent the previous screen started, so every step relies on the one before it. The main
 * looper is idled by hand after broadcasts and delays so that queued work actually runs.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.R;
import com.valmevik.joke.adapter.TabFragmentAdapter;
import com.valmevik.joke.fragment.BaseFragment;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The older version: push click, splash, main tabs and the detail page they open. */
@RunWith(AppTestRunner.class)
public class OldMainTabsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Depth-first search of the view tree. A TextView with exactly this text reports whether it is
     * shown, and a hidden match lets the search go on to its siblings. A group returns true at the
     * first child subtree that matches.
     */
    static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns post ids in adapter order. Every item is cast to PostListDTO, so this only works on
     * fragments whose adapter holds post list entries.
     */
    static List<Integer> ids(BaseFragment f) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < f.getAdapter().getCount(); i++) {
            ids.add(((PostListDTO) f.getAdapter().getItem(i)).getPost().getId());
        }
        return ids;
    }

    @Test
    public void pushClickOpensThePostThroughSplashAndMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
        // The custom content is JSON carrying the post id. The later assertion expects this same
        // id, 106, to reach the detail page as its xdata extra.
        click.putExtra("extra_extra_custom_content", "{\"postid\":106}");
        app.sendBroadcast(click);
        // The broadcast is delivered on the main looper. Until it is idled, the receiver has not
        // run and no started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // Advances the paused clock two seconds so the splash screen's delayed start of
        // MainActivity runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // MainActivity starts the detail page during setup itself, because the intent handed on
        // from the splash screen carries the post to open.
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(106, toDetail.getSerializableExtra("xdata"));
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, toDetail).setup().get();
        // Polls because the detail page loads the post from the server asynchronously. The check
        // passes only once the post text is visible in the window.
        UiWait.until(() -> showsText(detail.getWindow().getDecorView(), "老师：你为什么迟到？我：因为路上有个牌子写着“学校，慢行”。"));
    }

    @Test
    public void tabsShowTheServersPostsInEachOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same fragment instance is watched across the sort-tab clicks below, so each wait
        // observes it reloading in place.
        BaseFragment pics = (BaseFragment) main.tabAdapter.getItem(TabFragmentAdapter.TAB_ITEM_INDEX_TRUTH);
        // hot: support minus oppose, highest first
        UiWait.until(() -> pics.getAdapter().getCount() == 3);
        // The server's three picture posts score so that 103 comes first and 101 before 102. The
        // tab clicked next orders the same three posts as 103, 102, 101.
        assertEquals(List.of(103, 101, 102), ids(pics));
        assertEquals("热门", ((TextView) main.findViewById(R.id.tv_jokename)).getText().toString());

        main.findViewById(R.id.new_tab).performClick();
        assertTrue(main.findViewById(R.id.new_tab).isSelected());
        assertEquals("最新", ((TextView) main.findViewById(R.id.tv_jokename)).getText().toString());
        UiWait.until(() -> pics.getAdapter().getCount() == 3);
        assertEquals(List.of(103, 102, 101), ids(pics));

        main.findViewById(R.id.wonderful_tab).performClick();
        UiWait.until(() -> pics.getAdapter().getCount() == 3);

        // the end of the list asks for page 2, which has nothing more
        pics.onLastItemVisible();
        // Gives the page-2 request half a second to complete, so the following count check sees
        // the list after the empty page was merged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UiWait.until(() -> pics.getAdapter().getCount() == 3);

        main.findViewById(R.id.tab_text).performClick();
        BaseFragment texts = (BaseFragment) main.tabAdapter.getItem(TabFragmentAdapter.TAB_ITEM_INDEX_POST);
        // Clicking the text tab also pages the ViewPager to the text list's index.
        assertEquals(TabFragmentAdapter.TAB_ITEM_INDEX_POST, main.viewPager.getCurrentItem());
        UiWait.until(() -> texts.getAdapter().getCount() == 3);

        main.findViewById(R.id.tab_sound).performClick();
        BaseFragment sounds = (BaseFragment) main.tabAdapter.getItem(TabFragmentAdapter.TAB_ITEM_INDEX_SOUND);
        // The server holds two sound posts, so this list stops at a count of 2 rather than 3.
        UiWait.until(() -> sounds.getAdapter().getCount() == 2);
        assertNotNull(sounds.getView());
    }

    @Test
    public void xgPushMessageReachesTheRegisteredReceiver() {
        Intent message = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        message.putExtra("custom_content", "{\"postid\":101}");
        // The receiver logs the custom content under the tag XGMessageReceiver. ShadowLog reads
        // that log to prove delivery without any UI.
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("XGMessageReceiver").stream()
                .anyMatch(log -> log.msg.contains("{\"postid\":101}")));
    }
}
