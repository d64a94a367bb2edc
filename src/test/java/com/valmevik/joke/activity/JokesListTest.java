/*
 * Drives the jokes tab of the main screen against the local test server: paging, refresh, the two
 * source switches, back-to-top, likes, favourites, copy, share and an offline start. Before each
 * test, setUp starts the server and empties the database. Each test then opens a new main screen
 * and reads the list through JokesFragment's static listAdapter and listView, so assertions see
 * the fragment created last. Replies arrive asynchronously, so UiWait.until polls a condition
 * instead of sleeping a fixed time. The private page counter pageIndex is read by reflection.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.fragment.JokesFragment;
import com.valmevik.joke.bean.AllDetails;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.struts.MethodAction;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.ACache;
import com.valmevik.joke.view.CheckableImageView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(AppTestRunner.class)
public class JokesListTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        NewAppScreens.freshDatabase();
    }

    private static AllDetails item(int position) {
        // The cast is unchecked, so every row in this adapter must be an AllDetails.
        return (AllDetails) JokesFragment.listAdapter.getItem(position);
    }

    /** Load more appends page 2, pull to refresh goes back to page 1, 穿越 and 精选 switch the source. */
    @Test
    public void loadMoreRefreshRandomAndTop() {
        MyMainActivity main = NewAppScreens.openMain();
        JokesFragment jokes = NewAppScreens.fragment(main, JokesFragment.class);

        // a second tap before the reply asks for page 2 again; its rows are not added twice
        NewAppScreens.tapLoadMore(JokesFragment.listView);
        // The second tap comes before the first reply is handled, so two requests for page 2 are
        // in flight at once.
        NewAppScreens.tapLoadMore(JokesFragment.listView);
        // both replies handled: each moves the page counter on (1 -> 3)
        UiWait.until(() -> Integer.valueOf(3).equals(ReflectionHelpers.getField(jokes, "pageIndex")));
        // 10 rows from page 1 plus 2 from page 2 gives 12; a doubled append would give 14. With
        // ids counting down from 12, the last row is id 1.
        assertEquals(12, JokesFragment.listAdapter.getCount());
        assertEquals(1, item(11).getId());

        // Refresh replaces the list with page 1 again: 10 rows, with the newest, id 12, first.
        NewAppScreens.pullDown(JokesFragment.listView);
        UiWait.until(() -> JokesFragment.listAdapter.getCount() == 10);
        assertEquals(12, item(0).getId());

        jokes.getView().findViewById(R.id.ll_chuanyue).performClick();
        assertTrue(((CheckableImageView) jokes.getView().findViewById(R.id.iv_chuanyue)).isChecked());
        // The random source has no fixed order, so the wait ends as soon as any row breaks the
        // newest-first run 12, 11, 10 and so on.
        UiWait.until(() -> {
            for (int i = 0; i < JokesFragment.listAdapter.getCount(); i++) {
                if (item(i).getId() != 12 - i) return true;
            }
            return false;
        });

        jokes.getView().findViewById(R.id.ll_jingxuan).performClick();
        // Switching to the selected source brings back ids 12 down to 3, and the random icon must
        // be unchecked again.
        UiWait.until(() -> JokesFragment.listAdapter.getCount() == 10 && item(0).getId() == 12 && item(9).getId() == 3);
        assertFalse(((CheckableImageView) jokes.getView().findViewById(R.id.iv_chuanyue)).isChecked());

        // Scrolls away first so the back-to-top click has something to undo; idling lets the list
        // lay out before its first visible position is read.
        JokesFragment.listView.setSelection(5);
        NewAppScreens.idle();
        assertTrue(JokesFragment.listView.getFirstVisiblePosition() > 0);
        jokes.getView().findViewById(R.id.iv_top).performClick();
        NewAppScreens.idle();
        assertEquals(0, JokesFragment.listView.getFirstVisiblePosition());
    }

    /** A pull-up at the list's end asks for the next page once, so the page counter moves by one. */
    @Test
    public void pullUpAtEndAsksForNextPageOnce() {
        MyMainActivity main = NewAppScreens.openMain();
        JokesFragment jokes = NewAppScreens.fragment(main, JokesFragment.class);
        // Selecting the last row puts the list at its end, so the pull-up that follows starts from
        // the bottom.
        JokesFragment.listView.setSelection(JokesFragment.listView.getAdapter().getCount() - 1);
        NewAppScreens.idle();

        NewAppScreens.pullUp(JokesFragment.listView);
        // the list then comes to rest at its end, as it reports on a device after the drag
        JokesFragment.listView.onScrollStateChanged(JokesFragment.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The executor is taken from a new MethodAction; the wait below assumes it is the pool the
        // list's requests run on.
        ThreadPoolExecutor requests = new MethodAction().getExecutor();
        UiWait.until(() -> JokesFragment.listAdapter.getCount() == 12);
        // Waiting until that pool is idle and empty makes sure any second, doubled request has
        // finished too, so a counter of 2 shows exactly one page was fetched (1 to 2).
        UiWait.until(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        assertEquals(2, (int) ReflectionHelpers.getField(jokes, "pageIndex"));
    }

    /** Like: count +1 on screen and on the server, recorded locally, refused the second time. */
    @Test
    public void likeIsSentOnceAndRecorded() {
        MyMainActivity main = NewAppScreens.openMain();
        AllDetails joke = item(1);
        // The count is held as a string, so it is parsed here to build the expected text after one
        // like.
        int before = Integer.parseInt(joke.getCommend());
        View row = NewAppScreens.row(JokesFragment.listAdapter, 1, JokesFragment.listView);
        View like = row.findViewById(R.id.ll_dianzan);

        // The count and icon change at once on the click; the toast and the local "support" record
        // only follow the server reply, hence the wait.
        like.performClick();
        assertEquals(String.valueOf(before + 1), ((TextView) row.findViewById(R.id.tv_dianzhan)).getText().toString());
        assertTrue(((CheckableImageView) row.findViewById(R.id.iv_image)).isChecked());
        UiWait.until(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast())
                && "support".equals(DBOperator.getInstance(main).getUpdown(joke.getId())));

        // The second click is refused from the local record, so the toast is read straight away
        // without a wait.
        like.performClick();
        assertEquals("亲,您已经顶过了!", ShadowToast.getTextOfLatestToast());

        NewAppScreens.pullDown(JokesFragment.listView);
        // Waiting for a different object with the same id makes sure row 1 was rebuilt from a
        // fresh reply, so the +1 below comes from the server, not from the local edit.
        UiWait.until(() -> item(1) != joke && item(1).getId() == joke.getId());
        assertEquals(String.valueOf(before + 1), item(1).getCommend());
    }

    /** Favourite a joke, find it under personal → favourites, unfavourite it there. */
    @Test
    public void favouriteShowsInCollectionAndCanBeRemoved() {
        MyMainActivity main = NewAppScreens.openMain();
        AllDetails joke = item(2);
        View row = NewAppScreens.row(JokesFragment.listAdapter, 2, JokesFragment.listView);
        CheckableImageView star = (CheckableImageView) row.findViewById(R.id.iv_shoucang);
        star.performClick();
        assertTrue(star.isChecked());
        // The favourite is in the database as soon as the star is clicked, with no server wait.
        assertTrue(DBOperator.getInstance(main).hasFavo(joke.getId()));

        main.findViewById(R.id.my_ll_main_activity).performClick();
        main.findViewById(R.id.rl_soucang).performClick();
        // The favourites screen is started for a result; Robolectric only records the intent, so
        // the activity is built from it by hand.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, open).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.xlv_collection);
        assertEquals(1, list.getAdapter().getCount());
        // Binds row 0 straight from the adapter, so no list layout is needed.
        View favRow = list.getAdapter().getView(0, null, list);
        assertEquals(joke.getText(), ((TextView) favRow.findViewById(R.id.tv_content)).getText().toString());

        // Unfavouriting on the favourites screen empties its list at once, shows the empty message
        // and deletes the database record.
        favRow.findViewById(R.id.iv_shoucang).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.tv_msg).getVisibility());
        assertFalse(DBOperator.getInstance(main).hasFavo(joke.getId()));

        collection.findViewById(R.id.ll_back).performClick();
        assertTrue(collection.isFinishing());
    }

    /** Long press copies a joke; the share icon opens the share board. */
    @Test
    public void copyAndShare() {
        MyMainActivity main = NewAppScreens.openMain();
        View row = NewAppScreens.row(JokesFragment.listAdapter, 0, JokesFragment.listView);
        row.findViewById(R.id.tv_content).performLongClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(item(0).getText(), clip.getText().toString());

        row.findViewById(R.id.iv_fenxiang).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        // Clicks the board's first entry. The wait uses contains rather than equals, and
        // String.valueOf turns a missing toast into "null" so contains never throws.
        board.getListView().performItemClick(null, 0, 0);
        UiWait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享成功"));
    }

    /** Offline: the list comes from the ACache copy; with no copy the no-network view shows. */
    @Test
    public void offlineStartUsesCacheOrNoNetworkView() {
        // Every main screen built below sees a disconnected network.
        NewAppScreens.network(NetworkInfo.State.DISCONNECTED);

        // There is no cached copy yet, so the jokes tab can only show its no-network view.
        MyMainActivity empty = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        NewAppScreens.idle();
        JokesFragment jokes = NewAppScreens.fragment(empty, JokesFragment.class);
        assertEquals(View.VISIBLE, jokes.getView().findViewById(R.id.ll_no_network).getVisibility());

        // The cache key is the fragment's name, and the entry holds one JSON row with id 7; the 60
        // is ACache's keep time for the entry.
        ACache.get(RuntimeEnvironment.getApplication()).put("JokesFragment",
                "[{\"id\":7,\"name\":\"n\",\"createtime\":\"2016-05-16 14:42:00\",\"text\":\"cached\",\"commend\":\"2\"}]", 60);
        // A second main screen is built after the put, so its jokes tab finds the copy; the static
        // adapter now belongs to this screen, hence the count of 1.
        MyMainActivity cached = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        UiWait.until(() -> JokesFragment.listAdapter.getCount() == 1);
        assertEquals("cached", item(0).getText());
        jokes = NewAppScreens.fragment(cached, JokesFragment.class);
        assertEquals(View.GONE, jokes.getView().findViewById(R.id.ll_no_network).getVisibility());
    }
}
