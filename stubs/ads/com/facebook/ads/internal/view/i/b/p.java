/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.view.i.b;

import com.facebook.ads.internal.o.f;

/** A handler of o events. */
public abstract class p extends f<o> {

    @Override
    public Class<o> a() {
        return o.class;
    }
}
