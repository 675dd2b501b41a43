/*
 * Checks, under Robolectric, which ad views each screen shows for each value of Container.av, and
 * how interstitials are paced across screen visits. The pacing lives in static Container fields:
 * ff_biggest_ads, vv_frame, vv_last_ad and vv_ad_current. Statics outlive a single test, so the
 * @Before method resets them and the tests do not depend on their order. Each test sets the
 * network, builds SaveWeightActivity or the menu screen to count as one visit, and then reads the
 * counters or the loaded state of the interstitial.
 */
package com.bralador.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The banners and the shared interstitial pacing of the three ad networks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Every network in the banner test is checked on each of these five screens.
     */
    private static final List<Class<? extends Activity>> SCREENS_WITH_ADS = Arrays.asList(FrameworkMenuActivity.class,
            ExampleSecondActivity.class, ExampleThirdActivity.class, ExampleFourthActivity.class, SaveWeightActivity.class);

    /**
     * ff_biggest_ads of 3 is the bound the countdown checks rely on, which asserts a new countdown
     * in [0, 3).
     */
    @Before
    public void pacing() {
        Container.ff_biggest_ads = 3;
        Container.vv_frame = false;
        Container.vv_last_ad = false;
        Container.vv_ad_current = 0;
    }

    /** True when a StartApp banner stands at the bottom of the screen's root. */
    private static boolean startAppBanner(Activity screen) {
        // Looks only at direct children of R.id.root. The cast to RelativeLayout.LayoutParams runs
        // only for Banner children, because && stops early on any other view.
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Banner
                    && ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachScreenShowsTheBannerOfItsNetwork() {
        // Network 1 must show aAdView. Networks 2 and 3 must hide it and show a bottom-aligned
        // StartApp banner instead.
        for (int network = 1; network <= 3; network++) {
            Container.av = network;
            for (Class<? extends Activity> screenClass : SCREENS_WITH_ADS) {
                Activity screen = Robolectric.buildActivity(screenClass).setup().get();
                String where = screenClass.getSimpleName() + " av " + network;
                assertEquals(where, network == 1 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.aAdView).getVisibility());
                // Network 3's banner reports "No fill" here, so a StartApp banner takes its place.
                assertEquals(where, network != 1, startAppBanner(screen));
                // On every network, fAdView stays empty and gone.
                assertEquals(where, 0, ((ViewGroup) screen.findViewById(R.id.fAdView)).getChildCount());
                assertEquals(where, View.GONE, screen.findViewById(R.id.fAdView).getVisibility());
            }
        }
    }

    /**
     * Creating and setting up SaveWeightActivity counts as one screen visit, and each visit runs
     * the interstitial pacing.
     */
    private static void visit() {
        Robolectric.buildActivity(SaveWeightActivity.class).setup();
    }

    @Test
    public void interstitialIsShownWhenTheCountdownEndsThenANewCountdownIsDrawn() {
        Container.av = 1;
        // Creates the AdsSupport that the first network's visits use. Its static mInterstitialAd
        // is read below.
        new AdsSupport(RuntimeEnvironment.getApplication());
        Container.vv_ad_current = 1;
        // Trace: the countdown of 1 drops to 0 without showing anything. The next visit at 0 shows
        // the ad (vv_last_ad true) and loads the next one. The third visit clears vv_last_ad and
        // draws a new countdown.
        visit();
        assertEquals(0, Container.vv_ad_current);
        assertFalse(Container.vv_last_ad);
        visit();
        assertTrue(Container.vv_last_ad);
        assertTrue("the next is loaded", AdsSupport.mInterstitialAd.isLoaded());
        visit();
        assertFalse(Container.vv_last_ad);
        assertTrue(Container.vv_ad_current >= 0 && Container.vv_ad_current < 3);

        // An unloaded ad is only asked for; a frame visit and a zero frequency skip the pacing.
        Container.vv_ad_current = 0;
        // A fresh, unloaded interstitial at countdown 0 is only asked to load on the visit, not
        // shown.
        AdsSupport.mInterstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        visit();
        assertTrue(AdsSupport.mInterstitialAd.isLoaded());
        Container.vv_frame = true;
        visit();
        assertFalse(Container.vv_frame);
        Container.ff_biggest_ads = 0;
        visit();
        assertFalse(Container.vv_last_ad);
        assertEquals(0, Container.vv_ad_current);
    }

    @Test
    public void audienceNetworkInterstitialIsSetUpOnFirstNeedAndShown() {
        // Network 3 goes through AdsSupport2. With its ad null, the first visit creates and loads
        // it without showing. The second visit shows it and loads the next.
        Container.av = 3;
        AdsSupport2.mInterstitialAd = null;
        visit();
        assertTrue(AdsSupport2.mInterstitialAd.isAdLoaded());
        assertFalse(Container.vv_last_ad);
        visit();
        assertTrue(Container.vv_last_ad);
        assertTrue("the next is loaded", AdsSupport2.mInterstitialAd.isAdLoaded());
    }

    @Test
    public void startAppAlsoPacesOnBack() {
        Container.av = 2;
        // Network 2: building the menu uses up the countdown of 1. Pressing back at 0 then shows
        // an interstitial.
        Container.vv_ad_current = 1;
        FrameworkMenuActivity menu = Robolectric.buildActivity(FrameworkMenuActivity.class).setup().get();
        assertEquals(0, Container.vv_ad_current);
        menu.onBackPressed();
        assertTrue(Container.vv_last_ad);
    }
}
