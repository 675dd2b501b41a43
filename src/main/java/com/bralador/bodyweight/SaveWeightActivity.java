/*
 * Shows the last three weights the user saved and lets them add a new one, keeping the entries in
 * three SharedPreferences files under keys A, B and C, where "-" marks an empty slot. btn_sc fills
 * the first empty slot, or shifts the older values out once all three are full, then restarts the
 * activity so onCreate redisplays them. onCreate also chooses an ad network from Container.av and
 * paces interstitials with counters shared through Container; onBackPressed applies the same
 * pacing for network 2. The two rating handlers share the "RATE" preference flag OPENTIMES.
 */
package com.bralador.bodyweight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class SaveWeightActivity extends AppCompatActivity {

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call has to stay ahead of the layout inflation below.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        this.setContentView(R.layout.activity_save_weight);

        ctx = this;

        AudienceNetworkAds.initialize(this);

        // Stored globally so the Audience Network error listener below can build its fallback
        // banner on this screen.
        Container.currentActivity = this;


        // Each network branch uses the same pacing through Container: a set vv_frame skips one
        // round and is cleared; otherwise a countdown in vv_ad_current reaching 0 shows an ad and
        // sets vv_last_ad, and the next round clears it and draws a new countdown. With
        // ff_biggest_ads = 3 and a draw of 2, the rounds after a show go: reset to 2, 2 to 1, 1 to
        // 0, then show.
        if(Container.av == 1) {
            MobileAds.initialize(getApplicationContext(), "-~-");
            com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.aAdView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            try {

                if(!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        // An unloaded interstitial only triggers a new load request, and the
                        // countdown is left as it is, so the ad can show on a later round.
                        if (!AdsSupport.mInterstitialAd.isLoaded()) {
                            AdsSupport.requestNewInterstitial();
                        } else {
                            if (!Container.vv_last_ad) {
                                if (Container.vv_ad_current == 0) {
                                    AdsSupport.mInterstitialAd.show();
                                    Container.vv_last_ad = true;
                                } else {
                                    Container.vv_ad_current --;
                                }

                            } else {
                                Container.vv_last_ad = false;
                                // Math.random() is below 1, so the draw is an int from 0 to
                                // ff_biggest_ads - 1.
                                Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                            }

                        }
                    }
                }
                Container.vv_frame = false;

            } catch (Exception e) {
                // interstitial not ready yet: set up the ad support
                try {
                    new AdsSupport(this);
                } catch (Exception e1) {

                }
            }

        } else if(Container.av == 2) {

            // The StartApp banner is added in code at the bottom centre of the root layout instead
            // of through the XML ad view used by network 1.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.root);
            Banner startAppBanner = new Banner (this);
            RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(startAppBanner, bannerParameters);

            try {

                if(!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        if (!Container.vv_last_ad) {
                            if (Container.vv_ad_current == 0) {
                                StartAppAd.showAd(this);
                                Container.vv_last_ad = true;
                            } else {
                                Container.vv_ad_current --;
                            }

                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                        }

                    }
                }
                Container.vv_frame = false;

            } catch (Exception e) {
            }

        } else if(Container.av == 3) {



            // Audience Network banner 50dp high, kept in fAdView so onDestroy can release it.
            fAdView = new AdView(this, "-_-", AdSize.BANNER_HEIGHT_50);
            fAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only a "No fill" error swaps in the StartApp banner; any other error leaves
                    // the empty container visible.
                    if (adError.getErrorMessage().trim().equals("No fill")) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.fAdView);
                        layout.removeAllViews();
                        layout.setVisibility(View.GONE);
                        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.root);
                        // Container.currentActivity is set to this activity in onCreate, so the
                        // fallback banner is tied to this screen.
                        Banner startAppBanner = new Banner (Container.currentActivity);
                        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout2.addView(startAppBanner, bannerParameters);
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

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.fAdView);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(fAdView);
            fAdView.loadAd();



            try {

                if(!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        // The interstitial may not have been created yet, so null is treated the
                        // same as not loaded and only triggers a request.
                        if (AdsSupport2.mInterstitialAd == null || !AdsSupport2.mInterstitialAd.isAdLoaded()) {
                            AdsSupport2.requestNewInterstitial();
                        } else {
                            if (!Container.vv_last_ad) {
                                if (Container.vv_ad_current == 0) {
                                    // An invalidated ad is re-requested instead of shown, and
                                    // vv_last_ad stays false, so the countdown remains at 0 and
                                    // the next round tries again.
                                    if(!AdsSupport2.mInterstitialAd.isAdInvalidated()) {
                                        // If Audience Network refuses to show, a StartApp
                                        // interstitial is shown in its place, and the round still
                                        // counts as shown.
                                        if (!AdsSupport2.mInterstitialAd.show()) {
                                            StartAppAd.showAd(this);
                                        }
                                    Container.vv_last_ad = true;}
                                    else { AdsSupport2.requestNewInterstitial(); }
                                } else {
                                    Container.vv_ad_current --;
                                }

                            } else {
                                Container.vv_last_ad = false;
                                Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                            }

                        }
                    }
                }
                Container.vv_frame = false;

            } catch (Exception e) {
                // interstitial not ready yet: set up the ad support
                try {
                    new AdsSupport2(this);
                } catch (Exception e1) {

                }
            }
        }


        TextView textView4 = (TextView) findViewById(R.id.textView4);
        TextView textView44 = (TextView) findViewById(R.id.textView44);
        TextView textView444 = (TextView) findViewById(R.id.textView444);
        // A missing key reads as "-", the same marker btn_sc uses for an empty slot, so unused
        // slots display "-".
        final String a = getSharedPreferences("ABC", MODE_PRIVATE).getString("A", "-");
        final String b = getSharedPreferences("ABCD", MODE_PRIVATE).getString("B", "-");
        final String c = getSharedPreferences("ABCDE", MODE_PRIVATE).getString("C", "-");

        try {
            textView4.setText(a);
            textView44.setText(b);
            textView444.setText(c);
        } catch (Exception e) {

        }


    }

    /**
     * Button handler that saves the typed weight; empty input does nothing.
     */
    public void btn_sc(View view) {
        EditText editText = (EditText) findViewById(R.id.edittextx);
        String weight = editText.getText().toString();

            // The text is saved as typed; it is not parsed or range-checked as a number.
            if (!weight.equals("")) {
                final String a = getSharedPreferences("ABC", MODE_PRIVATE).getString("A", "-");
                final String b = getSharedPreferences("ABCD", MODE_PRIVATE).getString("B", "-");
                final String c = getSharedPreferences("ABCDE", MODE_PRIVATE).getString("C", "-");

                // Slots fill in order A, B, C, each taking the new value only while it still holds
                // "-".
                if (a.equals("-")) {
                    getSharedPreferences("ABC", MODE_PRIVATE).edit().putString("A", weight).apply();
                } else if (b.equals("-")) {
                    getSharedPreferences("ABCD", MODE_PRIVATE).edit().putString("B", weight).apply();
                } else if (c.equals("-")) {
                    getSharedPreferences("ABCDE", MODE_PRIVATE).edit().putString("C", weight).apply();
                } else {
                    getSharedPreferences("ABCDE", MODE_PRIVATE).edit().putString("C", weight).apply();
                    getSharedPreferences("ABCD", MODE_PRIVATE).edit().putString("B", c).apply();
                    getSharedPreferences("ABC", MODE_PRIVATE).edit().putString("A", b).apply();
                }

                // Finishing and relaunching with the same intent rebuilds the screen with the new
                // values; this also runs onCreate's ad pacing again. apply() updates the in-memory
                // preferences at once, so the relaunched screen reads the new values.
                Intent intent = getIntent();
                finish();
                startActivity(intent);

            }

    }



    /**
     * Informational dialog shown once the rating flag is set; its OK button only closes it.
     */
    public void alertF() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_info1title));
        builder.setMessage(getString(R.string.app_info3msg));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }


    /**
     * Created only when Container.av is 3 and null for the other networks, which is why onDestroy
     * checks it.
     */
    private AdView fAdView;

    /**
     * The first call, while OPENTIMES is not 1, sets the flag and opens HelperDialog. Every later
     * call shows alertF instead.
     */
    public void make_star2(View view) {
        try {

            final SharedPreferences mPrefs = ctx.getSharedPreferences("RATE", MODE_PRIVATE);
            final SharedPreferences.Editor editor = mPrefs.edit();
            // commit() writes synchronously, so the flag is on disk before the dialog appears.
            if (mPrefs.getInt("OPENTIMES",0) != 1) {
                editor.putInt("OPENTIMES", 1).commit();
                HelperDialog dialogX = new HelperDialog(this, ctx);
                dialogX.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Touches outside the dialog do not close it; only the dialog's own controls can.
                dialogX.setCanceledOnTouchOutside(false);
                dialogX.show();
            } else alertF();

        } catch (Exception e) {}
    }

    /**
     * Opens this app's store page while OPENTIMES is not 1 and shows alertF once it is; this
     * handler never sets the flag itself.
     */
    public void make_star(View view) {
        // rate me
        try {

            final SharedPreferences mPrefs = ctx.getSharedPreferences("RATE", MODE_PRIVATE);
            if (mPrefs.getInt("OPENTIMES",0) != 1) {

                Intent intent = new Intent(Intent.ACTION_VIEW ,
                        Uri.parse("market://details?id=" + getPackageName()));
                // Without an app that handles market: links, nothing happens, because
                // resolveActivity returns null and no activity is started.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else alertF();

        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing the same animation for enter and exit replaces the default transition.
        this.overridePendingTransition(R.anim.nothing, R.anim.nothing);

        try {
            if (!Container.hc.equals("")) {
                // doHC runs only when a different activity was resumed last, so resuming this
                // screen repeatedly reports it once.
                if(!Container.lastActivity.equals(this.getClass().getSimpleName())) {
                    Container.lastActivity = this.getClass().getSimpleName();
                    Container.doHC(Container.lastActivity);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // Only StartApp has a back-button ad, and it uses the same countdown as onCreate; the
        // super call below runs for every network.
        if (Container.av == 2) {

            try {

                if(!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        if (!Container.vv_last_ad) {
                            if (Container.vv_ad_current == 0) {
                                StartAppAd.onBackPressed(this);
                                Container.vv_last_ad = true;
                            } else {
                                Container.vv_ad_current --;
                            }

                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                        }

                    }
                }
                Container.vv_frame = false;

            } catch (Exception e) {
            }

        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (fAdView != null) {
            fAdView.destroy();
        }
        super.onDestroy();
    }
}
