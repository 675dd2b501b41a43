/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.b;

import com.facebook.ads.internal.o.f;

/** A handler of c events. */
public abstract class d extends f<c> {

    @Override
    public Class<c> a() {
        return c.class;
    }
}
