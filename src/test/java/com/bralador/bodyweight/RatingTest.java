/*
 * Tests the two rating buttons and the HelperDialog they open, with a backend running to receive
 * reviews. A rating of 2 shows a message field and sends the stars with the message. A rating of 4
 * sends only the stars and then opens the store page. After a rating has been sent, both buttons
 * show an info alert instead. The store page opens only when some app on the device resolves the
 * market: link, which installStore arranges through the shadow PackageManager.
 */
package com.bralador.bodyweight;

import static com.bralador.bodyweight.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rating buttons and dialog. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest extends BackendTest {

    /**
     * Each sent review appears as this prefix followed by the star count and, for a low rating, "
     * msg=" and the text.
     */
    private static final String REVIEW = "POST /u/scripts/send_review.php app_id=181 chosen_stars=";
    private static final Uri STORE_PAGE = Uri.parse("market://details?id=com.bralador.bodyweight");

    @Before
    public void setUp() throws Exception {
        // Empty routes and settings are used only to catch the review posts. choosen false means
        // no rating has been given yet.
        startBackend("", "");
        HelperDialog.choosen = false;
        Container.av = 0;
    }

    /** A store app on the device, handling market: links. */
    private static void installStore() {
        // Registers a store activity for the exact market: details intent the rating buttons
        // start.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, STORE_PAGE), store);
    }

    private static void assertOpensStorePage(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_PAGE, intent.getData());
    }

    private static void assertInfoAlert(Activity screen) {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.app_info1title),
                ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(screen.getString(R.string.app_info3msg), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void lowRatingSendsFeedbackThenTheButtonsOnlyInform() throws Exception {
        installStore();
        SaveWeightActivity screen = Robolectric.buildActivity(SaveWeightActivity.class).setup().get();
        // With a store installed and no rating given yet, "rate in store" opens the page directly.
        press(screen, R.string.rate_in_store);
        assertOpensStorePage(screen);

        press(screen, R.string.rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HelperDialog);
        // Two stars show the message field and the star1 buttons and hide the star5 buttons.
        dialog.findViewById(R.id.star2).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edittext).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttons_star1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttons_star5).getVisibility());
        ((EditText) dialog.findViewById(R.id.edittext)).setText("More colours");
        dialog.findViewById(R.id.btn_send_msg).performClick();
        // The post carries stars 2 and the typed message, and the dialog is then closed.
        awaitRequest(REVIEW + "2 msg=More colours");
        assertFalse(dialog.isShowing());

        // Once a rating has been sent, "rate" shows the info alert. "Rate in store" opens nothing
        // and shows the same alert.
        press(screen, R.string.rate);
        assertInfoAlert(screen);
        press(screen, R.string.rate_in_store);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertInfoAlert(screen);
    }

    @Test
    public void highRatingSendsTheStarsAndOpensTheStorePage() throws Exception {
        // With no app resolving the market: link, "rate in store" starts nothing.
        ExampleFourthActivity screen = Robolectric.buildActivity(ExampleFourthActivity.class).setup().get();
        press(screen, R.string.rate_in_store);
        assertNull("no store app, nothing opens", shadowOf(screen).getNextStartedActivity());

        installStore();
        press(screen, R.string.rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Four stars hide the message field and show the star5 buttons. Sending posts only "4" and
        // then opens the store page.
        dialog.findViewById(R.id.star4).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.edittext).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttons_star5).getVisibility());
        dialog.findViewById(R.id.btn_send_msg1).performClick();
        await(() -> backend.requests().contains(REVIEW + "4"));
        assertOpensStorePage(screen);
    }
}
