/*
 * Keeps a Facebook interstitial ad loaded through a static field. The constructor creates the ad
 * and sets a listener that prints each ad event to standard output and requests a new ad after
 * dismissal. It then starts the first load. requestNewInterstitial needs the constructor to have
 * set the field first.
 */
package com.bralador.bodyweight;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdsSupport2 {

    public static InterstitialAd mInterstitialAd;
    public AdsSupport2(final Context context) {

        mInterstitialAd = new InterstitialAd(context, "-_-");

        mInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("fAd displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading right after dismissal keeps an ad ready for the next show.
                requestNewInterstitial();
                System.out.println("fAd dismissed");
            }

            // This handler only prints the error and requests no new ad.
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("fAd error");
                System.out.println(adError.getErrorMessage());


            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("fAd loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                System.out.println("fAd clicked");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                System.out.println("fAd impression");
            }
        });

        requestNewInterstitial();

    }

    public static void requestNewInterstitial() {



        mInterstitialAd.loadAd();
    }

}
