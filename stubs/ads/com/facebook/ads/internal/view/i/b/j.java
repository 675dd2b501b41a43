/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.b;

import com.facebook.ads.internal.o.f;

/** A handler of i events. */
public abstract class j extends f<i> {

    @Override
    public Class<i> a() {
        return i.class;
    }
}
