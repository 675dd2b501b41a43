/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.b;

/** The player's pause event. */
public class i extends com.facebook.ads.internal.o.d {
}
