/*
 * Tests the screens around the estimate: sharing and starting from Framework, the buttons of
 * FrameworkMenuActivity, and the weight log in SaveWeightActivity. Screens are driven through the
 * Screens helpers. A screen that starts another is followed by building the next activity from the
 * intent it started, so Container's statics and any stored log carry over between them.
 */
package com.bralador.bodyweight;

import static com.bralador.bodyweight.Screens.press;
import static com.bralador.bodyweight.Screens.shows;
import static com.bralador.bodyweight.Screens.started;
import static com.bralador.bodyweight.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share, start and menu, and the weight log. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void shareSendsTheTextAndTheStoreAddress() {
        Framework framework = Robolectric.buildActivity(Framework.class).setup().get();
        framework.findViewById(R.id.btn_share).performClick();

        Intent share = shadowOf(framework).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share_text string, a space, and the app's Play store address.
        assertEquals(framework.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=com.bralador.bodyweight",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startOpensTheMenuWhoseButtonsOpenTheLogAndTheEstimate() {
        Container.av = 1;
        Container.ff_biggest_ads = 3;
        Container.vv_last_ad = false;
        // container_ok true makes the estimate button present on the menu opened below.
        Container.container_ok = true;
        Framework framework = Robolectric.buildActivity(Framework.class).setup().get();
        framework.findViewById(R.id.btn_start).performClick();
        // The start shows an interstitial; the menu it opens skips the pacing once.
        assertTrue(Container.vv_last_ad);
        FrameworkMenuActivity menu = Robolectric.buildActivity(FrameworkMenuActivity.class,
                started(framework, FrameworkMenuActivity.class)).setup().get();
        assertFalse(Container.vv_frame);
        assertTrue(Container.vv_last_ad);

        // The converter button opens the weight log, and the estimate button opens the height
        // picker.
        menu.findViewById(R.id.btn_main_converter).performClick();
        started(menu, SaveWeightActivity.class);
        press(menu, R.string.app_calc_two);
        started(menu, ExampleSelectActivity.class);
    }

    @Test
    public void estimateButtonIsAbsentUntilTheBackendUnlocksIt() {
        // While the backend has not unlocked it, the menu has no estimate button.
        Container.container_ok = false;
        FrameworkMenuActivity menu = Robolectric.buildActivity(FrameworkMenuActivity.class).setup().get();
        assertFalse(shows(menu, R.string.app_calc_two));
    }

    @Test
    public void weightLogKeepsTheLastThree() {
        SaveWeightActivity log = Robolectric.buildActivity(SaveWeightActivity.class).setup().get();
        // An empty entry neither finishes the screen nor starts one. Every other save restarts the
        // log. After 80, 81, 82 and 83 only the last three are shown.
        for (String weight : new String[] {"80", "81", "", "82", "83"}) {
            ((EditText) log.findViewById(R.id.edittextx)).setText(weight);
            press(log, R.string.save);
            if (weight.isEmpty()) {
                assertFalse(log.isFinishing());
                assertNull(shadowOf(log).getNextStartedActivity());
            } else {
                log = Robolectric.buildActivity(SaveWeightActivity.class, started(log, SaveWeightActivity.class)).setup().get();
            }
        }
        assertEquals("81", text(log, R.id.textView4));
        assertEquals("82", text(log, R.id.textView44));
        assertEquals("83", text(log, R.id.textView444));
    }
}
