/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.b;

import com.facebook.ads.internal.o.f;

/** A handler of k events. */
public abstract class l extends f<k> {

    @Override
    public Class<k> a() {
        return k.class;
    }
}
