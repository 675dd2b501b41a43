/*
 * Checks that the start screen shows its progress bar until the splash has passed, and only then
 * hides it and shows the button bar.
 */
package com.bralador.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void startScreenShowsButtonBarAfterSplash() throws Exception {
        Framework activity = Robolectric.buildActivity(Framework.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonbar).getVisibility());

        // Waits 5.5 s of real time, then runs what the main looper has queued by then.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonbar).getVisibility());
    }
}
