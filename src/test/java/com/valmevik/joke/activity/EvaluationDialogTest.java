/*
 * Opens the main screen with the stored start count set to 4, so the next opening shows the rating
 * dialog, then checks that each of its three buttons closes it and that the positive one starts a
 * market search for the app's own package. Before each test, setUp starts the test server and
 * resets the database. The helper dialogAfterFifthStart is called again for each button, setting
 * the count back to 4 so that every button gets a new dialog.
 */
package com.valmevik.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.valmevik.joke.R;
import com.valmevik.joke.bean.SharedPreferencesData;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.view.EvaluationDialogView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class EvaluationDialogTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        NewAppScreens.freshDatabase();
    }

    private static EvaluationDialogView dialogAfterFifthStart() {
        // Setting the count to 4 makes the opening on the next line the fifth, which is the case
        // that shows the dialog.
        SharedPreferencesData.setNameClickTimes(RuntimeEnvironment.getApplication(), 4);
        NewAppScreens.openMain();
        // Moves the main looper's clock on by two seconds so that delayed posts, including the one
        // that shows the dialog, run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof EvaluationDialogView);
        assertTrue(d.isShowing());
        return (EvaluationDialogView) d;
    }

    /** Every fifth start of the truth tab asks for a rating; "rate" opens the market, each answer counts. */
    @Test
    public void rateOpensMarketAndCancelCloses() {
        EvaluationDialogView rate = dialogAfterFifthStart();
        rate.findViewById(R.id.main_evaluation_bt_ok).performClick();
        assertFalse(rate.isShowing());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://search?q=pname:" + RuntimeEnvironment.getApplication().getPackageName(),
                market.getDataString());
        // The count goes from the 4 set in the helper to 6, so one opening plus the ok answer move
        // it by two.
        assertEquals(6, SharedPreferencesData.getNameClickTimes(RuntimeEnvironment.getApplication()));

        // Each helper call sets the count back to 4, so the refuse button and the other button are
        // each tested on a new dialog.
        EvaluationDialogView cancel = dialogAfterFifthStart();
        cancel.findViewById(R.id.main_evaluation_refuse).performClick();
        assertFalse(cancel.isShowing());
        cancel = dialogAfterFifthStart();
        cancel.findViewById(R.id.main_evaluation_tucao).performClick();
        assertFalse(cancel.isShowing());
    }
}
