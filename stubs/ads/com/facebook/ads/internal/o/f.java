/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.o;

/** A handler of one event type: a() names the type, a(event) takes each event of it. */
public abstract class f<T extends d> {

    public abstract Class<T> a();

    public abstract void a(T event);
}
