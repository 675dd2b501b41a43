/*
 * Exercises what Framework does with the backend's settings beyond the unlock flag. The "ra" list
 * of packages becomes app buttons whose icons are fetched from /ic/<size>/<package with dots as
 * underscores>.png. Those icons are 512 px on Wi-Fi, and otherwise 128 px unless 512 was already
 * chosen on an earlier start. A "warning" string is shown in a dialog. Network state is set
 * through the shadow ConnectivityManager, and each request the app sends is read back from the
 * backend's log.
 */
package com.bralador.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FrameworkBackendTest extends BackendTest {

    @Test
    public void promotedAppsShowTheirIconsAndOpenTheirStorePages() throws Exception {
        // Three packages fill the first row and the first button of the second row. The fourth
        // button stays gone, so the number of buttons follows the length of the list.
        startBackend("127.0.0.1 1\n", "{\"ul\":\"1\",\"ra\":[\"com.example.one\",\"com.example.two\",\"com.example.three\"]}\n");
        Framework activity = Robolectric.buildActivity(Framework.class).setup().get();
        awaitRequest("GET /ic/128/com_example_three.png");
        awaitRequest("GET /ic/128/com_example_one.png");
        awaitRequest("GET /ic/128/com_example_two.png");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.row1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_app3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ib_app4).getVisibility());

        // The second button opens the Play store page for the second package in the list.
        activity.findViewById(R.id.ib_app2).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.two", store.getDataString());
    }

    /**
     * Sets the shadow Wi-Fi network info to connected or disconnected. Both the detailed state and
     * the state are taken from the same value.
     */
    private static void wifi(boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void largeIconsOnWifiAreRememberedForLaterStarts() throws Exception {
        // A start on Wi-Fi fetches the 512 px icon. A later start without Wi-Fi fetches 512 again
        // and never 128, so the first choice is kept.
        startBackend("127.0.0.1 1\n", "{\"ul\":\"1\",\"ra\":[\"com.example.one\"]}\n");
        wifi(true);
        Robolectric.buildActivity(Framework.class).setup();
        awaitRequest("GET /ic/512/com_example_one.png");

        wifi(false);
        Robolectric.buildActivity(Framework.class).setup();
        await(() -> count("GET /ic/512/com_example_one.png") == 2);
        assertEquals(0, count("GET /ic/128/"));
    }

    @Test
    public void backendWarningShowsInDialogThatCannotBeCancelled() throws Exception {
        // The warning text is shown as the message of a dialog that cannot be cancelled.
        startBackend("127.0.0.1 1\n", "{\"ul\":\"1\",\"warning\":\"Please update the app\"}\n");
        Robolectric.buildActivity(Framework.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update the app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
