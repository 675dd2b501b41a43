package com.bralador.bodyweight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;

/**
 * The README's start command (mvn -q test -Dtest=RunApp; the normal test run leaves it out):
 * brings up the backend stand-in with the folder -Dbackend.folder names (stubs/backend/data when
 * none), starts the launcher Framework as Android would, lets it run through its splash and
 * prints the buttons the screen then shows, then presses Start and prints the menu's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        // The folder is resolved against the working directory, so the default works only when the
        // run starts in the project folder.
        BackendServer backend = new BackendServer(new File(System.getProperty("backend.folder", "stubs/backend/data")));
        // Started before the activity is built, so the proxy properties are set before the app
        // sends any request.
        backend.start();
        Framework activity = Robolectric.buildActivity(Framework.class).setup().get();
        // Real time, not looper time: the splash gets 5.5 s before idle() runs what it posted.
        Thread.sleep(5500);
        idle();
        System.out.println("Start screen shows:");
        print(activity.getWindow().getDecorView());

        activity.findViewById(R.id.btn_start).performClick();
        // Robolectric only records the intent a click starts, so the menu is built from it here;
        // started() fails the run if the click started another screen.
        Activity menu = Robolectric.buildActivity(FrameworkMenuActivity.class,
                Screens.started(activity, FrameworkMenuActivity.class)).setup().get();
        idle();
        System.out.println("Menu shows:");
        print(menu.getWindow().getDecorView());
        backend.stop();
    }

    /** Runs the main thread's work for a while, letting the icons' downloads come back. */
    private static void idle() throws InterruptedException {
        // Ten rounds give the looper about 1 s of time, and sleeping real time lets downloads on
        // other threads post their results before the next round.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // ImageButton is not a Button, so it needs its own branch to be printed.
        if (view instanceof Button) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println("  icon button: " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
