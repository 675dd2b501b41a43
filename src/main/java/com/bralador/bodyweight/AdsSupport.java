/*
 * Keeps a Google interstitial ad loaded: the constructor builds it, sets a listener that loads a
 * new ad after each close, and requests the first one.
 */
package com.bralador.bodyweight;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsSupport {

    /**
     * Static, so each new AdsSupport replaces the ad that every caller sees.
     */
    public static InterstitialAd mInterstitialAd;
    public AdsSupport(Context ctx) {

        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId("-/-");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

        });

        requestNewInterstitial();

    }

    /**
     * Throws if called before any constructor has run, because the field is still null.
     */
    public static void requestNewInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
