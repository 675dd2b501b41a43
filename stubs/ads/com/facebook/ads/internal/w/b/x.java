/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.w.b;

import android.content.res.Resources;

public class x {

    /** The screen density. */
    public static final float b = Resources.getSystem().getDisplayMetrics().density;
}
