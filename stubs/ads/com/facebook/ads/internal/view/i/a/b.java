/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.a;

import com.facebook.ads.internal.view.i.a_2;

/** A view that follows a player: a(player) attaches it, b(player) detaches it. */
public interface b {

    void a(a_2 player);

    void b(a_2 player);
}
