/* Stand-in for the StartApp SDK (not served here): only the members the app calls; it shows nothing. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static boolean showAd(Context context) {
        return false;
    }

    public static void onBackPressed(Context context) {
    }
}
