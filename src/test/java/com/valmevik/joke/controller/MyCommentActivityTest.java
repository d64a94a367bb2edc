/*
 * Tests the my-comments screen against the test server: paging, opening a comment's post, and
 * deleting comments one at a time and in quick succession. A logged-in account publishes a post
 * and adds comments through DatasourceProvider, then the screen is built and awaited through its
 * dataList. Server state is checked with listed, which fetches the user's first 100 comments.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.jalvibex.joke.bean.NtPost;
import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.entity.BagMyPostCommentsItm;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MyCommentActivityTest {

    /**
     * Returns whether the comment id is on page 1, of size 100, of the user's comments on the
     * server. A comment beyond the first 100 counts as absent.
     */
    private static boolean listed(Context app, int commentId) {
        for (BagMyPostCommentsItm itm : DatasourceProvider.getMyPostCommnets(UserManager.getToken(app), "token",
                null, 1, 100).getPosts())
            if (itm.getComment().getId() == commentId)
                return true;
        return false;
    }

    @Test
    public void pagesOpensAndDeletesMyComments() throws Exception {
        Context app = PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        NtPost post = DatasourceProvider.publishPost(app, "评论用的段子", null, null, 0, "");
        // 21 comments are one more than a first page of 20, so a second page has to load.
        for (int i = 0; i < 21; i++)
            DatasourceProvider.addComment(UserManager.getToken(app), "token", post.getId(), "第" + i + "条评论", null);

        MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        UiWait.until(() -> !a.dataList.isEmpty());
        assertEquals(20, a.dataList.size());
        // The list is newest first, so the last comment added, number 20, comes first.
        assertEquals("第20条评论", a.dataList.get(0).getComment().getCommentContent());
        // Calling the scroll-end callback directly starts the next page's task.
        a.onLastItemVisible();
        // Waiting for both the FINISHED status and a longer list makes sure the second page was
        // appended. The loading view must then be hidden.
        UiWait.until(() -> a.currentTask.getStatus() == AsyncTask.Status.FINISHED && a.dataList.size() > 20);
        assertEquals(View.GONE, a.loadingView.getVisibility());

        // Every comment belongs to the same post, so the clicked row must open the detail screen
        // with that post's id.
        a.onItemClick(null, null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.getId(), detail.getSerializableExtra("xdata"));

        int commentId = a.dataList.get(0).getComment().getId();
        // This button turns on edit mode, so rows bound afterwards show their cancel button.
        a.findViewById(R.id.btnRight).performClick();
        View row = a.adapter.getView(0, null, a.lv.getRefreshableView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
        row.findViewById(R.id.btn_cancel).performClick();
        // The row leaves the list at once, before the server delete has finished.
        assertFalse(a.dataList.get(0).getComment().getId() == commentId);
        UiWait.until(() -> a.deleteTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(listed(app, commentId));
        // The comment now at the top must still exist on the server, so only the clicked one was
        // deleted.
        assertTrue(listed(app, a.dataList.get(0).getComment().getId()));
    }

    @Test
    public void twoRowsDeletedQuicklyAreBothDeletedOnTheServer() throws Exception {
        Context app = PostScreensFixture.loggedIn("bob@mail.example", "bob12345");
        NtPost post = DatasourceProvider.publishPost(app, "连删两条评论", null, null, 0, "");
        for (int i = 0; i < 3; i++)
            DatasourceProvider.addComment(UserManager.getToken(app), "token", post.getId(), "待删" + i, null);

        MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        UiWait.until(() -> !a.dataList.isEmpty());
        int first = a.dataList.get(0).getComment().getId();
        int second = a.dataList.get(1).getComment().getId();
        // Index 0 is deleted twice with no wait between the calls, removing the first row and then
        // the row that moved up into its place.
        a.delClickedCell(0);
        a.delClickedCell(0);
        // Only the last delete task is awaited, and both ids missing shows that neither delete was
        // lost.
        UiWait.until(() -> a.deleteTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(listed(app, first));
        assertFalse(listed(app, second));
    }
}
