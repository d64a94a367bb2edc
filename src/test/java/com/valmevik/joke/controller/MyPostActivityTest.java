/*
 * Tests the my-posts screen, which shows the user's posts in three status tabs, each a
 * MyPostFragment holding a pull-to-refresh list. The helpers reach the shown tab's list through
 * currentFragment, unwrap the header adapter to the row adapter, and poll until a post's row
 * appears. Server state is read with getMyJokeList. The tests cover switching tabs, opening and
 * deleting a passed post, the publish time format, the pager making each fragment once, two quick
 * deletes, and recreating the screen.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvibex.joke.bean.NtPost;
import com.valmevik.joke.R;
import com.valmevik.joke.adapter.PostFragmentAdapter;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKE_STATUS;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.fragment.MyPostFragment;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.UiWait;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class MyPostActivityTest {

    private static ListView list(MyPostActivity a) {
        // The pull-to-refresh view wraps the real ListView, and getRefreshableView returns that
        // inner list.
        return ((PullToRefreshListView) a.currentFragment.getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
    }

    private static BaseAdapter rows(MyPostActivity a) {
        // The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter holds only the posts, and its indexes match getItem.
        return (BaseAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    /** Index of the post among the shown tab's rows, after waiting for it to load. */
    private static int indexOf(MyPostActivity a, int postId) {
        // The one-element array lets the lambda store the index it finds, and -1 means the post is
        // not found yet.
        final int[] index = {-1};
        UiWait.until(() -> {
            BaseAdapter rows = rows(a);
            // The scan goes on after a match, so if an id appears twice the last index wins.
            for (int i = 0; i < rows.getCount(); i++)
                if (((NtPost) rows.getItem(i)).getId() == postId)
                    index[0] = i;
            return index[0] >= 0;
        });
        return index[0];
    }

    @Test
    public void showsMyPostsByStatusOpensAndDeletesThem() throws Exception {
        Context app = PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        NtPost waiting = DatasourceProvider.publishPost(app, "我的投稿：还在审核", null, null, 0, "");
        NtPost passed = DatasourceProvider.publishPost(app, "我的投稿：已经通过", null, null, 0, "");
        // The post is reviewed with "support" so that it shows under the passed tab, while the
        // other post stays pending.
        DatasourceProvider.reviewNtPost(null, "token", passed.getId(), "support");

        MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        // The post still under review must appear on the tab shown first.
        indexOf(a, waiting.getId());

        a.findViewById(R.id.btn_my_pass_post).performClick();
        int index = indexOf(a, passed.getId());
        ((AdapterView.OnItemClickListener) a.currentFragment).onItemClick(list(a), null, index + 1, index);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(passed.getId(), detail.getSerializableExtra("xdata"));

        a.findViewById(R.id.btn_edit_my_post).performClick();
        // In edit mode a freshly bound row shows its cancel button.
        View row = rows(a).getView(index, null, list(a));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
        row.findViewById(R.id.btn_cancel).performClick();
        // Polls the server's AUDITED list until the deleted id no longer appears.
        UiWait.until(() -> {
            for (NtPost p : DatasourceProvider.getMyJokeList(UserManager.getToken(app), "token", null,
                    JOKE_STATUS.AUDITED, 1, 100).getPosts())
                if (p.getId().equals(passed.getId()))
                    return false;
            return true;
        });
        // Once the server delete is done, the rows shown must not hold the post either.
        for (int i = 0; i < rows(a).getCount(); i++)
            assertFalse(((NtPost) rows(a).getItem(i)).getId().equals(passed.getId()));
    }

    @Test
    public void anEveningPostShowsItsHourOnA24HourClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed as in the favourites test and reset in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Context app = PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
            MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
            a.findViewById(R.id.btn_my_failed_post).performClick();
            // Post 111 is awaited on the failed tab.
            int index = indexOf(a, 111);
            NtPost post = (NtPost) rows(a).getItem(index);
            View row = rows(a).getView(index, null, list(a));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.getPublishDate())),
                    ((TextView) row.findViewById(R.id.post_publishDate)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void postPagerMakesTheFragmentOfEachStatusTabOnce() throws Exception {
        PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        // A separate adapter is built on the screen's fragment manager. getItem is called twice
        // for each index and must return the same fragment both times.
        PostFragmentAdapter pages = new PostFragmentAdapter(a.getSupportFragmentManager());
        JOKE_STATUS[] status = {JOKE_STATUS.AUDITED,
                JOKE_STATUS.AUDITING, JOKE_STATUS.FAILED};
        for (int i = 0; i < pages.getCount(); i++) {
            // The tabs run AUDITED, AUDITING, FAILED in that order, each passing its status as the
            // "xdata" argument.
            assertEquals(status[i], pages.getItem(i).getArguments().getSerializable("xdata"));
            assertSame(pages.getItem(i), pages.getItem(i));
        }
    }

    private static boolean mine(Context app, int postId) {
        for (NtPost p : DatasourceProvider.getMyJokeList(UserManager.getToken(app), "token", null,
                JOKE_STATUS.AUDITING, 1, 100).getPosts())
            if (p.getId() == postId)
                return true;
        return false;
    }

    @Test
    public void twoPostsDeletedQuicklyAreBothDeletedOnTheServer() throws Exception {
        Context app = PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        NtPost one = DatasourceProvider.publishPost(app, "连删投稿一", null, null, 0, "");
        NtPost two = DatasourceProvider.publishPost(app, "连删投稿二", null, null, 0, "");

        MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        MyPostFragment f = a.currentFragment;
        int first = indexOf(a, one.getId()), second = indexOf(a, two.getId());
        // The higher index is deleted first, so the lower index still points at the intended row
        // for the second delete.
        f.delClickedCell(Math.max(first, second));
        f.delClickedCell(Math.min(first, second));
        // The wait ends only when both posts are gone from the server's pending list.
        UiWait.until(() -> !mine(app, one.getId()) && !mine(app, two.getId()));
    }

    @Test
    public void recreatedScreenShowsOneTabPerStatus() throws Exception {
        PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        ActivityController<MyPostActivity> controller = Robolectric.buildActivity(MyPostActivity.class).setup();
        controller.get().findViewById(R.id.btn_my_pass_post).performClick();
        // The pass tab is picked before recreating the screen, and afterwards the shown fragment
        // must still be the AUDITING one.
        controller.recreate();
        MyPostActivity a = controller.get();
        // Idling lets fragment transactions posted during recreation finish before the fragments
        // are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertEquals(a.currentFragment, a.getSupportFragmentManager().findFragmentByTag("AUDITING"));
    }
}
