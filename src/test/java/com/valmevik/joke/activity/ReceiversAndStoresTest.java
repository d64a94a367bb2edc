/*
 * Tests the manifest broadcast receiver and the two helpers that open joke.db. The receiver test
 * sends the net-check and wifi-check broadcasts under the permission string and reads the latest
 * toast after idling the looper. The store tests write favourites, votes and reviews through the
 * dao helper, then check both fresh reads and lists loaded earlier. setUp resets both helpers, so
 * each test opens its own database.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.valmevik.joke.R;
import com.valmevik.joke.bean.CollectionFavoDetail;
import com.valmevik.joke.support.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ReceiversAndStoresTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewAppScreens.freshDatabase();
    }

    /** The manifest receiver answers the net-check broadcast (sent by failed checks) with a toast. */
    @Test
    public void netCheckBroadcastShowsToast() {
        Intent i = new Intent(app.getString(R.string.netcheck_action));
        i.putExtra(app.getString(R.string.netcheck_key), app.getString(R.string.netcheck_value));
        // The broadcast carries the net-check key with its net value and is sent requiring the
        // net-check permission. The toast must then be the net-connect message.
        app.sendBroadcast(i, app.getString(R.string.netcheck_permission));
        // Broadcasts are delivered through the main looper, so the looper is idled before the
        // toast is read.
        NewAppScreens.idle();
        assertEquals(app.getString(R.string.netconnect_message), ShadowToast.getTextOfLatestToast());

        // The wifi action with the same key and the wifi value must give the wifi message instead.
        Intent w = new Intent(app.getString(R.string.wificheck_action));
        w.putExtra(app.getString(R.string.netcheck_key), app.getString(R.string.wificheck_value));
        app.sendBroadcast(w, app.getString(R.string.netcheck_permission));
        NewAppScreens.idle();
        assertEquals(app.getString(R.string.wificonnect_message), ShadowToast.getTextOfLatestToast());

        // setPackage limits the query to this app, so exactly one receiver here must match the
        // data-server action.
        List<?> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(app.getString(R.string.dataserver_action)).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
    }

    /** Whichever DB helper opens joke.db first, the favourites of the new screens still work. */
    @Test
    public void oldHelperOpeningFirstLeavesFavouriteTables() {
        // The old db helper opens the database first, and the dao helper must still find its
        // favourite tables afterwards.
        com.valmevik.joke.db.DBOperator.getInstance(app).getMyFavo();
        com.valmevik.joke.dao.DBOperator dao = com.valmevik.joke.dao.DBOperator.getInstance(app);
        dao.insertFavo(5, "");
        // The three trailing nulls are left empty, and the text "t" is what the read below must
        // return.
        dao.insertUnitFavo(5, "n", "2016-05-14 12:28:00", "t", "3", null, null, null);
        List<CollectionFavoDetail> favs = dao.getUnitFavoDetails();
        assertEquals(1, favs.size());
        assertEquals("t", favs.get(0).getText());
    }

    /** Once loaded, the favourites' in-memory copies follow later votes, reviews and removals. */
    @Test
    public void loadedCopiesFollowWrites() {
        com.valmevik.joke.dao.DBOperator dao = com.valmevik.joke.dao.DBOperator.getInstance(app);
        dao.insertUnitFavo(5, "n", "2016-05-14 12:28:00", "t", "3", null, null, null);
        List<CollectionFavoDetail> favs = dao.getUnitFavoDetails();
        Map<Integer, String> names = dao.getFavoNames();
        // The votes are loaded now, so the later getUpdowns shows whether a write reaches the copy
        // already in memory.
        dao.getUpdowns();

        dao.insertUpdown(6, "support");
        assertEquals("support", dao.getUpdowns().get(6));
        dao.insertReview(6, "u1");
        // names was loaded before the review for post 6 was written, and it must still lack key 6.
        assertEquals(false, names.containsKey(6));
        dao.deleteUnitFavo("5");
        // favs is the list loaded before the delete. It must now be empty, and a fresh read must
        // be empty too.
        assertEquals(0, favs.size());
        assertEquals(0, dao.getUnitFavoDetails().size());
    }
}
