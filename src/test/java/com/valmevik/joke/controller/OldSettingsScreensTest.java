/*
 * Exercises the settings screen, the about and help web pages, the points-record list, the offline
 * download screen and the right-fling close gesture, all against the local TestServer. Settings
 * changes are verified twice: once in AppConfig's static fields and once in the stored preferences
 * read through SharedPreferenceUtils. Asynchronous work such as cache clearing, record loading and
 * offline download is awaited with UiWait before asserting. Toast text is read through
 * OldAccountScreensTest.toast().
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.entity.BagJokeList;
import com.valmevik.joke.entity.OfflineType;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings, the web pages, points records, offline download and the shared base screen parts. */
@RunWith(AppTestRunner.class)
public class OldSettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** Text size, switches, clear cache and the links of the settings screen. */
    @Test
    public void settings() {
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The large button sets AppConfig.TEXTSIZE to 102 and stores the pixel size of text_max.
        // The stored size is a float, hence the 0.1 tolerance on the comparison.
        s.findViewById(R.id.textsize_largeButton).performClick();
        assertEquals(102, AppConfig.TEXTSIZE);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.text_max),
                SharedPreferenceUtils.getPiexlTextSize(app), 0.1f);
        s.findViewById(R.id.textsize_smallButton).performClick();
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.text_min),
                SharedPreferenceUtils.getPiexlTextSize(app), 0.1f);
        // After any size change, the screen's result intent carries fontchange set to true.
        assertTrue(s.resultIntent.getBooleanExtra("fontchange", false));

        // The starting value is captured first because stored preferences may leave it either way.
        // The test only requires that one click flips it and that memory and preferences agree.
        boolean autoLoad = AppConfig.AUTO_LOAD_COMMENT;
        s.findViewById(R.id.checkbox_load_comment).performClick();
        assertEquals(!autoLoad, AppConfig.AUTO_LOAD_COMMENT);
        assertEquals(!autoLoad, SharedPreferenceUtils.getAutoLoadComment(app));
        s.findViewById(R.id.checkbox_forward).performClick();
        // The forward and transmit switches are checked only for agreement between AppConfig and
        // the stored preference, not for any particular value.
        assertEquals(AppConfig.FORWARD_LOAD, SharedPreferenceUtils.getForwardLoad(app));
        s.findViewById(R.id.checkbox_transmit_forward).performClick();
        assertEquals(AppConfig.AUTO_TRANSMIT, SharedPreferenceUtils.getAutoTransmit(app));
        s.findViewById(R.id.checkbox_load_push).performClick();
        // After one click the stored push setting is false, so the screen must open with push
        // enabled.
        assertFalse(SharedPreferenceUtils.getEnnablePush(app));

        s.cacheClearButton.performClick();
        // Cache clearing runs in the background: the button shows 清理中... at once and returns to
        // 清除缓存 only when the work is done. The toast is checked after that.
        assertEquals("清理中...", s.cacheClearButton.getText().toString());
        UiWait.until(() -> "清除缓存".equals(s.cacheClearButton.getText().toString()));
        assertEquals("清理完成", OldAccountScreensTest.toast());

        s.findViewById(R.id.lv_helpView).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.lv_aboutUsView).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.lv_favourableView).performClick();
        // The rating row opens a market search URI built from the app's own package name.
        assertEquals("market://search?q=pname:" + s.getPackageName(),
                shadowOf(s).getNextStartedActivity().getDataString());

        s.findViewById(R.id.lv_left_btn).performClick();
        assertTrue(s.isFinishing());
        // The back button finishes the screen with result code 9090.
        assertEquals(9090, shadowOf(s).getResultCode());
    }

    /** About and help load their pages (the lottery page: PersonalFragmentTest). */
    @Test
    public void webPages() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertFalse(about.isFinishing());
        assertEquals("http://about.example/common_page/aboutus/iphone/aboutus.htm",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertFalse(help.isFinishing());
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.tv_jokename)).getText().toString());
        // The help page shows its title in tv_jokename and loads its URL into the activity's
        // webView field.
        assertEquals("http://docs.example/help", shadowOf(help.webView).getLastLoadedUrl());
    }

    /** The points records come from integral_record/list with their status texts. */
    @Test
    public void orderRecords() {
        OrderRecordActivity a = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        // oAdapter is assigned only after the records arrive from the server, so the wait must
        // come before any count.
        UiWait.until(() -> a.oAdapter != null);
        assertTrue(a.oAdapter.getCount() >= 3);
        String statuses = "";
        for (int i = 0; i < a.oAdapter.getCount(); i++) {
            // Each row is built straight from getView with no convertView. Its status and points
            // are joined as "status,points;", so each contains check matches a pair from the same
            // row.
            View row = a.oAdapter.getView(i, null, a.lv);
            statuses += ((TextView) row.findViewById(R.id.tv_status)).getText() + ","
                    + ((TextView) row.findViewById(R.id.tv_point)).getText() + ";";
        }
        assertTrue(statuses, statuses.contains("已提交,100积分"));
        assertTrue(statuses, statuses.contains("已确认,50积分"));
        assertTrue(statuses, statuses.contains("已充值,200积分"));
    }

    /** Only the chosen category is downloaded; its list is then read from the disk cache. */
    @Test
    public void offlineDownloadOfTexts() {
        OfflineActivity a = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // Clicking every row from index 1 onward cancels those rows, leaving only row 0,
        // text_hotest, selected. The adapter and both maps are static fields of OfflineActivity.
        for (int i = 1; i < OfflineActivity.oAdapter.getCount(); i++) {
            a.onItemClick(lv, null, i, i);
        }
        // The check-box icon toggles too: off and on again.
        View row = OfflineActivity.oAdapter.getView(0, null, lv);
        row.findViewById(R.id.iv_check).performClick();
        assertTrue(OfflineActivity.canceledItms.containsKey("text_hotest"));
        row.findViewById(R.id.iv_check).performClick();
        // Nine rows give eight canceled entries from the loop. Row 0's icon then adds text_hotest
        // and removes it again, which brings the size back to 8.
        assertEquals(8, OfflineActivity.canceledItms.size());

        a.findViewById(R.id.offline_control).performClick();
        TextView control = (TextView) a.findViewById(R.id.offline_control);
        // The download is finished only when the task flag is cleared and the control button has
        // returned to 开始离线.
        UiWait.until(() -> !a.taskrunning && "开始离线".equals(control.getText().toString()));
        assertTrue(OfflineActivity.finishedMap.containsKey("text_hotest"));
        assertFalse(OfflineActivity.finishedMap.containsKey("pic_hotest"));
        assertEquals("离线下载完成", OldAccountScreensTest.toast());
        TextView status = (TextView) OfflineActivity.oAdapter.getView(0, null, lv).findViewById(R.id.tv_status);
        assertEquals("已完成", status.getText().toString());

        DatasourceProvider.existingMap.clear(); // posts that earlier tests' lists showed are skipped
        BagJokeList cached = DatasourceProvider.getCachedJokeList(JOKE_TYPE.TXT, null,
                null, null, 1, JOKELIST_ORDERBY.HOTEST, null);
        assertNotNull(cached.getPosts());
        assertFalse(cached.getPosts().isEmpty());
        // Row 0's display title joins the category name and the sort order with " - ".
        assertEquals("段子 - 最热", ((OfflineType) OfflineActivity.oAdapter.getItem(0)).getDisplayTitle());
    }

    /** A right fling closes a screen. */
    @Test
    public void aRightFlingClosesAScreen() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 310, 0);
        // The two events move 290 pixels to the right with a horizontal velocity of 2000, which is
        // enough to finish the activity.
        a.onFling(down, up, 2000, 0);
        assertTrue(a.isFinishing());
    }
}
