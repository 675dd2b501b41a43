/*
 * Runs a hold-to-measure step: while the user keeps a finger on the button image, a light image
 * slides down one pixel every 20 ms. When the light reaches its bottom limit, the screen moves on
 * to ExampleThirdActivity. The touch listener starts and cancels the sliding Runnable on a shared
 * static Handler. Both the listener and the Runnable play or stop a shared sound and vibrate only
 * when Container.soundmode_onoff is false. onCreate picks one of three ad setups from Container.av
 * and runs a countdown, kept in Container fields, that spaces out full-screen ads between screens.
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
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

public class ExampleSecondActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it. The touch listener removes runnableLight from it on
     * release, which stops a slide once the finger lifts.
     */
    private static final Handler handler = new Handler();
    /**
     * Y at which the slide ends. It is fixed from lightMaxY on the first press after onCreate and
     * kept for later presses.
     */
    private static int lightEndY;
    private static int lightMaxY;
    /**
     * Current Y of the light. Each press resets it to the light view's layout top, and each
     * runnableLight tick raises it by one.
     */
    private static int lightY;
    /**
     * Static like the other light fields, so its value outlives an instance until onCreate clears
     * it.
     */
    private static boolean limitsSet;
    /**
     * Layout top recorded on the first press; release puts the light back here.
     */
    private static int lightStartY;
    private Context context;
    private AdView fAdView;

    private ImageView mButtonView;
    private ImageView mLightView;
    private Vibrator mVibrator;
    private View.OnTouchListener holdListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Passes the event to the view's own handling first. Returning true below keeps the
            // rest of the gesture coming to this listener.
            v.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Releasing early or a cancelled gesture stops the slide and puts the light back at
                // its first recorded top, so the next press starts from the top.
                handler.removeCallbacks(runnableLight);
                mButtonView.setImageResource(R.drawable.button_black);
                mLightView.setVisibility(View.INVISIBLE);
                mLightView.setY(lightStartY);
                // The shared Supersound is created lazily here, as in the press and end paths. Any
                // exception from creating or stopping it is dropped, so the release still
                // completes.
                try {
                    if (Container.supersound == null) {
                        Container.supersound = new Supersound(R.raw.supersoun, context);
                    }
                    if (!Container.soundmode_onoff) {
                        Container.supersound.stopPlaying();
                    }
                } catch (Exception ignored) {
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonView.setImageResource(R.drawable.button_black_press);
                mLightView.setVisibility(View.VISIBLE);
                // getTop is the layout position, which setY does not change, so each press
                // restarts the slide from the same top.
                lightY = mLightView.getTop();
                // Lowest Y that keeps the light's bottom edge level with the button's bottom, e.g.
                // a button bottom of 600 and a light 50 high give 550.
                lightMaxY = mButtonView.getBottom() - mLightView.getHeight();
                if (!limitsSet) {
                    lightEndY = lightMaxY;
                    limitsSet = true;
                    lightStartY = lightY;
                }
                // Starts the slide almost at once; runnableLight then reposts itself every 20 ms.
                handler.postDelayed(runnableLight, 1);
                try {
                    if (Container.supersound == null) {
                        Container.supersound = new Supersound(R.raw.supersoun, context);
                    }
                    if (!Container.soundmode_onoff) {
                        Container.supersound.playNote();
                    }
                } catch (Exception ignored) {
                }
                if (!Container.soundmode_onoff) {
                    mVibrator.vibrate(100);
                }
            }
            return true;
        }
    };

    /**
     * Moves the light down one pixel per tick, e.g. a top of 250 and an end of 550 need 300 ticks
     * of 20 ms, about six seconds of holding. At the end it does not repost, so the slide stops
     * and the next screen opens.
     */
    private final Runnable runnableLight = new Runnable() {
        @Override
        public void run() {
            lightY++;
            if (lightY >= lightEndY) {
                if (!Container.soundmode_onoff) {
                    mVibrator.vibrate(100);
                }
                try {
                    if (Container.supersound == null) {
                        Container.supersound = new Supersound(R.raw.supersoun, context);
                    }
                    if (!Container.soundmode_onoff) {
                        Container.supersound.stopPlaying();
                    }
                } catch (Exception ignored) {
                }
                // Cleared just before the next screen opens; onBackPressed sets it back to true.
                CalculationHelper.mot = false;
                Intent intent = new Intent(ExampleSecondActivity.this, ExampleThirdActivity.class);
                startActivity(intent);
            } else {
                mLightView.setY(lightY);
                handler.postDelayed(this, 20);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_example_second);
        context = this;
        AudienceNetworkAds.initialize(this);
        Container.currentActivity = this;
        // Google Mobile Ads path: a banner from the layout, plus an interstitial held by
        // AdsSupport and shown under the pacing below.
        if (Container.av == 1) {
            MobileAds.initialize(getApplicationContext(), "-~-");
            com.google.android.gms.ads.AdView gAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.aAdView);
            gAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            gAdView.loadAd(adRequest);

            try {
                // After a screen that showed an ad, the next screen shows none and draws a
                // countdown from 0 to ff_biggest_ads - 1. Later screens count it down and show an
                // ad when it reads 0. E.g. with ff_biggest_ads 3 and a draw of 2, the ad comes on
                // the third screen after the draw. A true vv_frame skips one screen and is cleared
                // below.
                if (!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        // Only a loaded interstitial takes part in the pacing; otherwise a new one
                        // is requested and the countdown is left as it is.
                        if (AdsSupport.mInterstitialAd.isLoaded()) {
                            if (!Container.vv_last_ad) {
                                if (Container.vv_ad_current == 0) {
                                    AdsSupport.mInterstitialAd.show();
                                    Container.vv_last_ad = true;
                                } else {
                                    Container.vv_ad_current -= 1;
                                }
                            } else {
                                Container.vv_last_ad = false;
                                Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                            }
                        } else {
                            AdsSupport.requestNewInterstitial();
                        }
                    }
                }
                try {
                    Container.vv_frame = false;
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                // Interstitial helper not set up yet: create it
                try {
                    new AdsSupport(this);
                } catch (Exception ignored) {
                }
            }
        } else if (Container.av == 2) {

            // StartApp path: a banner is added in code, centered at the bottom of the root layout.
            // The interstitial is shown through StartAppAd under the same pacing, without a loaded
            // check.
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root);
            Banner banner = new Banner(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(banner, layoutParams);

            try {
                if (!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        if (!Container.vv_last_ad) {
                            if (Container.vv_ad_current == 0) {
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
                }
                try {
                    Container.vv_frame = false;
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
        } else if (Container.av == 3) {
            // Audience Network path: a 50-high banner goes into the fAdView container, and
            // onDestroy releases it.
            fAdView = new AdView(this, "-_-", AdSize.BANNER_HEIGHT_50);
            fAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to a StartApp banner when the audience network has no ad
                    if (adError.getErrorMessage().trim().equals("No fill")) {
                        // Other error messages leave the empty container in place. For "No fill",
                        // the container is set to GONE so it takes no space before the StartApp
                        // banner is added.
                        LinearLayout fadV = (LinearLayout) findViewById(R.id.fAdView);
                        fadV.removeAllViews();
                        fadV.setVisibility(View.GONE);
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root);
                        // Container.currentActivity holds this activity; it was set in onCreate.
                        Banner banner = new Banner(Container.currentActivity);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        relativeLayout.addView(banner, layoutParams);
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
            LinearLayout fadV = (LinearLayout) findViewById(R.id.fAdView);
            fadV.setVisibility(View.VISIBLE);
            fadV.addView(fAdView);
            fAdView.loadAd();

            try {
                if (!Container.vv_frame) {
                    if (Container.ff_biggest_ads > 0) {
                        // A null or unloaded interstitial requests a new one instead of counting
                        // down.
                        if (AdsSupport2.mInterstitialAd != null && AdsSupport2.mInterstitialAd.isAdLoaded()) {
                            if (!Container.vv_last_ad) {
                                if (Container.vv_ad_current == 0) {
                                    // An invalidated ad is replaced by a new request and
                                    // vv_last_ad stays false, so the countdown remains at 0 and
                                    // the next screen tries again.
                                    if (!AdsSupport2.mInterstitialAd.isAdInvalidated()) {
                                        // If show returns false, a StartApp interstitial is shown
                                        // instead; either way the screen counts as having shown an
                                        // ad.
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
                        } else {
                            AdsSupport2.requestNewInterstitial();
                        }
                    }
                }
                try {
                    Container.vv_frame = false;
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                // Interstitial helper not set up yet: create it
                try {
                    new AdsSupport2(this);
                } catch (Exception ignored) {
                }
            }

        }
        // Reset on each creation, including the restart done by playSoundOnOff, so the first press
        // measures the limits again.
        ExampleSecondActivity.limitsSet = false;
        this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.mButtonView = ((ImageView) findViewById(R.id.imageView));
        this.mLightView = ((ImageView) findViewById(R.id.imageView12));
        // The slide runs only while this listener sees the finger down on the button image.
        this.mButtonView.setOnTouchListener(holdListener);

    }

    /**
     * Shows an info dialog whose OK button only closes it; both rating handlers fall back to it
     * once OPENTIMES is 1.
     */
    public void alertF() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_info1title));
        builder.setMessage(getString(R.string.app_info3msg));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Flips the shared flag and restarts this activity with the same intent, so onCreate and
     * onResume run again and redraw the sound button. The restart also runs the ad pacing step
     * once more.
     */
    public void playSoundOnOff(View v) {
        Container.soundmode_onoff = !Container.soundmode_onoff;
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * While OPENTIMES in the RATE preferences is not 1, this stores 1 and shows HelperDialog with
     * a transparent window that an outside touch does not close. Once OPENTIMES is 1, it shows the
     * info alert instead. Any exception is dropped.
     */
    public void make_star2(View v) {
        try {
            SharedPreferences restorePrefs = context.getSharedPreferences(
                    "RATE", MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = restorePrefs.edit();
            int no_times_opened = restorePrefs.getInt("OPENTIMES", 0);
            if (no_times_opened != 1) {
                prefsPrivateEditor.putInt("OPENTIMES", 1).commit();

                HelperDialog clickDialog = new HelperDialog(this, context);
                clickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clickDialog.setCanceledOnTouchOutside(false);
                clickDialog.show();
            } else {
                alertF();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the store page for this package only while OPENTIMES is not 1, and only if some app
     * can handle the market link. Unlike make_star2, it never writes OPENTIMES.
     */
    public void make_star(View v) {
        try {
            SharedPreferences restorePrefs = context.getSharedPreferences(
                    "RATE", MODE_PRIVATE);
            int no_times_opened = restorePrefs.getInt("OPENTIMES", 0);

            if (no_times_opened != 1) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + getPackageName()));
                if (goToMarket.resolveActivity(getPackageManager()) != null) {
                    startActivity(goToMarket);
                }
            } else {
                alertF();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
        ImageView soundButton = (ImageView) findViewById(R.id.soundOn);
        // A true flag shows button_sound_s; in this class a true flag also turns off sound and
        // vibration.
        if (Container.soundmode_onoff) {
            soundButton.setImageResource(R.drawable.button_sound_s);
        } else {
            soundButton.setImageResource(R.drawable.button_sound_p);
        }

        TextView hCount = (TextView) findViewById(R.id.headerCounter);
        // Shows the current round out of three, taken from currentRound.
        hCount.setText(String.valueOf(CalculationHelper.currentRound) + "/3");

        try {
            // Container.doHC runs once each time the app comes to this screen from another,
            // tracked by class simple name in lastActivity. It is skipped while hc is empty, and
            // any exception is dropped.
            if (!Container.hc.equals("")) {
                if (!Container.lastActivity.equals(this.getClass().getSimpleName())) {
                    Container.lastActivity = this.getClass().getSimpleName();
                    Container.doHC(Container.lastActivity);
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * super is not called, so default back handling does not finish this activity. Instead the
     * round state is cleared and the menu is started on top.
     */
    @Override
    public void onBackPressed() {
        CalculationHelper.currentRound = 1;
        CalculationHelper.minWeight = 0;
        CalculationHelper.maxWeight = 0;
        CalculationHelper.averageWeight = 0;
        CalculationHelper.mot = true;
        CalculationHelper.rdisp = false;

        try {
            // Only the StartApp setup paces an ad on back, using the same countdown as onCreate.
            if (Container.av == 2) {
                try {
                    if (!Container.vv_frame) {
                        if (Container.ff_biggest_ads > 0) {
                            if (!Container.vv_last_ad) {
                                if (Container.vv_ad_current == 0) {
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
                    }
                    try {
                        Container.vv_frame = false;
                    } catch (Exception ignored) {
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        Intent intent = new Intent(this, FrameworkMenuActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // fAdView is created only when Container.av is 3, so otherwise it is null here.
        if (fAdView != null) {
            fAdView.destroy();
        }
        super.onDestroy();
    }
}
