/*
 * Tests the personal tab of the main screen: the cache size and clear rows, the rate-us link and
 * the night switch. Each test starts the test server and resets the database helpers, then opens
 * the screen through NewAppScreens.openMain so every list has loaded before anything is clicked.
 * Colours are compared as resolved colour values taken from resources, not as resource ids.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.fragment.JokesFragment;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.utils.AppConfig;
import com.valmevik.joke.view.CheckableImageView;
import com.valmevik.joke.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PersonalTabTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before openMain, whose wait needs each list's first page.
        TestServer.start();
        NewAppScreens.freshDatabase();
    }

    /** Cache size, clear cache, rate us. */
    @Test
    public void cacheSizeClearAndRate() {
        MyMainActivity main = NewAppScreens.openMain();
        main.findViewById(R.id.my_ll_main_activity).performClick();
        TextView size = (TextView) main.findViewById(R.id.tv_size);
        assertFalse(size.getText().toString().isEmpty());

        main.findViewById(R.id.rl_clear).performClick();
        // After clearing, the size text must read exactly "0KB", and the completion message must
        // be the latest toast.
        assertEquals("0KB", size.getText().toString());
        assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.rl_praise).performClick();
        // getNextStartedActivity takes the intent fired by the rate row. Its data must be the
        // market URI built from this app's package name.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        // The feedback click is only run, not checked, so it passes as long as it throws nothing.
        main.findViewById(R.id.rl_feedback).performClick();
    }

    /**
     * The night switch is saved, recolours the open screen at once (page, personal tab, list rows,
     * tab bar) and themes the screens opened later; turned off, the day colours come back.
     */
    @Test
    public void nightModeSwitchIsSavedAndApplied() {
        MyMainActivity main = NewAppScreens.openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        // The pager is moved to index 3 before using the switch, and later it must still be there,
        // proving the recolouring did not move it.
        pager.setCurrentItem(3);
        SwitchButton night = (SwitchButton) main.findViewById(R.id.settings_night_theme_switch);
        assertFalse(night.isChecked());
        // This row of the jokes list is taken before the switch, to check that rows already shown
        // are recoloured in place.
        View row = JokesFragment.listView.findViewById(R.id.tv_content);

        night.performClick();
        // The switch's effects can be posted to the looper, so the looper is drained before
        // checking them.
        NewAppScreens.idle();
        // The setting is stored and read back as the string "true" or "false", not as a boolean.
        assertEquals("true", AppConfig.getNightMode());
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((CheckableImageView) main.findViewById(R.id.my_imagebutton_main_activity)).isChecked());
        assertEquals(main.getResources().getColor(R.color.tab_text_night),
                ((TextView) main.findViewById(R.id.tv_gengduo)).getCurrentTextColor());
        assertColours(main, R.color.newapp_bg_night, R.color.newapp_text_night, main.findViewById(R.id.tv_size), row);
        // A screen built after the switch must choose the night theme by itself, showing the
        // setting reaches screens opened later.
        CollectionActivity later = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals(R.style.theme_night, (int) shadowOf(later).callGetThemeResId());
        assertColours(later, R.color.newapp_bg_night, R.color.newapp_text_night, later.findViewById(R.id.tv_msg));

        night.performClick();
        NewAppScreens.idle();
        assertEquals("false", AppConfig.getNightMode());
        assertEquals(main.getResources().getColor(R.color.tab_text_daily),
                ((TextView) main.findViewById(R.id.tv_gengduo)).getCurrentTextColor());
        assertColours(main, R.color.newapp_bg_daily, R.color.newapp_text_daily, main.findViewById(R.id.tv_size), row);
    }

    /** The screen's page (its layout's root) has the background colour, and the texts the text colour. */
    private static void assertColours(Activity screen, int background, int text, View... texts) {
        // The first child of android.R.id.content is the root of the layout set with
        // setContentView. Its background must be a ColorDrawable, or the cast throws.
        View page = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getResources().getColor(background), ((ColorDrawable) page.getBackground()).getColor());
        for (View v : texts) {
            assertEquals(screen.getResources().getColor(text), ((TextView) v).getCurrentTextColor());
        }
    }
}
