/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.b;

/** The player's progress event. */
public class o extends com.facebook.ads.internal.o.d {
}
