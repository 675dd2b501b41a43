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

    /**
     * Bar height used by the one-argument constructor: 6 times x.b, truncated to an int.
     */
    private static final int a = (int) (6 * x.b);

    private ProgressBar d;
    @Nullable
    private com.facebook.ads.internal.view.i.a_2 e;
    private ObjectAnimator b;

    /**
     * On each event, animates the bar from the current position toward position + 250 ms, so the
     * bar moves smoothly between updates.
     */
    private com.facebook.ads.internal.o.f f = new p() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.o event) {
            if (o.this.e != null) {
                int duration = o.this.e.getDuration();
                int position = o.this.e.getCurrentPositionInMillis();

                o.this.b();

                // Steps only forward: c starts at -1, so position 0 still passes. Requiring
                // duration > position also keeps the divisor non-zero.
                if (o.this.c.get() < position && duration > position) {
                    // Progress runs from 0 to 10000 (see setMax). For example, position 5000 of
                    // duration 20000 gives 2500, and the end value is 10000 * 5250 / 20000 = 2625.
                    int startProgress = (int) (10000L * position / duration);
                    int endProgress = (int) (10000L * Math.min(position + 250, duration) / duration);
                    o.this.b = ObjectAnimator.ofInt(o.this.d, "progress", startProgress, endProgress);
                    // Never runs past the end. With 100 ms left, the animation lasts 100 ms.
                    o.this.b.setDuration(Math.min(250, duration - position));
                    o.this.b.setInterpolator(new LinearInterpolator());
                    o.this.b.start();

                    // Store time to know if we should step or not
                    o.this.c.set(position);
                }
            }
        }
    };
    /**
     * This event only stops the running animation. The bar keeps its value and c is not reset.
     */
    private com.facebook.ads.internal.o.f g = new com.facebook.ads.internal.view.i.b.j() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.i event) {
            o.this.b();
        }
    };
    /**
     * Same stepping logic as f, for a second event type.
     */
    private com.facebook.ads.internal.o.f h = new com.facebook.ads.internal.view.i.b.l() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.k event) {
            if (o.this.e != null) {
                int duration = o.this.e.getDuration();
                int position = o.this.e.getCurrentPositionInMillis();

                o.this.b();

                if (o.this.c.get() < position && duration > position) {
                    int startProgress = (int) (10000L * position / duration);
                    int endProgress = (int) (10000L * Math.min(position + 250, duration) / duration);
                    o.this.b = ObjectAnimator.ofInt(o.this.d, "progress", startProgress, endProgress);
                    o.this.b.setDuration(Math.min(250, duration - position));
                    o.this.b.setInterpolator(new LinearInterpolator());
                    o.this.b.start();

                    // Store time to know if we should step or not
                    o.this.c.set(position);
                }
            }
        }
    };

    /**
     * Snaps the bar to 0 and resets c to 0. Later steps then need a position above 0.
     */
    private com.facebook.ads.internal.o.f i = new com.facebook.ads.internal.view.i.b.d() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.c event) {
            if (o.this.e != null) {
                o.this.b();
                o.this.b = ObjectAnimator.ofInt(o.this.d, "progress", 0, 0);
                o.this.b.setDuration(0);
                o.this.b.setInterpolator(new LinearInterpolator());
                o.this.b.start();
                // Store time to know if we should step or not
                o.this.c.set(0);
            }
        }
    };

    /**
     * Last position animated to. -1 means none yet.
     */
    private AtomicInteger c = new AtomicInteger(-1);


    public o(Context context) {
        // The default colour is fully opaque (alpha 0xff).
        this(context, a, 0xff4080ff);
    }

    public o(Context context, int barHeight, int fg) {
        super(context);
        d = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        d.setLayoutParams(params);
        setProgressBarColor(fg);
        // Matches the 10000 scale used when computing startProgress and endProgress.
        d.setMax(10000);
        addView(d);
    }

    /**
     * Cancels and detaches the running animator so it stops writing to the bar before a new one
     * starts. Does nothing when no animator exists.
     */
    private void b() {
        if (b != null) {
            // Clears resources for incoming animation
            b.cancel();
            b.setTarget(null);
            b = null;
            d.clearAnimation();
        }
    }

    /**
     * After this, d and e are null. The view must not be attached to a player or recoloured again.
     */
    public void a() {
        b();
        d = null;
        e = null;
    }

    @Override
    public void a(final com.facebook.ads.internal.view.i.a_2 player) {
        this.e = player;
        // Listens on the player's bus until b(player) unregisters the same four listeners.
        player.getEventBus().a(g, h, f, i);
    }

    @Override
    public void b(com.facebook.ads.internal.view.i.a_2 player) {
        player.getEventBus().b(f, h, g, i);
        this.e = null;
    }

    public void setProgressBarColor(int fg) {
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        Drawable secondary = new ColorDrawable(Color.TRANSPARENT);
        // Only the progress layer is coloured. Level-based scaling from the start edge draws the
        // filled part. -1 leaves the height unscaled.
        Drawable progress = new ScaleDrawable(new ColorDrawable(fg), Gravity.START, 1, -1);
        Drawable[] array = new Drawable[]{background, secondary, progress};
        LayerDrawable progressLayers = new LayerDrawable(array);
        // ProgressBar finds each layer by these ids, so ids and array order must stay in step.
        progressLayers.setId(0, android.R.id.background);
        progressLayers.setId(1, android.R.id.secondaryProgress);
        progressLayers.setId(2, android.R.id.progress);
        d.setProgressDrawable(progressLayers);
    }
}
