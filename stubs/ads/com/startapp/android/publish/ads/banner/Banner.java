/* Stand-in for the StartApp SDK (not served here): only the members the app calls; it shows nothing. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/** A plain, empty view. */
public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
