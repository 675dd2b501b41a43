/*
 * Runs one round of a three-round weight estimate and shows ads around it. On resume it shows the
 * round counter and the current estimate in kilograms and pounds, all read from static
 * CalculationHelper fields. The two answer buttons narrow the minWeight–maxWeight range to its
 * midpoint. They then open the next round, or the result screen after round three. In onCreate,
 * Container.av picks which ad network shows a banner. A countdown in Container, shared by every
 * screen, paces interstitials. The rate buttons branch on an "OPENTIMES" flag kept in the "RATE"
 * preferences.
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

@SuppressWarnings("all")
public class ExampleThirdActivity extends AppCompatActivity {

    /**
     * Facebook banner; it is created only when Container.av is 3, so onDestroy checks it for null.
     */
    private AdView fAdView;
    /**
     * Set in onCreate and used by both rate handlers to read the "RATE" preferences.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR); // must be BEFORE setting content
        getSupportActionBar().hide();
        setContentView(R.layout.activity_example_third);
        context = this;
        AudienceNetworkAds.initialize(this);

        // Published before any ad code runs, because the Facebook "No fill" listener later builds
        // its fallback banner from this reference.
        Container.currentActivity = this;

        // Container.av selects the ad network: 1 uses Google Mobile Ads, 2 uses StartApp and 3
        // uses the Facebook Audience Network. Any other value shows no ads on this screen.
        if(Container.av==1){
            MobileAds.initialize(getApplicationContext(), "-~-");
            com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.aAdView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            //google interstitial
            try{
                // Pacing shared by all three networks: vv_frame skips one entry, and a
                // non-positive ff_biggest_ads disables interstitials. After an ad is shown, the
                // next entry sets a random countdown in 0..ff_biggest_ads-1. For example, with
                // ff_biggest_ads 3 and Math.random() 0.7 the countdown becomes 2, so the ad shows
                // again on the third entry after that.
                if(!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    if (AdsSupport.mInterstitialAd.isLoaded()) {
                        if (!Container.vv_last_ad) {
                            if (Container.vv_ad_current == 0) {
                                AdsSupport.mInterstitialAd.show();
                                Container.vv_last_ad = true;
                            } else {
                                Container.vv_ad_current--;
                            }
                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current=(int)(Math.random() * Container.ff_biggest_ads);
                        }
                    } else {
                        // When no interstitial is loaded, a new one is requested and the countdown
                        // is left as it is, so this entry does not count.
                        AdsSupport.requestNewInterstitial();
                    }
                }
                // vv_frame is cleared after every pass, so a skip request only ever affects one
                // screen entry.
                Container.vv_frame = false;
            }catch(Exception e){
                // interstitial not ready yet, set up the ad support
                try{
                    // Any exception thrown in the pacing block lands here. Here vv_frame is left
                    // unchanged and an AdsSupport is built for this activity.
                    new AdsSupport(ExampleThirdActivity.this);
                }catch(Exception e1){ }
            }

        }else if(Container.av==2) {

            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            Banner startAppBanner = new Banner(this);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The StartApp banner is added in code, centred at the bottom of the root
            // RelativeLayout, rather than declared in the layout.
            root.addView(startAppBanner, bannerParameters);

            //sapp interstitial
            try{
                if(!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    if(!Container.vv_last_ad){
                        if(Container.vv_ad_current==0){
                            StartAppAd.showAd(this);
                            Container.vv_last_ad=true;
                        }else {
                            Container.vv_ad_current--;
                        }
                    }else{
                        Container.vv_last_ad=false;
                        Container.vv_ad_current=(int)(Math.random() * Container.ff_biggest_ads);
                    }
                }
                Container.vv_frame = false;
            }catch(Exception e){ }

        }else if(Container.av==3) {

            fAdView = new com.facebook.ads.AdView(this, "-_-", AdSize.BANNER_HEIGHT_50);
            fAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only a "No fill" error swaps in the StartApp banner, after emptying and
                    // hiding the Facebook container. Any other error leaves the container as it
                    // is.
                    if (adError.getErrorMessage().trim().equals("No fill")) {
                        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fAdView);
                        linearLayout.removeAllViews();
                        linearLayout.setVisibility(View.GONE);
                        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
                        // Container.currentActivity is assigned this activity in onCreate before
                        // the listener exists, so it is the banner's context here.
                        Banner startAppBanner = new Banner(Container.currentActivity);
                        RelativeLayout.LayoutParams bannerParameters =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        root.addView(startAppBanner, bannerParameters);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) { }

                @Override
                public void onAdClicked(Ad ad) { }

                @Override
                public void onLoggingImpression(Ad ad) { }

            });

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.fAdView);
            adContainer.setVisibility(View.VISIBLE);
            // The banner view is placed in its container before loadAd is called.
            adContainer.addView(fAdView);
            fAdView.loadAd();

            //facebook interstitial
            try{
                if(!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    // A null or unloaded Facebook interstitial triggers a new request, and the
                    // countdown is left unchanged.
                    if (AdsSupport2.mInterstitialAd != null&&AdsSupport2.mInterstitialAd.isAdLoaded()) {
                        if (!Container.vv_last_ad) {
                            if (Container.vv_ad_current == 0) {
                                // An invalidated ad is re-requested and vv_last_ad stays unset, so
                                // the next entry with a loaded ad tries again.
                                if (!AdsSupport2.mInterstitialAd.isAdInvalidated()) {
                                    // show() returning false falls back to a StartApp
                                    // interstitial. Either way the turn counts as shown.
                                    if (!AdsSupport2.mInterstitialAd.show()) {
                                        StartAppAd.showAd(this);
                                    }
                                    Container.vv_last_ad = true;
                                }else{
                                    AdsSupport2.requestNewInterstitial();
                                }
                            } else {
                                Container.vv_ad_current--;
                            }
                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current=(int)(Math.random() * Container.ff_biggest_ads);
                        }
                    } else {
                        AdsSupport2.requestNewInterstitial();
                    }
                }
                Container.vv_frame = false;
            }catch(Exception e){
                // interstitial not ready yet, set up the ad support
                try{
                    new AdsSupport2(ExampleThirdActivity.this);
                }catch(Exception e1){ }
            }
        }
    }

    /**
     * Info dialog whose OK button only closes it. Both rate handlers show it when OPENTIMES is
     * already 1.
     */
    public void alertF(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_info1title));
        builder.setMessage(getString(R.string.app_info3msg));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        }).show();
    }

    //rate us
    public void make_star2 (View v){
        try {
            // OPENTIMES is set to 1 and saved with a synchronous commit before the dialog opens.
            // After that, every later tap on either rate button reaches alertF instead.
            SharedPreferences ratePrefs = context.getSharedPreferences("RATE", MODE_PRIVATE);
            SharedPreferences.Editor ratePrefsEditor = ratePrefs.edit();
            int timesOpened = ratePrefs.getInt("OPENTIMES", 0);
            if(timesOpened!=1) {
                ratePrefsEditor.putInt("OPENTIMES", 1);
                ratePrefsEditor.commit();
                HelperDialog hDialog=new HelperDialog(ExampleThirdActivity.this,context);
                // Transparent window background; taps outside the dialog do not close it.
                hDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                hDialog.setCanceledOnTouchOutside(false);
                hDialog.show();
            }else{
                alertF();
            }
        }catch (Exception e){ }
    }

    //rate 2
    public void make_star(View v2) {
        try {
            // Unlike make_star2, this only reads the flag, so it can open the store page any
            // number of times until the flag is set.
            SharedPreferences ratePrefs = context.getSharedPreferences("RATE", MODE_PRIVATE);
            int timesOpened = ratePrefs.getInt("OPENTIMES", 0);
            if(timesOpened!=1) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }else{
                alertF();
            }
        }catch (Exception e){ }
    }

    @Override
    public void onResume() {
        super.onResume();

        overridePendingTransition(R.anim.nothing, R.anim.nothing);

        TextView headerCounter = (TextView) findViewById(R.id.headerCounter);
        // The counter stops at "3/3", because currentRound reaches 4 when the last answer moves on
        // to the result screen.
        if (CalculationHelper.currentRound > 3) {
            headerCounter.setText("3/3");
        } else {
            headerCounter.setText(String.valueOf(CalculationHelper.currentRound) + "/3");
        }
        TextView kilogramsView = (TextView) findViewById(R.id.estimation);
        TextView poundsView = (TextView) findViewById(R.id.estimation2);

        // Rounds to two decimals. For example, 68.0388 becomes 6803.88, rounds to 6804 and is
        // shown as 68.04.
        kilogramsView.setText(String.valueOf(Math.round(CalculationHelper.averageWeightKg * 100) / 100f));
        poundsView.setText(String.valueOf(Math.round(CalculationHelper.averageWeight * 100) / 100f));

        try{
            // doHC runs only when Container.hc is non-empty and the last recorded screen is a
            // different one. Resuming this same screen again therefore does not repeat the call.
            if(!Container.hc.equals("")&&!Container.lastActivity.equals(this.getClass().getSimpleName())) {
                Container.lastActivity = this.getClass().getSimpleName();
                Container.doHC(Container.lastActivity);
            }
        }catch(Exception e){ }
    }

    public void lessThanClicked(View view) {
        // The user says the true weight is below the estimate, so the estimate becomes the new
        // upper bound. greaterThanClicked makes it the lower bound instead.
        CalculationHelper.maxWeight = CalculationHelper.averageWeight;
        CalculationHelper.mot = true;
        CalculationHelper.currentRound++;
        // The new estimate is the midpoint of the narrowed range. For example, with maxWeight 200
        // and minWeight 100, the estimate becomes 150. The factor 0.453592 converts it, so
        // averageWeightKg is about 68.04.
        CalculationHelper.averageWeight = (CalculationHelper.maxWeight + CalculationHelper.minWeight) / 2;
        CalculationHelper.averageWeightKg = CalculationHelper.averageWeight * 0.453592f;
        // Round numbers start at 1, so the third answer raises currentRound from 3 to 4 and opens
        // ExampleFourthActivity. Earlier answers go back to ExampleSecondActivity.
        if (CalculationHelper.currentRound > 3) {
            Intent intent = new Intent(this, ExampleFourthActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ExampleSecondActivity.class);
            startActivity(intent);
        }
    }

    public void greaterThanClicked(View view) {
        // Mirror of lessThanClicked: the estimate becomes the lower bound, and the new estimate is
        // the midpoint of the range.
        CalculationHelper.minWeight = CalculationHelper.averageWeight;
        CalculationHelper.mot = true;
        CalculationHelper.currentRound++;
        CalculationHelper.averageWeight = (CalculationHelper.maxWeight + CalculationHelper.minWeight) / 2;
        CalculationHelper.averageWeightKg = CalculationHelper.averageWeight * 0.453592f;
        if (CalculationHelper.currentRound > 3) {
            Intent intent = new Intent(this, ExampleFourthActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ExampleSecondActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen restarts the estimation. The counter goes back to 1 and both bounds
        // and the estimate go back to 0. averageWeightKg is not reset.
        CalculationHelper.currentRound=1;
        CalculationHelper.minWeight=0;
        CalculationHelper.maxWeight=0;
        CalculationHelper.averageWeight=0;
        CalculationHelper.mot=true;
        // The mot and rdisp flags are also set back to their start values for a fresh run.
        CalculationHelper.rdisp=false;

        // Only the StartApp path paces an ad on back press, and it uses the same shared countdown
        // as onCreate.
        if(Container.av==2) {
            try{
                if(!Container.vv_frame && Container.ff_biggest_ads > 0) {
                    if(!Container.vv_last_ad){
                        if(Container.vv_ad_current==0){
                            StartAppAd.onBackPressed(this);
                            Container.vv_last_ad=true;
                        }else {
                            Container.vv_ad_current--;
                        }
                    }else{
                        Container.vv_last_ad=false;
                        Container.vv_ad_current=(int)(Math.random() * Container.ff_biggest_ads);
                    }
                }
                Container.vv_frame = false;
            }catch(Exception e){ }
        }

        // super.onBackPressed is not called, so back leads to FrameworkMenuActivity by a new
        // Intent rather than the framework's default finish.
        Intent intent = new Intent(this, FrameworkMenuActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook banner, the only ad view this class keeps a field for.
        if (fAdView != null) {
            fAdView.destroy();
        }
        super.onDestroy();
    }
}
