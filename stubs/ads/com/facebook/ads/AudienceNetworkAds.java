/* Stand-in for the Audience Network SDK (not served here): only the members the app calls. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
