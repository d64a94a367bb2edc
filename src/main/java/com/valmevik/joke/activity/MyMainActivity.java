/*
 * Hosts four fragment pages in a ViewPager under a bottom bar of four tabs, each made of a
 * clickable layout, an icon and a label. Tab clicks set currentTab and go through selectTab, which
 * moves the pager and repaints the bar. Swipes arrive through onPageSelected, which updates
 * currentTab and repaints directly. onTabSelected clears every tab, checks the chosen one, colours
 * its label for day or night, and tells the first three pages their data is ready. A
 * ThemeChangeEvent, received while the activity is registered on the EventBus, makes each page
 * rebuild and the bar repaint; Back must be pressed twice within two seconds to exit.
 */
package com.valmevik.joke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.fragment.JokesFragment;
import com.valmevik.joke.activity.fragment.PersonalFragment;
import com.valmevik.joke.activity.fragment.TruthFragment;
import com.valmevik.joke.activity.fragment.VideoFragment;
import com.valmevik.joke.base.activity.TempSherlockFragmentActivity;
import com.valmevik.joke.base.fragment.BaseSupportFragment;
import com.valmevik.joke.event.ThemeChangeEvent;
import com.valmevik.joke.utils.AppConfig;
import com.valmevik.joke.view.CheckableImageView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MyMainActivity extends TempSherlockFragmentActivity implements View.OnClickListener {

    private CheckableImageView indexIcon;
    private CheckableImageView messageIcon;
    private CheckableImageView homeIcon;
    private CheckableImageView myIcon;

    private LinearLayout indexTab;
    private LinearLayout messageTab;
    private LinearLayout homeTab;
    private LinearLayout myTab;

    private TextView indexText;
    private TextView messageText;
    private TextView homeText;
    private TextView myText;
    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always only shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Index of the shown page, 0 to 3; onClick and onPageSelected keep it current so onUserEvent
     * can reselect it.
     */
    private int currentTab = 0;
    ViewPager viewPager;
    /**
     * Pages in tab order; the adapter reads this list directly, so the list order is the tab
     * order.
     */
    List<Fragment> fragments;

    private FragmentPagerAdapter pagerAdapter;

    private BaseSupportFragment jokesFragment;
    private BaseSupportFragment truthFragment;
    private BaseSupportFragment videoFragment;
    private BaseSupportFragment personalFragment;

    @Override
    protected void initData() {
        setContentView(R.layout.my_main_activity);
    }

    @Override
    protected void setupLayout() {
        // These lookups need the layout that initData sets.
        indexTab = (LinearLayout) super.findViewById(R.id.index_ll_main_activity);
        messageTab = (LinearLayout) super.findViewById(R.id.message_ll_main_activity);
        homeTab = (LinearLayout) super.findViewById(R.id.home_ll_main_activity);
        myTab = (LinearLayout) super.findViewById(R.id.my_ll_main_activity);

        indexIcon = (CheckableImageView) super.findViewById(R.id.index_imagebutton_main_activity);
        messageIcon = (CheckableImageView) super.findViewById(R.id.message_imagebutton_main_activity);
        homeIcon = (CheckableImageView) super.findViewById(R.id.home_imagebutton_main_activity);
        myIcon = (CheckableImageView) super.findViewById(R.id.my_imagebutton_main_activity);

        indexText = (TextView) super.findViewById(R.id.tv_duanzi);
        messageText = (TextView) super.findViewById(R.id.tv_zhenxiang);
        homeText = (TextView) super.findViewById(R.id.tv_shipin);
        myText = (TextView) super.findViewById(R.id.tv_gengduo);
        viewPager = (ViewPager) super.findViewById(R.id.id_viewpager);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(ThemeChangeEvent themeChangeEvent) {
        jokesFragment.onViewCreated();
        truthFragment.onViewCreated();
        videoFragment.onViewCreated();
        personalFragment.onViewCreated();
        selectTab(currentTab);
    }

    @Override
    protected void initTitleBar() {
        indexTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // A limit of 4 covers the other three pages, so with four pages every page stays created
        // while the screen exists.
        viewPager.setOffscreenPageLimit(4);
        indexIcon.setChecked(true);
        indexText.setSelected(true);
        // The fragments are created here, or taken back from the fragment manager when the screen
        // is recreated. onUserEvent and onActivityResult dereference them, so they assume
        // initEvents has already run.
        fragments = new ArrayList<Fragment>();
        jokesFragment = pageFragment(0, new JokesFragment());
        truthFragment = pageFragment(1, new TruthFragment());
        videoFragment = pageFragment(2, new VideoFragment());
        personalFragment = pageFragment(3, new PersonalFragment());
        fragments.add(jokesFragment);
        fragments.add(truthFragment);
        fragments.add(videoFragment);
        fragments.add(personalFragment);
        // FragmentPagerAdapter calls getItem only for positions it cannot find in the fragment
        // manager, so pageFragment keeps this list and the manager holding the same instances.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the callback position. A swipe also
                // moves currentTab, so a theme change repaints the page shown.
                int currentIndex = viewPager.getCurrentItem();
                currentTab = currentIndex;
                onTabSelected(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Points the pager at currentTab, which is 0 on a fresh screen, and paints the bar to
        // match.
        selectTab(currentTab);
    }

    /**
     * The pager adapter keeps its pages in the fragment manager under this tag and shows those
     * again after the screen is recreated, so the restored page is used when there is one.
     */
    private BaseSupportFragment pageFragment(int position, BaseSupportFragment created) {
        // For position 2 the tag is "android:switcher:", then the pager's id, a colon and 2.
        Fragment restored = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position);
        return restored != null ? (BaseSupportFragment) restored : created;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request or result code, runs the resume hook on the first
        // three pages; the personal page is not called.
        jokesFragment.onResumeHook();
        truthFragment.onResumeHook();
        videoFragment.onResumeHook();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void releaseResources() {
    }

    private void selectTab(int index) {
        // setCurrentItem fires onPageSelected only when the item changes, so the direct call below
        // still repaints when the current tab is clicked again.
        viewPager.setCurrentItem(index);
        onTabSelected(index);
    }

    final void onTabSelected(int tabIndex) {
        // Clearing all four tabs first leaves only the chosen one checked.
        resetTabColors();
        boolean isNightMode = false;
        String nightModeSetting = AppConfig.getNightMode();
        // Night mode is on only when the stored setting is exactly "true"; null, empty or any
        // other text gives the day colours.
        if (!TextUtils.isEmpty(nightModeSetting) && "true".equals(nightModeSetting)) {
            isNightMode = true;
        }
        int selectedTextClr = 0;
        if (isNightMode) {
            selectedTextClr = getResources().getColor(R.color.tab_text_night);
        } else {
            selectedTextClr = getResources().getColor(R.color.tab_text_daily);
        }
        // An index outside 0 to 3 leaves every tab cleared and calls no page.
        switch (tabIndex) {
            case 0:
                indexIcon.setChecked(true);
                indexText.setTextColor(selectedTextClr);
                jokesFragment.onDataReady();
                break;
            case 1:
                messageIcon.setChecked(true);
                messageText.setTextColor(selectedTextClr);
                truthFragment.onDataReady();
                break;
            case 2:
                homeIcon.setChecked(true);
                homeText.setTextColor(selectedTextClr);
                videoFragment.onDataReady();
                break;
            case 3:
                // The personal tab is only repainted; no data call is made for its page.
                myIcon.setChecked(true);
                myText.setTextColor(selectedTextClr);
                break;
            default:
                break;
        }
    }

    /**
     * Sets every label to the unselected colour for the current theme and unchecks all four icons.
     */
    private void resetTabColors() {
        boolean isNightMode = false;
        String nightModeSetting = AppConfig.getNightMode();
        if (!TextUtils.isEmpty(nightModeSetting) && "true".equals(nightModeSetting)) {
            isNightMode = true;
        }
        if (isNightMode) {
            indexText.setTextColor(getResources().getColor(R.color.tab_text_night_default));
            messageText.setTextColor(getResources().getColor(R.color.tab_text_night_default));
            homeText.setTextColor(getResources().getColor(R.color.tab_text_night_default));
            myText.setTextColor(getResources().getColor(R.color.tab_text_night_default));
        } else {
            indexText.setTextColor(getResources().getColor(R.color.tab_text_daily_default));
            messageText.setTextColor(getResources().getColor(R.color.tab_text_daily_default));
            homeText.setTextColor(getResources().getColor(R.color.tab_text_daily_default));
            myText.setTextColor(getResources().getColor(R.color.tab_text_daily_default));
        }
        indexIcon.setChecked(false);
        messageIcon.setChecked(false);
        homeIcon.setChecked(false);
        myIcon.setChecked(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription tied to the
        // activity's life, so events stop reaching a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that matches no tab leaves currentTab unchanged, and selectTab simply
        // reselects it.
        switch (v.getId()) {
            case R.id.index_ll_main_activity:
                currentTab = 0;
                break;

            case R.id.message_ll_main_activity:
                currentTab = 1;
                break;

            case R.id.home_ll_main_activity:
                currentTab = 2;
                break;
            case R.id.my_ll_main_activity:
                currentTab = 3;
                break;

        }
        selectTab(currentTab);

    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentPressTime = System.currentTimeMillis();
                // A press more than 2000 ms after the last toast shows the toast again and
                // consumes the key; one within 2000 ms ends the process. Presses at 10000 and
                // 11500 ms exit, while presses at 10000 and 12500 ms show the toast twice, since
                // only a toast press updates lastBackPressTime.
                if (currentPressTime - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentPressTime;
                    return true;
                } else {
                    System.exit(0);
                }
                break;
        }
        // Keys other than Back get the default handling.
        return super.onKeyUp(keyCode, event);

    }
}
