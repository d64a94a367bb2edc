/*
 * Exercises PostDetailActivity against the test server while logged in. Posts are published
 * through DatasourceProvider, and the detail page is opened with a post DTO, a bare id, or a list
 * to swipe through. open() waits until the adapter has rows and the load task has finished.
 * postRow() renders row 0, the post itself, fresh on each call, so counts read after a click come
 * from a new view. Server-side and local effects are checked directly through DatasourceProvider
 * and DBOperator rather than only through the UI.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvibex.joke.bean.NtComment;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKELIST_ORDERBY;
import com.valmevik.joke.core.JOKE_TYPE;
import com.valmevik.joke.db.DBOperator;
import com.jalvibex.joke.bean.dto.MyFavoriteResponseDTO;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PostDetailActivityTest {

    /**
     * Context returned by the logged-in fixture. It is used for intents, the local database and
     * the clipboard service.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = PostScreensFixture.loggedIn("alice@mail.example", "alice123");
    }

    /**
     * A null image or sound name skips that download and passes null bytes to publishPost.
     * Otherwise the file is fetched from the test server and sent with the post.
     */
    private NtPost publish(String text, String image, String sound) {
        byte[] img = image == null ? null : FileUtils.download("http://jokes.example/" + image, null);
        byte[] snd = sound == null ? null : FileUtils.download("http://jokes.example/" + sound, null);
        return DatasourceProvider.publishPost(app, text, img, snd, 3, "");
    }

    private PostDetailActivity open(Serializable xdata) {
        // The swip extra is set to false for every test that opens a single post.
        Intent intent = new Intent(app, PostDetailActivity.class).putExtra("xdata", xdata).putExtra("swip", false);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // Both conditions are needed: the adapter may already hold the passed-in post before
        // currentTask has finished fetching the comments.
        UiWait.until(() -> a.adapter.getCount() > 0 && a.currentTask != null
                && a.currentTask.getStatus() == AsyncTask.Status.FINISHED);
        return a;
    }

    private View postRow(PostDetailActivity a) {
        // Row 0 is rendered without a convertView, so each call reflects the activity's current
        // data rather than an earlier view.
        return a.adapter.getView(0, null, a.listView.getRefreshableView());
    }

    @Test
    public void commentVoteFavouriteCopyAndSaveThePicture() throws Exception {
        NtPost post = publish("一只会开门的猫，半夜把冰箱也打开了", "pic/p101.jpg", null);
        // A second account adds one comment, so the page opens with the post plus that comment,
        // which makes the count 2.
        DatasourceProvider.addComment(DatasourceProvider.userLogin("bob@mail.example", "bob12345").getUser().getToken(),
                "token", post.getId(), "沙发", null);
        PostDetailActivity a = open(PostScreensFixture.post(post.getId()));
        assertEquals(2, a.adapter.getCount());

        a.edit_comment.setText("笑出声了");
        a.btn_send.performClick();
        // A count of 3 means the post and two comments. The new comment is second in the list, and
        // the server now reports two comments as well.
        UiWait.until(() -> a.adapter.getCount() == 3);
        assertEquals("笑出声了", ((NtComment) a.destPostResponseDTO.getComments().get(1)).getCommentContent());
        assertEquals(2, DatasourceProvider.getCommnets(post.getId(), 1, 20).getComments().size());
        // New_Add_Comments counts the comments added while this screen was open, here one.
        assertEquals(1, a.resultIntent.getIntExtra("New_Add_Comments", 0));

        View row = postRow(a);
        row.findViewById(R.id.rl_post_up).performClick();
        // The support count updates on screen at once. The result intent's Support_Count changes
        // later, hence the wait on it.
        assertEquals("1", ((TextView) postRow(a).findViewById(R.id.tv_up_count)).getText().toString());
        UiWait.until(() -> a.resultIntent.getIntExtra("Support_Count", -1) == 1);
        assertEquals("support", DBOperator.getInstance(app).inExistInUpOrDown(post.getId()));
        row.findViewById(R.id.rl_post_down).performClick();
        // Once a post is supported, oppose is refused with a toast and the oppose count stays at
        // 0.
        assertEquals("亲，您已经顶过了，不能踩！", PostScreensFixture.lastToast());
        assertEquals("0", ((TextView) postRow(a).findViewById(R.id.tv_down_count)).getText().toString());

        row.findViewById(R.id.rl_post_favo).performClick();
        // The local favourite record is awaited first. The server list is then fetched with a
        // fresh token and searched for the post id.
        UiWait.until(() -> DBOperator.getInstance(app).inExistFavo(post.getId()));
        boolean onServer = false;
        for (MyFavoriteResponseDTO f : DatasourceProvider.getMyFavorite(
                DatasourceProvider.userLogin("alice@mail.example", "alice123").getUser().getToken(), "token", 1, 20)
                .getFavorites())
            onServer |= f.getPost().getId().equals(post.getId());
        assertTrue(onServer);

        // A long press on the post text copies exactly that text to the clipboard.
        row.findViewById(R.id.tv_post_content).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(post.getPostText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.iv_pic).performClick();
        // Tapping the picture shows photo_view. bt_img then saves the image as TOPATH + "p" + id +
        // ".jpg", for example p101.jpg for post 101.
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo_view).getVisibility());
        a.bt_img.performClick();
        assertTrue(new File(PostDetailActivity.TOPATH + "p" + post.getId() + ".jpg").length() > 0);
    }

    @Test
    public void postByIdShowsItsGifAndPlaysItsSound() throws Exception {
        NtPost post = publish("动图配音", "pic/p103.gif", "sound/s104.mp3");
        // Passing the bare Integer id makes the activity fetch the post itself; its text must then
        // match what was published.
        PostDetailActivity a = open(post.getId());
        assertEquals(post.getPostText(), a.destPostResponseDTO.getPost().getPostText());

        View row = postRow(a);
        row.findViewById(R.id.iv_gif_play).performClick();
        UiWait.until(() -> a.gifImageView.getDrawable() != null);
        // The gif drawable is set only after the download completes, at which point the progress
        // label reads 100%.
        assertEquals("100%", a.gifProgress.getText().toString());
        a.bt_gif.performClick();
        String gif = PostDetailActivity.TOPATH + "p" + post.getId() + ".gif";
        UiWait.until(() -> new File(gif).length() > 0);

        row.findViewById(R.id.rl_audio_clickbg).performClick();
        // The first tap caches the sound file under AUDIO_CACHE_DIR and sets the global play state
        // to Playing.
        UiWait.until(() -> new File(AppConfig.AUDIO_CACHE_DIR + a.destPostResponseDTO.getPost().getPostSoundSaveName()).exists()
                && WowoApplication.currentPlayingState == WowoApplication.CurrentPlayState.Playing);
        Intent play = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        // Playback starts AudioService with cmd 0 and a path to a non-empty file. The second tap
        // below sends cmd 1.
        assertEquals(0, play.getIntExtra("cmd", -1));
        assertTrue(new File(play.getStringExtra("path")).length() > 0);

        row.findViewById(R.id.rl_audio_clickbg).performClick();
        assertEquals(1, shadowOf(a.getApplication()).getNextStartedService().getIntExtra("cmd", -1));
    }

    @Test
    public void eachRowGivesItsOwnItem() throws Exception {
        PostDetailActivity a = open(PostScreensFixture.post(106));
        assertEquals(3, a.adapter.getCount());
        // Row 0 is the post itself as an NtPost, and each later row maps to the comment at index
        // row - 1.
        assertEquals(106, (int) ((NtPost) a.adapter.getItem(0)).getId());
        for (int row = 1; row < 3; row++)
            assertEquals(a.destPostResponseDTO.getComments().get(row - 1), a.adapter.getItem(row));
    }

    @Test
    public void loggedOutUserIsAskedToLogInBeforeCommentingOrFavouriting() throws Exception {
        // Logging out before opening makes the screen show the comment label instead of the edit
        // box.
        com.valmevik.joke.core.UserManager.exitLogin(app);
        PostDetailActivity a = open(PostScreensFixture.post(106));
        assertEquals(View.VISIBLE, a.tv_label_comment.getVisibility());
        assertEquals(View.GONE, a.edit_comment.getVisibility());

        postRow(a).findViewById(R.id.rl_post_favo).performClick();
        assertTrue(a.myDialog.isShowing());
        // Favouriting while logged out only opens the dialog and writes nothing to the local
        // database.
        assertTrue(!DBOperator.getInstance(app).inExistFavo(106));

        a.myDialog.findViewById(R.id.btn_sure).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Reporting result code 10086 for the login request makes the screen switch back to the
        // comment edit box.
        shadowOf(a).receiveResult(login, 10086, new Intent());
        assertEquals(View.GONE, a.tv_label_comment.getVisibility());
        assertEquals(View.VISIBLE, a.edit_comment.getVisibility());
    }

    @Test
    public void swipingOpensTheNextPostOfTheList() throws Exception {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        for (int id = 101; id <= 103; id++)
            list.add(PostScreensFixture.post(id));
        // The list holds posts 101 to 103, with the middle one open at position 1, picture type,
        // page 1 and HOTEST order.
        Intent intent = new Intent(app, PostDetailActivity.class).putExtra("firstIn", true)
                .putExtra("xdata", list.get(1)).putExtra("type", JOKE_TYPE.PIC)
                .putExtra("pageNumD", 1).putExtra("type_condition", JOKELIST_ORDERBY.HOTEST)
                .putExtra("list", list).putExtra("position", 1);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        UiWait.until(() -> a.curDataLoadTask.getStatus() == AsyncTask.Status.FINISHED);
        // Page 2 of the picture list was fetched ahead; it is empty, so the page number goes back.
        assertEquals(3, a.dataList.size());
        // With the empty page fetched ahead, the shared page counter stays at 1 and the list keeps
        // its three posts.
        assertEquals(1, WowoApplication.page);

        long t = SystemClock.uptimeMillis();
        // A leftward fling from x 400 to x 100 with velocity -1500 finishes this screen and opens
        // the next post in the list.
        a.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 310, 0), -1500, 0);

        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // The next intent carries position 2, which is post 103, and passes the whole list along
        // for further swipes.
        assertEquals(2, next.getIntExtra("position", -1));
        assertEquals(103, (int) ((PostListDTO) next.getSerializableExtra("xdata")).getPost().getId());
        assertNotNull(next.getSerializableExtra("list"));
    }
}
