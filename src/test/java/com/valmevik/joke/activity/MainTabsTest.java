/*
 * Checks the bottom tabs of the main screen. Selecting a page by a click or by a swipe must check
 * only that tab's icon, give its label the selected colour and give the others the default colour.
 * The day and night palettes are chosen by AppConfig's night mode. The second test recreates the
 * screen as a rotation would, then uses paths that reach the pager's pages, to show they still
 * find them afterwards.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.fragment.VideoFragment;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.AppConfig;
import com.valmevik.joke.view.CheckableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        NewAppScreens.freshDatabase();
    }

    /** A tab click and a swipe each check one tab icon and colour its label (day, then night). */
    @Test
    public void tabClickAndSwipeSelectAndRecolour() {
        MyMainActivity main = NewAppScreens.openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        // Colours are read from the resources, so the assertions hold whatever values the colour
        // resources have.
        int day = main.getResources().getColor(R.color.tab_text_daily);
        int dayDefault = main.getResources().getColor(R.color.tab_text_daily_default);

        // The message tab is page 1; idling flushes the page-change callbacks before the icons and
        // labels are read.
        main.findViewById(R.id.message_ll_main_activity).performClick();
        NewAppScreens.idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((CheckableImageView) main.findViewById(R.id.message_imagebutton_main_activity)).isChecked());
        assertFalse(((CheckableImageView) main.findViewById(R.id.index_imagebutton_main_activity)).isChecked());
        assertEquals(day, ((TextView) main.findViewById(R.id.tv_zhenxiang)).getCurrentTextColor());
        assertEquals(dayDefault, ((TextView) main.findViewById(R.id.tv_duanzi)).getCurrentTextColor());

        // Night mode is switched before the page change, so the tabs recoloured by that change are
        // expected in the night palette.
        AppConfig.setNightMode("true");
        // setCurrentItem changes the page without touching any tab, as a swipe does.
        pager.setCurrentItem(2);
        NewAppScreens.idle();
        assertTrue(((CheckableImageView) main.findViewById(R.id.home_imagebutton_main_activity)).isChecked());
        assertFalse(((CheckableImageView) main.findViewById(R.id.message_imagebutton_main_activity)).isChecked());
        assertEquals(main.getResources().getColor(R.color.tab_text_night),
                ((TextView) main.findViewById(R.id.tv_shipin)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.tab_text_night_default),
                ((TextView) main.findViewById(R.id.tv_zhenxiang)).getCurrentTextColor());
    }

    /**
     * After the screen is recreated (a rotation), coming back from favourites and the night switch
     * reach the pages the pager shows.
     */
    @Test
    public void recreatedScreenKeepsWorkingOnItsPages() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        // recreate destroys and rebuilds the activity, so everything below runs on the rebuilt
        // screen and its pages.
        controller.recreate();
        MyMainActivity main = controller.get();
        // Waiting for the video list's 2 rows shows the recreated screen's pages have loaded
        // before favourites and the switch are used.
        UiWait.until(() -> NewAppScreens.fragment(main, VideoFragment.class).adapter.getCount() == 2);

        main.findViewById(R.id.my_ll_main_activity).performClick();
        main.findViewById(R.id.rl_soucang).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Delivering a cancelled result runs the screen's return-from-favourites path without
        // building the favourites activity.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);

        main.findViewById(R.id.settings_night_theme_switch).performClick();
        NewAppScreens.idle();
        // The switch's effect is read back from AppConfig, where night mode is held as the string
        // "true".
        assertEquals("true", AppConfig.getNightMode());
    }
}
