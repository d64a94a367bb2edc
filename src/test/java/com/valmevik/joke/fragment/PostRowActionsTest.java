/*
 * Starts the app logged out with the test server running and uses the fragments of MainActivity's
 * lists, which the server fills with three, three and two posts. Rows are built through each
 * fragment's adapter, and the effect of a click on a row's buttons is checked through toasts, the
 * local database, started activities and started services. A second vote on the same post is
 * refused, favourites need a login, the detail screen returns counts in its result, and a sound
 * row starts AudioService to play and then to stop.
 */
package com.valmevik.joke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.LoginActivity;
import com.valmevik.joke.controller.MainActivity;
import com.valmevik.joke.controller.PostDetailActivity;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.db.DBOperator;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The row buttons of the older version's lists: votes, favourite, detail, sound. */
@RunWith(AppTestRunner.class)
public class PostRowActionsTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        UserManager.exitLogin(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends BaseFragment> T tab(Class<T> cls, int count) {
        // Takes the first fragment of the class and waits until its adapter holds count rows;
        // fails when no such fragment exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                T list = cls.cast(f);
                UiWait.until(() -> list.getAdapter().getCount() == count);
                return list;
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    static View row(BaseFragment f, int position) {
        // Each call builds a fresh row from the adapter, so a check after a click reads the
        // adapter's current data rather than the clicked view.
        return f.getAdapter().getView(position, null, f.lv.getRefreshableView());
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void votesOncePerPostAndShowsTheCountPlusOne() {
        TruthFragment pics = tab(TruthFragment.class, 3);
        PostListDTO first = pics.dataList.get(0);
        int before = first.getPost().getSupportCount();

        row(pics, 0).findViewById(R.id.rl_post_up).performClick();
        assertEquals("恭喜，顶成功！", toast());
        // The shown count is the post's support count plus one, so a post with 10 shows 11.
        assertEquals("" + (before + 1), ((TextView) row(pics, 0).findViewById(R.id.tv_up_count)).getText());
        // Once the vote is stored locally, another up or a down on the same post is refused and
        // the count stays.
        UiWait.until(() -> DBOperator.getInstance(main).inExistInUpOrDown(first.getPost().getId()) != null);

        row(pics, 0).findViewById(R.id.rl_post_up).performClick();
        assertEquals("亲，您已经顶过了！", toast());
        row(pics, 0).findViewById(R.id.rl_post_down).performClick();
        assertEquals("亲，您已经顶过了，不能踩！", toast());
        assertEquals("" + (before + 1), ((TextView) row(pics, 0).findViewById(R.id.tv_up_count)).getText());
    }

    @Test
    public void pictureAndGifOpenFullScreenAndATapClosesThem() {
        TruthFragment pics = tab(TruthFragment.class, 3);
        int gif = -1, still = -1;
        for (int i = 0; i < 3; i++) {
            // Sorts the three posts into a GIF and a still picture; if several share a kind, the
            // last wins.
            if (pics.dataList.get(i).getPost().isGif()) gif = i; else still = i;
        }
        row(pics, still).findViewById(R.id.iv_pic).performClick();
        // Tapping a still picture shows it in the main screen's full-screen view, and tapping that
        // view hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_detail).getVisibility());
        main.findViewById(R.id.iv_main_detail).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.iv_main_detail).getVisibility());

        row(pics, gif).findViewById(R.id.iv_gif_play).performClick();
        // The GIF view becomes visible only after a wait; a tap hides it again.
        UiWait.until(() -> main.findViewById(R.id.iv_main_gif).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_main_gif).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.iv_main_gif).getVisibility());
    }

    @Test
    public void favouriteAsksForLoginThenSavesOnTheServer() {
        PostFragment texts = tab(PostFragment.class, 3);
        int id = texts.dataList.get(1).getPost().getId();
        // Removes the post from local favourites, so the first click while logged in saves it
        // rather than removing it.
        DBOperator.getInstance(main).removeFavo(id);

        row(texts, 1).findViewById(R.id.rl_post_favo).performClick();
        // Logged out, favouriting opens a dialog whose sure button starts LoginActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        UserManager.saveUserInfo(app, DatasourceProvider.userLogin("alice@mail.example", "alice123").getUser());
        row(texts, 1).findViewById(R.id.rl_post_favo).performClick();
        // Logged in, the first click saves the favourite, awaited in the database, and the next
        // click removes it, each with its own toast.
        UiWait.until(() -> DBOperator.getInstance(main).inExistFavo(id));
        assertEquals("收藏成功", toast());

        row(texts, 1).findViewById(R.id.rl_post_favo).performClick();
        UiWait.until(() -> !DBOperator.getInstance(main).inExistFavo(id));
        assertEquals("已取消收藏", toast());
    }

    @Test
    public void detailPageOpensForTheRowAndItsCountsComeBack() {
        PostFragment texts = tab(PostFragment.class, 3);
        PostListDTO second = texts.dataList.get(1);
        // the list's header row comes first
        texts.lv.getRefreshableView().performItemClick(row(texts, 1), 2, 2);
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail intent carries the row's PostListDTO under xdata.
        assertEquals(second.getPost().getId(), ((PostListDTO) toDetail.getSerializableExtra("xdata")).getPost().getId());

        Intent result = new Intent();
        result.putExtra("Support_Count", 99);
        result.putExtra("New_Add_Comments", 2);
        int comments = second.getPost().getCommentCount();
        // With result code 9090, Support_Count replaces the up count while New_Add_Comments is
        // added to the comment count, so 5 comments become 7.
        shadowOf(main).receiveResult(toDetail, 9090, result);
        assertEquals("99", ((TextView) row(texts, 1).findViewById(R.id.tv_up_count)).getText());
        assertEquals("" + (comments + 2), ((TextView) row(texts, 1).findViewById(R.id.tv_commentcount)).getText());
    }

    @Test
    public void soundRowDownloadsAndPlaysThenPauses() {
        SoundFragment sounds = tab(SoundFragment.class, 2);
        Application app = RuntimeEnvironment.getApplication();
        // The empty loop drains service starts left from startup, so the next one seen belongs to
        // the click.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        row(sounds, 0).findViewById(R.id.rl_audio_clickbg).performClick();
        Intent[] play = new Intent[1];
        // The sound is downloaded before it plays, so the play intent is awaited; the array lets
        // the lambda keep the intent it took off the queue.
        UiWait.until(() -> (play[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(AudioService.class.getName(), play[0].getComponent().getClassName());
        assertEquals(0, play[0].getIntExtra("cmd", -1));
        assertTrue(new File(play[0].getStringExtra("path")).length() > 0);
        assertNotNull(WowoApplication.currentPlayingAudio);

        row(sounds, 0).findViewById(R.id.rl_audio_clickbg).performClick();
        // A second click on the playing row sends cmd 1, the stop command, and clears the playing
        // post.
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("cmd", -1));
        assertNull(WowoApplication.currentPlayingAudio);
    }
}
