/*
 * Drives the progress-bar view o with a real MediaPlayer under Robolectric's shadow. Each test
 * attaches o to an a_2 player, seeks the media, posts events on the player's bus and then checks
 * the ProgressBar's value. The main looper only runs when the test idles it, so any work that o
 * posts waits until post lets the clock advance.
 */
package com.facebook.ads.internal.view.i.c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ProgressBar;

import com.facebook.ads.internal.o.e;
import com.facebook.ads.internal.view.i.a_2;
import com.facebook.ads.internal.view.i.b.c;
import com.facebook.ads.internal.view.i.b.i;
import com.facebook.ads.internal.view.i.b.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The video progress bar following a player. */
@RunWith(RobolectricTestRunner.class)
public class oTest {

    private MediaPlayer media;
    private a_2 player;
    private o view;
    private ProgressBar bar;

    @Before
    public void attach() throws Exception {
        view = new o(RuntimeEnvironment.getApplication());
        // The test relies on the bar being o's first child.
        bar = (ProgressBar) view.getChildAt(0);
        play("video.mp4", 20000);
    }

    /** Attaches the bar to a player of a video this long. */
    private void play(String source, int duration) throws Exception {
        // Registering this info makes the shadow player report this duration after prepare, and
        // a_2.getDuration passes that value on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
        media = new MediaPlayer();
        media.setDataSource(source);
        media.prepare();
        player = new a_2(media);
        view.a(player);
    }

    /** The player at this position posts this event; the main thread then runs for 300 ms. */
    private void post(int position, com.facebook.ads.internal.o.d event) {
        // Idling first runs any work the seek posted before the event is sent.
        media.seekTo(position);
        shadowOf(Looper.getMainLooper()).idle();
        player.getEventBus().a(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void barFollowsProgressAndResetUntilDetached() {
        post(5000, new com.facebook.ads.internal.view.i.b.o());
        assertEquals(2625, bar.getProgress());
        post(6000, new c());
        assertEquals(0, bar.getProgress());

        // Once detached, later events on this player's bus must leave the bar where the reset put
        // it.
        view.b(player);
        post(8000, new com.facebook.ads.internal.view.i.b.o());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void barOnlyStepsForwardAndPauseKeepsItsValue() {
        post(10000, new k());
        assertEquals(5125, bar.getProgress());
        // A move back to an earlier position must not lower the value set at 10000 ms.
        post(4000, new com.facebook.ads.internal.view.i.b.o());
        assertEquals(5125, bar.getProgress());

        // A pause as the step starts: the bar keeps the step's first value, 12000 of 20000 ms.
        media.seekTo(12000);
        shadowOf(Looper.getMainLooper()).idle();
        // Both events go out before any idling, so the pause arrives while the step's work is
        // still waiting to run.
        player.getEventBus().a(new com.facebook.ads.internal.view.i.b.o());
        player.getEventBus().a(new i());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(6000, bar.getProgress());
    }

    @Test
    public void barFollowsAVideoLongerThanFourMinutes() throws Exception {
        // Attaches the same view to a second player of 600000 ms.
        play("long.mp4", 600000);

        post(300000, new com.facebook.ads.internal.view.i.b.o());
        assertEquals(5004, bar.getProgress());
        post(400000, new k());
        assertEquals(6670, bar.getProgress());
    }
}
