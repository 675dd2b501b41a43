/*
 * Draws a thin horizontal progress bar over a video player and moves it in response to player
 * events. Attaching a player subscribes four handlers to its event bus. Two of them each advance
 * the bar by at most 250 ms of playback with a short linear animation, one only stops the running
 * animation, and one snaps the bar to zero. Progress uses a 0 to 10000 scale. The animator field
 * and lastPosition are shared by the handlers, and stopAnimation runs before any new animator is
 * built.
 */
package com.facebook.ads.internal.view.i.c;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.view.i.b.p;
import com.facebook.ads.internal.w.b.x;

import java.util.concurrent.atomic.AtomicInteger;

public class o extends RelativeLayout implements com.facebook.ads.internal.view.i.a.b {

    private static final int DEFAULT_BAR_HEIGHT = (int) (6 * x.b);

    private ProgressBar progressBar;
    @Nullable
    private com.facebook.ads.internal.view.i.a_2 player;
    private ObjectAnimator animator;

    /**
     * Reads duration and position from the attached player on each event, and does nothing while
     * no player is attached.
     */
    private com.facebook.ads.internal.o.f progressHandler = new p() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.o event) {
            if (o.this.player != null) {
                int duration = o.this.player.getDuration();
                int position = o.this.player.getCurrentPositionInMillis();

                // Cancels the previous step even when this event does not start a new one.
                o.this.stopAnimation();

                // Steps only forward: lastPosition starts at -1, so position 0 still passes.
                // Requiring duration > position also keeps the divisor non-zero.
                if (o.this.lastPosition.get() < position && duration > position) {
                    // Example: duration 10000 ms and position 2500 give a start of 2500 and an end
                    // of 2750. The long literal keeps 10000 * position from overflowing int once
                    // the position passes about 214 seconds.
                    int startProgress = (int) (10000L * position / duration);
                    int endProgress = (int) (10000L * Math.min(position + 250, duration) / duration);
                    o.this.animator = ObjectAnimator.ofInt(o.this.progressBar, "progress", startProgress, endProgress);
                    // Near the end the step shortens: position 9900 of 10000 gives 100 ms, which
                    // matches the clamped end value.
                    o.this.animator.setDuration(Math.min(250, duration - position));
                    o.this.animator.setInterpolator(new LinearInterpolator());
                    o.this.animator.start();

                    // Store time to know if we should step or not
                    o.this.lastPosition.set(position);
                }
            }
        }
    };
    /**
     * This event only stops the running animation. The bar keeps its value and lastPosition is
     * not reset.
     */
    private com.facebook.ads.internal.o.f pauseHandler = new com.facebook.ads.internal.view.i.b.j() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.i event) {
            o.this.stopAnimation();
        }
    };
    /**
     * Same stepping logic as progressHandler, for a second event type.
     */
    private com.facebook.ads.internal.o.f secondProgressHandler = new com.facebook.ads.internal.view.i.b.l() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.k event) {
            if (o.this.player != null) {
                int duration = o.this.player.getDuration();
                int position = o.this.player.getCurrentPositionInMillis();

                o.this.stopAnimation();

                if (o.this.lastPosition.get() < position && duration > position) {
                    int startProgress = (int) (10000L * position / duration);
                    int endProgress = (int) (10000L * Math.min(position + 250, duration) / duration);
                    o.this.animator = ObjectAnimator.ofInt(o.this.progressBar, "progress", startProgress, endProgress);
                    o.this.animator.setDuration(Math.min(250, duration - position));
                    o.this.animator.setInterpolator(new LinearInterpolator());
                    o.this.animator.start();

                    // Store time to know if we should step or not
                    o.this.lastPosition.set(position);
                }
            }
        }
    };

    /**
     * Snaps the bar to 0 and resets lastPosition to 0. Later steps then need a position above 0.
     */
    private com.facebook.ads.internal.o.f resetHandler = new com.facebook.ads.internal.view.i.b.d() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.c event) {
            if (o.this.player != null) {
                o.this.stopAnimation();
                o.this.animator = ObjectAnimator.ofInt(o.this.progressBar, "progress", 0, 0);
                o.this.animator.setDuration(0);
                o.this.animator.setInterpolator(new LinearInterpolator());
                o.this.animator.start();
                // Store time to know if we should step or not
                o.this.lastPosition.set(0);
            }
        }
    };

    /**
     * Last position in ms that produced a step. The progress and reset handlers write it.
     */
    private AtomicInteger lastPosition = new AtomicInteger(-1);


    public o(Context context) {
        // Uses DEFAULT_BAR_HEIGHT and a fixed ARGB colour.
        this(context, DEFAULT_BAR_HEIGHT, 0xff4080ff);
    }

    public o(Context context, int barHeight, int fg) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        progressBar.setLayoutParams(params);
        // Must run after progressBar is created, because setProgressBarColor uses it.
        setProgressBarColor(fg);
        // 10000 steps give a resolution of 0.01 percent, the scale the handlers compute against.
        progressBar.setMax(10000);
        addView(progressBar);
    }

    /**
     * Cancelling and detaching the old animator keeps two animators from writing progress at once.
     * Does nothing when no animator exists.
     */
    private void stopAnimation() {
        if (animator != null) {
            // Clears resources for incoming animation
            animator.cancel();
            animator.setTarget(null);
            animator = null;
            progressBar.clearAnimation();
        }
    }

    /**
     * After this, progressBar and player are null. The view must not be attached to a player or
     * recoloured again.
     */
    public void a() {
        stopAnimation();
        progressBar = null;
        player = null;
    }

    /**
     * Sets the player before subscribing, because the handlers read this.player.
     */
    @Override
    public void a(final com.facebook.ads.internal.view.i.a_2 player) {
        this.player = player;
        player.getEventBus().a(pauseHandler, secondProgressHandler, progressHandler, resetHandler);
    }

    /**
     * Unsubscribes all four handlers from the given player's bus, then clears the field. A running
     * animation is not stopped here.
     */
    @Override
    public void b(com.facebook.ads.internal.view.i.a_2 player) {
        player.getEventBus().b(progressHandler, secondProgressHandler, pauseHandler, resetHandler);
        this.player = null;
    }

    /**
     * Builds three layers, with transparent background and secondary layers. A width scale of 1
     * lets the progress level set the coloured width from the start edge, and -1 leaves the height
     * unscaled.
     */
    public void setProgressBarColor(int fg) {
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        Drawable secondary = new ColorDrawable(Color.TRANSPARENT);
        Drawable progress = new ScaleDrawable(new ColorDrawable(fg), Gravity.START, 1, -1);
        Drawable[] array = new Drawable[]{background, secondary, progress};
        LayerDrawable progressLayers = new LayerDrawable(array);
        // These ids let ProgressBar find each layer by its role.
        progressLayers.setId(0, android.R.id.background);
        progressLayers.setId(1, android.R.id.secondaryProgress);
        progressLayers.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(progressLayers);
    }
}
