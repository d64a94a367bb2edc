/*
 * Gives the new app's screen tests their shared steps. These steps reset the two database helper
 * singletons, open the tabbed main screen and wait until every tab's list holds its first page,
 * find fragments and bound rows, feed touch gestures to a list, and set the network-check setting
 * and the connectivity state. Everything works on Robolectric's one application and main looper,
 * so the static adapter fields and singleton fields these steps clear are shared by every test in
 * the process. Call freshDatabase before openMain, so the screen's helpers are made for the
 * current test.
 */
package com.valmevik.joke.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.fragment.JokesFragment;
import com.valmevik.joke.activity.fragment.TruthFragment;
import com.valmevik.joke.activity.fragment.VideoFragment;
import com.valmevik.joke.support.UiWait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the new app's screen tests. */
final class NewAppScreens {
    private NewAppScreens() {
    }

    /** Each test gets its own joke.db: the helpers are process singletons bound to a context. */
    static void freshDatabase() {
        // Clearing the static instance field keeps the next lookup from returning the previous
        // test's helper. Both the dao and db helpers must be cleared, or one would still hold the
        // old context.
        ReflectionHelpers.setStaticField(com.valmevik.joke.dao.DBOperator.class, "instance", null);
        ReflectionHelpers.setStaticField(com.valmevik.joke.db.DBOperator.class, "instance", null);
    }

    /** Opens the tabbed screen and waits for the first page of each list from the server. */
    static MyMainActivity openMain() {
        // These adapters are static, so a value left by an earlier test would satisfy the wait
        // below at once. Nulling them makes the wait depend on this screen's own loads.
        JokesFragment.listAdapter = null;
        TruthFragment.adapter = null;
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        // The wait ends only when the jokes, truth and video lists hold 10, 3 and 2 rows. The
        // video fragment can still be detached, and the null check short-circuits before its
        // adapter is read.
        UiWait.until(() -> JokesFragment.listAdapter != null && JokesFragment.listAdapter.getCount() == 10
                && TruthFragment.adapter != null && TruthFragment.adapter.getCount() == 3
                && fragment(main, VideoFragment.class) != null
                && fragment(main, VideoFragment.class).adapter.getCount() == 2);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MyMainActivity main, Class<T> type) {
        // Returns the first attached fragment of the given class, or null when none is attached
        // yet, which openMain's wait relies on.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** A bound row of the list's adapter, as the list would show it. */
    static View row(ListAdapter adapter, int position, ListView list) {
        // A null convertView makes the adapter build a fresh row instead of recycling one.
        return adapter.getView(position, null, list);
    }

    /** Drags the list down far enough to let go into a refresh. */
    static void pullDown(ListView list) {
        // Every event shares downTime 0, and the eventTime grows with each step so the moves form
        // one continuous drag.
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Steps from y 60 to 500 by 10 give 45 moves, dragging 450 px down from the touch at y 50.
        for (int y = 60; y <= 500; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release at y 500 and time 510 comes after the last move at time 500, ending the
        // gesture at its farthest point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** Drags the list up at its end far enough to let go into a load-more. */
    static void pullUp(ListView list) {
        long t = 0;
        // This mirrors pullDown: touch at y 500, then 45 moves up to y 50 with eventTime 500 - y,
        // so 10 up to 450, then release at time 460.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int y = 490; y >= 50; y -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 460, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** Taps the "load more" footer (the last view the list adapter gives). */
    static void tapLoadMore(ListView list) {
        ListAdapter a = list.getAdapter();
        // The footer is taken as the adapter's last position, so the adapter must count it among
        // its rows. performClick runs its listener directly, without a touch.
        a.getView(a.getCount() - 1, null, list).performClick();
    }

    /**
     * Answers false for the EnableNetCheck setting from the application's resources (the ones the
     * base screens read it from), as a build with the network check turned off would.
     */
    static void netCheckOff() {
        // The application's base context holds the Resources object that other components read
        // from, so replacing it there changes what they get afterwards.
        Context base = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
        Resources res = base.getResources();
        // The new Resources shares the assets, metrics and configuration, so every other lookup
        // gives the same values as before.
        Resources off = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // For EnableNetCheck the && short-circuits to false, and every other id falls
                // through to the real value.
                return id != R.bool.EnableNetCheck && super.getBoolean(id);
            }
        };
        // Context offers no setter for its resources, so the private mResources field is written
        // by reflection.
        ReflectionHelpers.setField(base, "mResources", off);
    }

    /** Sets every network the app can see to the given state. */
    static void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network and every listed network are set, so getActiveNetworkInfo and
        // getAllNetworkInfo report the same state.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(state);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work and broadcasts are handled
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
