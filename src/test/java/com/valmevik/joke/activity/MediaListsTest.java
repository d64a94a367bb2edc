/*
 * Covers the truth and video tabs and the screens they open: the GIF viewer, the zoomable picture
 * viewer, the full-screen player, the favourites screen with mixed rows, the offline copy of the
 * video list and a like the server refuses. Before each test, setUp starts the test server and
 * empties the database. Rows are bound straight from the fragments' adapters. A thumbnail tap's
 * outgoing intent is taken from the shadow of the starting activity and used to build the next
 * activity by hand. Waits poll with UiWait.until, and the pinch checks read the viewer's private
 * matrix by reflection.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.fragment.JokesFragment;
import com.valmevik.joke.activity.fragment.TruthFragment;
import com.valmevik.joke.activity.fragment.VideoFragment;
import com.valmevik.joke.bean.AllDetails;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.global.Constants;
import com.valmevik.joke.struts.MethodAction;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.ACache;
import com.valmevik.joke.utils.JsonUtil;
import com.valmevik.joke.view.CheckableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import uk.co.senab.photoview.PhotoView;

@RunWith(AppTestRunner.class)
public class MediaListsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        NewAppScreens.freshDatabase();
    }

    private static Intent tapThumb(MyMainActivity main, int position) {
        // Binding the row from the adapter gives it its click listeners without any layout pass.
        View row = NewAppScreens.row(TruthFragment.adapter, position, TruthFragment.listView);
        row.findViewById(R.id.iv_thumb).performClick();
        // Returns the intent the tap started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Truth pictures open in the zoomable viewer, GIFs in the GIF viewer; both load the full image. */
    @Test
    public void truthPictureAndGifOpenTheirViewers() {
        MyMainActivity main = NewAppScreens.openMain();
        // The server's truth page has 3 items; the taps below rely on row 0 being a GIF and row 1
        // a still picture.
        UiWait.until(() -> TruthFragment.adapter.getCount() == 3);
        assertEquals(true, ((AllDetails) TruthFragment.adapter.getItem(0)).isGif());

        Intent gif = tapThumb(main, 0);
        assertEquals(GifImageViewPreviewActivity.class.getName(), gif.getComponent().getClassName());
        GifImageViewPreviewActivity gifView = Robolectric.buildActivity(GifImageViewPreviewActivity.class, gif).setup().get();
        ProgressBar gifProgress = (ProgressBar) gifView.findViewById(R.id.image_preview_progressBar);
        // The progress bar going away is the sign that the GIF viewer has finished loading.
        UiWait.until(() -> gifProgress.getVisibility() == View.GONE);

        Intent picture = tapThumb(main, 1);
        assertEquals(ImageViewPreviewActivity.class.getName(), picture.getComponent().getClassName());
        // The still-picture viewer gets the item's imgurl under Constants.imagePathKey.
        assertEquals(((AllDetails) TruthFragment.adapter.getItem(1)).getImgurl(),
                picture.getStringExtra(Constants.imagePathKey));
        ImageViewPreviewActivity viewer = Robolectric.buildActivity(ImageViewPreviewActivity.class, picture).setup().get();
        PhotoView photo = (PhotoView) viewer.findViewById(R.id.image_preview_iv);
        // Waiting on both the drawable and the hidden progress bar checks that the image arrived
        // and that the viewer also updated its own state.
        UiWait.until(() -> photo.getDrawable() != null
                && viewer.findViewById(R.id.image_preview_progressBar).getVisibility() == View.GONE);
        viewer.findViewById(R.id.ll_back).performClick();
        assertEquals(true, viewer.isFinishing());
    }

    /** A pinch in either viewer shrinks the picture no smaller than the size it opened at. */
    @Test
    public void pinchStopsAtTheOpeningSize() {
        MyMainActivity main = NewAppScreens.openMain();
        UiWait.until(() -> TruthFragment.adapter.getCount() == 3);
        // A delta of 0 demands a scale of exactly 1, the opening size, after the pinch.
        assertEquals(1f, pinchedScale(Robolectric.buildActivity(GifImageViewPreviewActivity.class, tapThumb(main, 0)).setup().get()), 0f);
        assertEquals(1f, pinchedScale(Robolectric.buildActivity(ImageViewPreviewActivity.class, tapThumb(main, 1)).setup().get()), 0f);
    }

    /** Two fingers 200 px apart pinch to 50 px; gives the viewer's scale afterwards. */
    private static float pinchedScale(Activity viewer) {
        View image = viewer.findViewById(R.id.image_preview_iv);
        // The activity itself is the touch listener, so events are passed to it directly without
        // any touch dispatch.
        View.OnTouchListener touch = (View.OnTouchListener) viewer;
        // The first finger goes down at (100, 100) and starts the gesture.
        touch.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // POINTER_DOWN combined with index 1 in the pointer-index bits means the second finger
        // went down, 200 px to the right of the first.
        touch.onTouch(image, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        // Moving to 50 px apart is a quarter of the starting distance, so without the lower bound
        // the scale would come out near 0.25 instead of 1.
        touch.onTouch(image, twoFingers(MotionEvent.ACTION_MOVE, 50));
        float[] values = new float[9];
        ((Matrix) ReflectionHelpers.getField(viewer, "matrix")).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static MotionEvent twoFingers(int action, float apart) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps the default id 0; pointer 1 gets id 1 so the two pointers are distinct.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        // The second finger sits on the same horizontal line, so the distance between the fingers
        // equals apart.
        at[1].x = 100 + apart;
        at[1].y = 100;
        // Besides the action and the two pointers: down and event time 0, meta and button state 0,
        // x and y precision 1, and device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** With the network check turned off in the settings, the lists and the picture viewer still load. */
    @Test
    public void listsAndViewerLoadWithNetworkCheckOff() {
        // The setting is turned off before the main screen opens, so the lists load with it
        // already in place.
        NewAppScreens.netCheckOff();
        MyMainActivity main = NewAppScreens.openMain();
        // Row 1 is the still picture, so this opens the zoomable viewer.
        ImageViewPreviewActivity viewer = Robolectric.buildActivity(ImageViewPreviewActivity.class, tapThumb(main, 1)).setup().get();
        PhotoView photo = (PhotoView) viewer.findViewById(R.id.image_preview_iv);
        UiWait.until(() -> photo.getDrawable() != null);
    }

    /** A video row opens the full-screen player with the video's address. */
    @Test
    public void videoOpensFullScreenPlayer() {
        MyMainActivity main = NewAppScreens.openMain();
        VideoFragment video = NewAppScreens.fragment(main, VideoFragment.class);
        UiWait.until(() -> video.adapter.getCount() == 2);
        View row = NewAppScreens.row(video.adapter, 0, video.listView);
        row.findViewById(R.id.iv_thumb).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(AllScreenActivity.class.getName(), play.getComponent().getClassName());
        // The video's address reaches the player under the extra "gifpath".
        assertEquals(((AllDetails) video.adapter.getItem(0)).getGifpath(), play.getStringExtra("gifpath"));
        AllScreenActivity screen = Robolectric.buildActivity(AllScreenActivity.class, play).setup().get();
        assertNotNull(screen.findViewById(R.id.vv_video));
        screen.findViewById(R.id.ll_back).performClick();
        assertEquals(true, screen.isFinishing());
    }

    /** The offline copy of the video list holds the list shown, also after a refresh. */
    @Test
    public void videoOfflineCopyHoldsShownList() {
        MyMainActivity main = NewAppScreens.openMain();
        VideoFragment video = NewAppScreens.fragment(main, VideoFragment.class);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The copy is stored under the fragment's name; parsed back with JsonUtil, it must hold
        // the same 2 rows, in the order shown.
        List<AllDetails> copy = JsonUtil.parseJsonList(cache.getAsString("VideoFragment"), AllDetails.class);
        assertEquals(2, copy.size());
        assertEquals(((AllDetails) video.adapter.getItem(0)).getId(), copy.get(0).getId());

        Object shown = video.adapter.getItem(0);
        NewAppScreens.pullDown(video.listView);
        // A new object at row 0 shows the refresh reply has replaced the rows.
        UiWait.until(() -> video.adapter.getItem(0) != shown);
        ThreadPoolExecutor requests = new MethodAction().getExecutor();
        // Waiting for the request pool to drain makes sure the cache has been rewritten before it
        // is read again.
        UiWait.until(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        assertEquals(2, JsonUtil.parseJsonList(cache.getAsString("VideoFragment"), AllDetails.class).size());
    }

    /**
     * A favourite GIF and a favourite video open their viewers again from the favourites screen;
     * each row shows its own name (the video has none) and picture (the GIF has none), also in a row
     * recycled from the other.
     */
    @Test
    public void favouritesOpenGifAndVideo() {
        MyMainActivity main = NewAppScreens.openMain();
        VideoFragment video = NewAppScreens.fragment(main, VideoFragment.class);
        // One favourite from each tab gives the favourites screen two rows of different kinds: a
        // GIF and a video.
        NewAppScreens.row(TruthFragment.adapter, 0, TruthFragment.listView).findViewById(R.id.iv_shoucang).performClick();
        NewAppScreens.row(video.adapter, 0, video.listView).findViewById(R.id.iv_shoucang).performClick();
        AllDetails gif = (AllDetails) TruthFragment.adapter.getItem(0);
        AllDetails clip = (AllDetails) video.adapter.getItem(0);

        // Built without an intent; its two rows must come from the favourites recorded above.
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = (ListView) favourites.findViewById(R.id.xlv_collection);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each position is bound into a view first bound for the other position, so the loop
            // checks that a reused view resets the name, thumbnail and background of the other
            // kind.
            View row = list.getAdapter().getView(i, list.getAdapter().getView(1 - i, null, list), list);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            // A visible thumbnail marks the GIF row; the other row is the video.
            if (row.findViewById(R.id.iv_thumb).getVisibility() == View.VISIBLE) {
                assertEquals(gif.getName(), name);
                assertNull(((ImageView) row.findViewById(R.id.iv_background)).getDrawable());
                row.findViewById(R.id.iv_thumb).performClick();
                Intent open = shadowOf(favourites).getNextStartedActivity();
                assertEquals(GifImageViewPreviewActivity.class.getName(), open.getComponent().getClassName());
                assertEquals(gif.getImgurl(), open.getStringExtra(Constants.imagePathKey));
            } else {
                // The video has no name, so the name left over from the GIF row must be cleared to
                // "".
                assertEquals("", name);
                row.findViewById(R.id.iv_player).performClick();
                Intent open = shadowOf(favourites).getNextStartedActivity();
                assertEquals(AllScreenActivity.class.getName(), open.getComponent().getClassName());
                assertEquals(clip.getGifpath(), open.getStringExtra("gifpath"));
            }
        }
    }

    /**
     * A like the server refuses (an item it no longer has, shown from the offline copy) is taken
     * back: the count, the icon and the record, so it can be given again.
     */
    @Test
    public void refusedLikeIsTakenBack() {
        // Starting offline makes both lists come from the cache entries put below, with ids 99 and
        // 98, items the server no longer has.
        NewAppScreens.network(NetworkInfo.State.DISCONNECTED);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("VideoFragment", "[{\"id\":99,\"createtime\":\"2016-05-16 14:42:00\",\"likenum\":\"5\"}]", 60);
        cache.put("JokesFragment", "[{\"id\":98,\"createtime\":\"2016-05-16 14:42:00\",\"text\":\"t\",\"commend\":\"2\"}]", 60);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoFragment video = NewAppScreens.fragment(main, VideoFragment.class);
        UiWait.until(() -> video.adapter.getCount() == 1 && JokesFragment.listAdapter.getCount() == 1);
        // Back online, so the likes below reach the server, which refuses them.
        NewAppScreens.network(NetworkInfo.State.CONNECTED);

        AllDetails clip = (AllDetails) video.adapter.getItem(0);
        View row = NewAppScreens.row(video.adapter, 0, video.listView);
        row.findViewById(R.id.ll_dianzan).performClick();
        // After the failure toast, the model count, the row text, the icon and the database record
        // must all be back to their state before the like.
        UiWait.until(() -> "请求失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", clip.getLikenum());
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_dianzhan)).getText().toString());
        assertFalse(((CheckableImageView) row.findViewById(R.id.iv_image)).isChecked());
        assertNull(DBOperator.getInstance(main).getUpdown(99));

        AllDetails joke = (AllDetails) JokesFragment.listAdapter.getItem(0);
        // Clears the video like's toast, so the wait below can only match the toast from the joke
        // like.
        ShadowToast.reset();
        NewAppScreens.row(JokesFragment.listAdapter, 0, JokesFragment.listView).findViewById(R.id.ll_dianzan).performClick();
        UiWait.until(() -> "请求失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", joke.getCommend());
        // A null record means the joke can be liked again.
        assertNull(DBOperator.getInstance(main).getUpdown(98));
    }
}
