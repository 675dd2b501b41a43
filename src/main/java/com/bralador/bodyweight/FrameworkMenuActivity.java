/*
 * Shows the main menu screen and adds advertising chosen by the shared Container.av setting. With
 * 1 it loads a Google banner plus an AdsSupport interstitial, with 2 a StartApp banner and
 * full-screen ads, and with 3 a Facebook banner that falls back to a StartApp banner on no fill,
 * plus an AdsSupport2 interstitial. Full-screen ads are paced by static counters in Container
 * (vv_frame, vv_last_ad, vv_ad_current, ff_biggest_ads), so their state outlives this activity.
 * When Container.container_ok is true, an extra button is added under the converter button.
 * onResume reports the screen name through Container.doHC, and onDestroy releases the Facebook
 * banner.
 */
package com.bralador.bodyweight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class FrameworkMenuActivity extends AppCompatActivity {

    /**
     * Set only in the av == 3 branch and stays null otherwise; kept as a field so onDestroy can
     * release it.
     */
    private AdView fAdView; // FACEBOOK AD VIEW

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this has to
        // come before the layout is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide(); // title bar

        /********** LAYOUT */
        setContentView(R.layout.activity_framework_menu); // LAYOUT
        // Runs for every av value, not only the Facebook branch.
        AudienceNetworkAds.initialize(this); // FACEBOOK
        // Container.currentActivity keeps this activity so the Facebook error callback can build
        // its fallback Banner with an activity context.
        Container.currentActivity = this;


        /********** ADS */
        // GOOGLE
        if(Container.av == 1) {
            MobileAds.initialize(getApplicationContext(), "-~-");
            final com.google.android.gms.ads.AdView gAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.aAdView);
            gAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            gAdView.loadAd(adRequest);
            try {
                // Pacing rule: a true vv_frame skips the check once. Otherwise, right after an ad
                // (vv_last_ad true), the flag is cleared and a new wait is drawn. Each later call
                // then decrements the wait, and the call that finds it at 0 shows an ad. Example
                // with a draw of 2: 2→1, then 1→0, then show. ff_biggest_ads of 0 or less turns
                // pacing off.
                if (!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    // If the interstitial is not ready, only a new load starts and the counters
                    // stay put, so an ad due at 0 is shown on a later visit.
                    if (!AdsSupport.mInterstitialAd.isLoaded()) {
                        AdsSupport.requestNewInterstitial();
                    } else {
                        if (Container.vv_last_ad == false) {
                            if (Container.vv_ad_current == 0) {
                                AdsSupport.mInterstitialAd.show();
                                Container.vv_last_ad = true;
                            } else {
                                Container.vv_ad_current -= 1;
                            }
                        } else {
                            Container.vv_last_ad = false;
                            // Math.random() is in [0,1), so the cast gives 0 to ff_biggest_ads-1;
                            // with ff_biggest_ads 3 the wait is 0, 1 or 2.
                            Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                        }
                    }
                }
                Container.vv_frame = false;
            } catch (Exception e) {
                // interstitial not set up yet
                try {
                    // Any exception above, such as a null static interstitial, lands here and
                    // builds a new AdsSupport from this activity. The vv_frame clear is skipped on
                    // this path, so its value carries over to the next check.
                    new AdsSupport(this);
                } catch (Exception e1) {
                }
            }
        // START APP
        }else if(Container.av == 2){
            final Banner banner;
            // The StartApp banner is built in code and pinned to the bottom centre of the root
            // RelativeLayout.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.root);
            banner = new Banner(this);
            RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(banner, bannerParameters);
            try {
                if (!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    if (Container.vv_last_ad == false) {
                        if (Container.vv_ad_current == 0) {
                            // Same pacing as the Google branch, but with no readiness check:
                            // StartApp is asked to show directly once the wait reaches 0.
                            StartAppAd.showAd(this);
                            Container.vv_last_ad = true;
                        } else {
                            Container.vv_ad_current -= 1;
                        }
                    } else {
                        Container.vv_last_ad = false;
                        Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                    }
                }
                Container.vv_frame = false;
            } catch (Exception e) {
            }
        } // FACEBOOK
        else if(Container.av == 3){
            // The banner is hosted in the fAdView LinearLayout below rather than declared in the
            // layout.
            fAdView = new AdView(this, "-_-", AdSize.BANNER_HEIGHT_50);
            fAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    String errorMessage = adError.getErrorMessage();
                    // Only the no-fill error text triggers the fallback; the trim tolerates
                    // surrounding whitespace, and any other error leaves the container as it is.
                    if (errorMessage.trim().equals("No fill")) {
                        final LinearLayout layoutAd = (LinearLayout) findViewById(R.id.fAdView);
                        layoutAd.removeAllViews();
                        layoutAd.setVisibility(View.GONE);

                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.root);
                        final Banner banner;
                        // Inside the listener, this is the AdListener, so the activity context is
                        // taken from Container.currentActivity, which onCreate set.
                        banner = new Banner(Container.currentActivity);
                        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout.addView(banner, bannerParameters);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Add the ad view to your activity layout
            final LinearLayout layoutAd = (LinearLayout) findViewById(R.id.fAdView);
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.addView(fAdView);
            // Request an ad
            fAdView.loadAd();

            try {
                if (!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    // The null test comes first, so an interstitial that was never built starts a
                    // request instead of throwing.
                    if (AdsSupport2.mInterstitialAd == null || !AdsSupport2.mInterstitialAd.isAdLoaded()) {
                        AdsSupport2.requestNewInterstitial();
                    } else {
                        if (Container.vv_last_ad == false) {
                            if (Container.vv_ad_current == 0) {
                                // An invalidated ad is not shown; a fresh one is requested while
                                // the counter stays at 0, so the next visit tries again.
                                if (!AdsSupport2.mInterstitialAd.isAdInvalidated()) {
                                    // If show() returns false, a StartApp full-screen ad is used
                                    // instead; vv_last_ad becomes true either way, so the next
                                    // visit draws a new wait.
                                    if (!AdsSupport2.mInterstitialAd.show()) {
                                        StartAppAd.showAd(this);
                                    }
                                    Container.vv_last_ad = true;
                                } else {
                                    AdsSupport2.requestNewInterstitial();
                                }
                            } else {
                                Container.vv_ad_current -= 1;
                            }
                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                        }
                    }
                }
                Container.vv_frame = false;
            } catch (Exception e) {
                // interstitial not set up yet
                try {
                    new AdsSupport2(this);
                } catch (Exception e1) {
                }
            }
        }

        // CONVERTER
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.root);
        // Converts dp to pixels with truncation: density 2.0 gives 20 px and 140 px, and density
        // 1.5 gives 15 px and 105 px.
        float scale = getResources().getDisplayMetrics().density;
        int margin10dps = (int)(10 * scale);
        int height70dps = (int)(scale * 70);

        // if there is a container
        if(Container.container_ok) {
            try {
                // The whole button block is guarded, so a failure while building it leaves the
                // menu without the extra button rather than crashing.
                Button estimateButton = new Button(this);
                estimateButton.setText(getResources().getString(R.string.app_calc_two));

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height70dps);
                // Sits under btn_main_converter at full width, 70dp tall, with 10dp margins on the
                // left, top and right.
                p.addRule(RelativeLayout.BELOW, R.id.btn_main_converter);
                p.setMargins(margin10dps, margin10dps, margin10dps, 0);
                p.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // background
                try {
                    // setBackground exists only from JELLY_BEAN (API 16), so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        estimateButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.button));
                    } else {
                        estimateButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button));
                    }
                } catch (Exception e1) {
                }
                try {
                    estimateButton.setTextColor(Color.parseColor("#FFFFFF")); // set text color
                } catch (Exception e) {
                }
                // text size
                try {
                    // Sizes in sp follow the user's font scale; the plain setTextSize fallback
                    // also treats 23 as sp.
                    estimateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                } catch (Exception e) {
                    estimateButton.setTextSize(23);
                }

                estimateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read again at click time, so SaveWeightActivity opens if
                        // container_ok has become false since the button was added.
                        if(Container.container_ok) {
                            Intent intent = new Intent(FrameworkMenuActivity.this, ExampleSelectActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(FrameworkMenuActivity.this, SaveWeightActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                layout.addView(estimateButton, p);

            } catch (Exception e) {
            }
        }


    } // OnCreate

    // button actions ===================================================
    public void btn_log(View view){
        // Opens the weight logging screen; the public single-View signature is the form an XML
        // onClick handler needs.
        Intent intent = new Intent(this, SaveWeightActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reports only when hc is non-empty and the last reported screen differs, so plain
            // resumes of this same screen send nothing. A null hc or lastActivity throws and is
            // swallowed.
            if (!(Container.hc.equals("")) && !(Container.lastActivity.equals(this.getClass().getSimpleName()))) {
                Container.lastActivity = this.getClass().getSimpleName();
                Container.doHC(Container.lastActivity);
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    // ON BACK PRESSED ==============================================
    @Override
    public void onBackPressed() {
        try {
            // Only StartApp mode paces ads on back press, using the same counter rule as onCreate.
            if(Container.av == 2) {
                if (!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    if (Container.vv_last_ad == false) {
                        if (Container.vv_ad_current == 0) {
                            // StartApp's back-press ad hook is given this activity when the wait
                            // has run out.
                            StartAppAd.onBackPressed(this);
                            Container.vv_last_ad = true;
                        } else {
                            Container.vv_ad_current -= 1;
                        }
                    } else {
                        Container.vv_last_ad = false;
                        Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                    }
                }
                Container.vv_frame = false;
            }
        } catch (Exception e) {
        }
        // Runs after the pacing block even if it threw, so back always finishes normally.
        super.onBackPressed();
    }

    // ============================================================ ON DESTROY
    @Override
    protected void onDestroy() {
        // Check that fAdView isn't null, then destroy it
        if (fAdView != null) {
            // Non-null only when the Facebook branch ran; destroying it before super.onDestroy
            // releases the banner with the activity.
            fAdView.destroy();
        }
        super.onDestroy();
    }
}
