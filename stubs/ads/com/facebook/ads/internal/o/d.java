/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.o;

/** An event posted on an event bus. */
public abstract class d {
}
