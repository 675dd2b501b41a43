/*
 * Finds and presses buttons on an Activity by their visible label, checks which screen an Activity
 * launched next, and reads text views. press and shows share one depth-first search of the
 * window's view tree that matches a Button's text against a string resource.
 */
package com.bralador.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/** What the tests do on a screen as a user would. */
final class Screens {

    private Screens() {
    }

    /** Presses the button that carries this label. */
    static void press(Activity activity, int label) {
        // The label is a string resource id, resolved here so it matches the text the button
        // shows.
        View button = find(activity.getWindow().getDecorView(), activity.getString(label));
        assertNotNull("no button " + activity.getString(label), button);
        button.performClick();
    }

    static boolean shows(Activity activity, int label) {
        return find(activity.getWindow().getDecorView(), activity.getString(label)) != null;
    }

    /**
     * Depth-first in child order, returning the first match; only Buttons count, and visibility is
     * not checked.
     */
    private static View find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent of the next screen this one started, which must be of this class. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        // Takes the intent off the shadow's queue, so each call sees the next one; with none, the
        // assertion fails by comparing the class name with null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
