/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i;

import android.media.MediaPlayer;

import com.facebook.ads.internal.o.e;

/** A video player: the duration and position of its media player, and the bus its events go on. */
public class a_2 {

    private final MediaPlayer player;
    private final e eventBus = new e();

    public a_2(MediaPlayer player) {
        this.player = player;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPositionInMillis() {
        return player.getCurrentPosition();
    }

    public e getEventBus() {
        return eventBus;
    }
}
