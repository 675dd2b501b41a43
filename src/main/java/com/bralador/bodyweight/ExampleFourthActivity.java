/*
 * Result screen that shows the computed body weight in pounds and kilograms, scaled by a random
 * factor on each resume, and places ads by Container.av. Value 1 uses an AdMob banner plus the
 * AdsSupport interstitial. Value 2 uses a StartApp banner and interstitial. Value 3 uses a
 * Facebook banner that falls back to a StartApp banner on no fill, plus the AdsSupport2
 * interstitial. Interstitials are spaced by the shared Container counters. Leaving by button or
 * back resets CalculationHelper and opens FrameworkMenuActivity, and onResume reports the screen
 * through Container.doHC.
 */
package com.bralador.bodyweight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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

import java.util.Random;

public class ExampleFourthActivity extends AppCompatActivity {

    private AdView fAdView;
    private Typeface typeface;
    private Context appContext;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // requestFeature must run before setContentView or the window throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_example_fourth);
        appContext = this;

        AudienceNetworkAds.initialize(this);
        // The Facebook error callback uses this as the context for its fallback banner.
        Container.currentActivity = this;

        if (Container.av == 1) {

            // AdMob
            MobileAds.initialize(getApplicationContext(), "-~-");

            com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.aAdView);
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            try {
                // After a shown ad, the next visit clears vv_last_ad and draws a skip count from 0
                // to ff_biggest_ads - 1. Later visits count it down, and the visit that finds 0
                // shows. With ff_biggest_ads 3 and a draw of 2, ads appear every fourth visit. The
                // vv_ads_current counter is only touched when an ad is loaded.
                if ((Container.vv_frame == false) && (Container.ff_biggest_ads > 0)) {
                    if (AdsSupport.mInterstitialAd.isLoaded()) {
                        if (Container.vv_last_ad == false) {
                            if (Container.vv_ad_current == 0) {
                                AdsSupport.mInterstitialAd.show();
                                Container.vv_last_ad = true;
                            } else {
                                Container.vv_ad_current--;
                            }

                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                        }

                    } else {
                        // While nothing is loaded, a load is requested and the spacing counters
                        // stay unchanged.
                        AdsSupport.requestNewInterstitial();
                    }
                }

                Container.vv_frame = false;
            } catch (Exception e) {
                // Any exception in the block above leads to constructing a new AdsSupport;
                // vv_frame is then not cleared.
                try {
                    new AdsSupport(this);
                } catch (Exception e1) {
                }
            }

        } else if (Container.av == 2) {

            // StartApp
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            Banner banner = new Banner(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(banner, params);

            try {
                if ((Container.vv_frame == false) && (Container.ff_biggest_ads > 0)) {
                    // Same spacing as the AdMob branch, but there is no loaded check before
                    // showing.
                    if (Container.vv_last_ad == false) {
                        if (Container.vv_ad_current == 0) {
                            StartAppAd.showAd(this);
                            Container.vv_last_ad = true;
                        } else {
                            Container.vv_ad_current--;
                        }

                    } else {
                        Container.vv_last_ad = false;
                        Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                    }
                }

                Container.vv_frame = false;
            } catch (Exception e) {

            }

        } else if (Container.av == 3) {

            // Facebook
            fAdView = new AdView(this, "-_-", AdSize.BANNER_HEIGHT_50);

            fAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Only a "No fill" error swaps in a StartApp banner; other errors leave the
                    // empty container in place.
                    if (error.getErrorMessage().trim().equals("No fill")) {
                        LinearLayout adContainer = (LinearLayout) findViewById(R.id.fAdView);
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);

                        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
                        Banner banner = new Banner(Container.currentActivity);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        root.addView(banner, params);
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
                if ((Container.vv_frame == false) && (Container.ff_biggest_ads > 0)) {
                    // A load is requested again when nothing is loaded, or when the loaded ad is
                    // invalidated at show time. If show() returns false, a StartApp ad is shown
                    // instead; both outcomes count as a shown ad.
                    if (AdsSupport2.mInterstitialAd != null && AdsSupport2.mInterstitialAd.isAdLoaded()) {
                        if (Container.vv_last_ad == false) {
                            if (Container.vv_ad_current == 0) {
                                if (!AdsSupport2.mInterstitialAd.isAdInvalidated()) {
                                    if (!AdsSupport2.mInterstitialAd.show()) {
                                        StartAppAd.showAd(this);
                                    }

                                    Container.vv_last_ad = true;
                                } else {
                                    AdsSupport2.requestNewInterstitial();
                                }
                            } else {
                                Container.vv_ad_current--;
                            }

                        } else {
                            Container.vv_last_ad = false;
                            Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                        }

                    } else {
                        AdsSupport2.requestNewInterstitial();
                    }
                }

                Container.vv_frame = false;
            } catch (Exception e) {
                try {
                    new AdsSupport2(this);
                } catch (Exception e1) {
                }
            }

        }

    }
	
	/**
	 * Informational dialog; OK only dismisses it.
	 */
	public void alertF() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.app_info1title));
    	builder.setMessage(getString(R.string.app_info3msg));
    	builder.setPositiveButton(android.R.string.ok,
    	        new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	                
    	            }
    	        }).show();
	}
	
	/**
	 * The first tap stores OPENTIMES 1 with a synchronous commit and shows HelperDialog on a
	 * transparent background. Every later tap shows alertF instead.
	 */
	public void make_star2(View _view) {
		try {
			SharedPreferences ratePrefs = appContext.getSharedPreferences(Container.RATEIT, Context.MODE_PRIVATE);
			SharedPreferences.Editor ratePrefsEditor = ratePrefs.edit();
			int timesOpened = ratePrefs.getInt(Container.OPENTIMES, 0);
			if (timesOpened != 1) {
				ratePrefsEditor.putInt(Container.OPENTIMES, 1).commit();
				
				HelperDialog newDialog = new HelperDialog(this, appContext);
				newDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				newDialog.setCanceledOnTouchOutside(false);
				newDialog.show();	
			} else { 
				alertF();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Opens the store page only while OPENTIMES is not 1, and never writes the flag.
	 * resolveActivity skips the launch when no app handles market links.
	 */
	public void make_star(View _view) {
		try {
			SharedPreferences ratePrefs = appContext.getSharedPreferences(
					Container.RATEIT, Context.MODE_PRIVATE);
			int timesOpened = ratePrefs.getInt(Container.OPENTIMES, 0);
			if (timesOpened != 1) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName()));
				if (viewIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(viewIntent);
				}
			} else
				alertF();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.nothing, R.anim.nothing);
		Random rand = new Random();
		// nextInt(11) yields 0 to 10, so factor runs from 0.990 to 1.000. For example, 180 * 0.995
		// = 179.1, which is shown as 179.
		int part = rand.nextInt(11)+990;
		float factor = part / 1000f;
		
		TextView kilogramsView = (TextView)findViewById(R.id.textView);
		TextView poundsView = (TextView)findViewById(R.id.textView1);
		
		try {
			// If loading fails, typeface keeps its previous value, which is null on the first
			// resume.
			typeface = Typeface.createFromAsset(getAssets(), "fonts/damto.otf");
        } catch (Exception e) {

        }
        try {
            kilogramsView.setTypeface(typeface);
        } catch (Exception e) {
        }
        try {
        	poundsView.setTypeface(typeface);
        } catch (Exception e) {
        }
		
		// Pounds come from averageWeight and kilograms from averageWeightKg, both scaled by the
		// same factor and truncated.
		int weight = (int)(CalculationHelper.averageWeight * factor);
		poundsView.setText(String.valueOf(weight));
		weight = (int)(CalculationHelper.averageWeightKg * factor);
		kilogramsView.setText(String.valueOf(weight));
		
		try {
            // A hit is sent only when hc is set and this screen differs from the last reported
            // one, so repeated resumes of the same screen send nothing.
            if (!Container.hc.equals("") && !Container.lastActivity.equals(this.getClass().getSimpleName())) {
                Container.lastActivity = this.getClass().getSimpleName();
                Container.doHC(Container.lastActivity);
            }
		} catch (Exception e) {
		}
	}
	
	public void nextPage(View _view) {
		// Resets the calculation state before returning to the menu.
		CalculationHelper.currentRound = 1;
		CalculationHelper.minWeight = 0;
		CalculationHelper.maxWeight = 0;
		CalculationHelper.averageWeight = 0;
		CalculationHelper.mot = true;
		CalculationHelper.rdisp = false;
		Intent intent = new Intent(this, FrameworkMenuActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		CalculationHelper.currentRound = 1;
		CalculationHelper.minWeight = 0;
		CalculationHelper.maxWeight = 0;
		CalculationHelper.averageWeight = 0;
		CalculationHelper.mot = true;
		CalculationHelper.rdisp = false;

		// Only the StartApp path shows an ad on back, with the same counter spacing; other av
		// values just navigate.
		try {
			if (Container.av == 2) {
				if ((Container.vv_frame == false)&&(Container.ff_biggest_ads>0)) {
						
						if (Container.vv_last_ad == false) {
							if (Container.vv_ad_current == 0) {
								StartAppAd.onBackPressed(this);
								Container.vv_last_ad = true;
							} else {
								Container.vv_ad_current--;
							}
						
						} else {
							Container.vv_last_ad = false;
							Container.vv_ad_current = (int)(Math.random() * Container.ff_biggest_ads);
						}
					}
					
					Container.vv_frame = false;
			}
		} catch (Exception e) {
		}

		// super.onBackPressed is not called, so this activity stays on the back stack beneath the
		// menu.
		Intent intent = new Intent(this, FrameworkMenuActivity.class);
		startActivity(intent);
	}

    @Override
    protected void onDestroy() {
        // fAdView exists only when the av == 3 branch ran.
        if (fAdView != null) {
            fAdView.destroy();
        }
        super.onDestroy();
    }
}
