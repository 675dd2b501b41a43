package com.bralador.bodyweight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

public class Framework extends AppCompatActivity {

    static {
        // Runs once when the class is initialised, before any instance exists, so the native
        // methods declared at the end can resolve. If the library cannot be loaded, class
        // initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("LayoutRenderingComponent");
    }

    /**
     * Icon edge lengths in pixels. Each is used as a path segment in the icon URL, and RES_512 is
     * also remembered in preferences.
     */
    private static final int RES_128 = 128;
    private static final int RES_256 = 256;
    private static final int RES_512 = 512;

    /**
     * Package names of the promoted apps. They start empty and are used both for icon file names
     * and for store links.
     */
    public static String APP1_PKG = "";
    public static String APP2_PKG = "";
    public static String APP3_PKG = "";
    public static String APP4_PKG = "";
    /**
     * -1 means the count is not known yet, so polling keeps going. 0 means there are no icons. 1
     * to 4 is the number of icon slots to reveal and fill.
     */
    public static int iconsAmount = -1;

    private static String BASE_URL;

    Button btn_start;
    Button btn_share;

    ProgressBar progress;

    private Context ctx;

    private static final String ICONS_PREFER = "ICONS_PREFER";
    private static final String ICON_SIZE = "ICON_SIZE";

    ImageButton ib_app1;
    ImageButton ib_app2;
    ImageButton ib_app3;
    ImageButton ib_app4;

    /**
     * Set by loadIcons so that onResume does not restart polling after the icons are already in
     * place.
     */
    private boolean iconsLoaded = false;
    private Runnable loadIconsRunnable;
    /**
     * Static and replaced on every init. stopHandler and onResume therefore act on the handler
     * created by the most recent instance.
     */
    private static Handler handler;
    /**
     * Static and shared by all instances, so removeCallbacks in onPause stops the shake loop
     * whichever instance posted it.
     */
    private static final Handler shaker = new Handler();
    private final Runnable runnableShake = new Runnable() {
        @Override
        public void run() {

            Random rand = new Random();

            if (iconsAmount > 0) {
                // Gives 1 to iconsAmount inclusive; iconsAmount 3 yields 1, 2 or 3. A value above
                // 4 would pick a slot with no matching branch, and nothing shakes that round.
                int i = rand.nextInt(iconsAmount) + 1;

                if(i == 1) {
                    startShake(ib_app1);
                }
                else if(i == 2) {
                    startShake(ib_app2);
                }
                else if(i == 3) {
                    startShake(ib_app3);
                }
                else if(i == 4) {
                    startShake(ib_app4);
                }
            }
            // nextInt(1801) returns 0 to 1800, so the next shake comes 200 to 2000 ms later.
            int rand_time = rand.nextInt(1801) + 200;
            // Reposts itself, so the loop only ends when onPause removes the callback.
            shaker.postDelayed(this, rand_time);
        }
    };

    private void startShake(ImageButton view) {
        // Keyframes swing the button left and right with shrinking amplitude and end at 0, so it
        // settles back where it started. All ten steps fit into 100 ms.
        final ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", 0, 15, -15, 15, -15, 10, -10, 4, -4, 0);
        oa.setDuration(100);
        oa.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is set up before the layout is inflated. Consent is recorded as false, stamped
        // with the current time.
        StartAppSDK.init(this, "210345400", true);
        StartAppSDK.setUserConsent (this,
                "pas",
                System.currentTimeMillis(),
                false);
        StartAppAd.disableSplash();

        getSupportActionBar().hide();

        setContentView(R.layout.activity_framework);

        AudienceNetworkAds.initialize(this);

        // currentActivity is assigned before Container.ex runs. The native methods supply three of
        // its arguments, in the order RenderingTime, CurrentRuntime, Fast.
        Container.currentActivity = this;
        Container.ex(this, "7atge", optimizeRenderingPerformanceRenderingTime(), optimizeRenderingPerformanceCurrentRuntime(), optimizeRenderingPerformanceFast(), "IF2kFXzrNju");

        init();
    }

    private void init() {

        // framework_init_ok is static, so Supersound is created only once per process even if the
        // activity is recreated. If the constructor throws, the exception is swallowed and
        // supersound stays unset.
        if(!Container.framework_init_ok) {
            Container.framework_init_ok = true;

            try {
                Container.supersound = new Supersound(R.raw.supersoun, this);
            } catch (Exception ex) {

            }
        }

        // ctx must be set before the polling runnable and the ad listeners use it.
        ctx = this;

        ib_app1 = (ImageButton) findViewById(R.id.ib_app1);
        ib_app2 = (ImageButton) findViewById(R.id.ib_app2);
        ib_app3 = (ImageButton) findViewById(R.id.ib_app3);
        ib_app4 = (ImageButton) findViewById(R.id.ib_app4);

        handler = new Handler();
        loadIconsRunnable = new Runnable() {
            @Override
            public void run() {
                // A non-empty warning shows a dialog that cannot be dismissed. Its OK button
                // backgrounds the task and ends the process. This branch does not repost, so
                // polling stops here.
                if(!Container.warning.equals("")) {
                    new AlertDialog.Builder(Framework.this)
                            .setMessage(Container.warning)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Framework.this.moveTaskToBack(true);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }
                            })
                            .show();
                }
                else {

                    String ipSrc = Container.getRoutingIp(ctx);

                    // Both conditions must hold before icons load. Either an unresolved IP or
                    // iconsAmount still at -1 schedules another try 100 ms later.
                    if (!ipSrc.equals("0.0.0.0") && iconsAmount != -1) {

                        BASE_URL = "http://" + ipSrc;

                        // With iconsAmount 0, BASE_URL is set but nothing loads and iconsLoaded
                        // stays false. The next onResume therefore runs this check once more.
                        if (iconsAmount > 0)
                            loadIcons();
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            }
        };

        setImageButtonActions();

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_share = (Button) findViewById(R.id.btn_share);

        progress = (ProgressBar) findViewById(R.id.progressBar);
        try {
            // A tint failure is ignored, and the bar keeps its default colour.
            progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorLinearBackground), PorterDuff.Mode.SRC_IN);
        }
        catch (Exception ex) {

        }

        setButtonActions();
        new AdsSupport(Framework.this);
        new AdsSupport2(Framework.this);

        // wait(5000) needs the thread's own monitor, which the synchronized block provides;
        // without it, wait throws IllegalMonitorStateException. The view change is posted to the
        // UI thread because views may only be touched there. This thread is not cancelled if the
        // activity pauses or finishes.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(5000);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.buttonbar);
                                linearLayout.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        splashThread.start();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Clears any queued poll first, so resuming never leaves two copies of loadIconsRunnable
        // pending.
        stopHandler();

        shaker.post(runnableShake);

        try {
            if (handler != null && !iconsLoaded) {
                // The 1 ms delay queues the first poll behind the rest of onResume.
                handler.postDelayed(loadIconsRunnable, 1);
            }

        }
        catch (Exception ex) {
        }

        try {
            // doHC fires only when hc is non-empty and the activity name differs from the last one
            // recorded. Repeated resumes of the same screen therefore trigger it once, until
            // another activity records its name.
            if (!Container.hc.equals("") && !Container.lastActivity.equals(this.getClass().getSimpleName())) {
                Container.lastActivity = this.getClass().getSimpleName();
                Container.doHC(Container.lastActivity);
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // Polling and shaking are both stopped while paused; onResume starts them again.
        stopHandler();
        shaker.removeCallbacks(runnableShake);
    }

    @Override
    public void onStop(){
        super.onStop();
        stopHandler();
    }

    /**
     * Removing a runnable that is not queued is a no-op, so this may be called any number of
     * times.
     */
    private void stopHandler() {
        try {
            if(handler!=null) {
                handler.removeCallbacks(loadIconsRunnable);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Each icon opens the store page for its own package. If the package string is still empty,
     * the link ends in "id=".
     */
    private void setImageButtonActions() {

        ib_app1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(generateStoreURL(APP1_PKG));
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myIntent);
                    }
                }
        );

        ib_app2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(generateStoreURL(APP2_PKG));
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myIntent);
                    }
                }
        );

        ib_app3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(generateStoreURL(APP3_PKG));
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myIntent);
                    }
                }
        );

        ib_app4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(generateStoreURL(APP4_PKG));
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myIntent);
                    }
                }
        );
    }

    private void setButtonActions() {

        btn_share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        // Appends the store link for this app's own package to the share text,
                        // separated by a space.
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + generateStoreURL(getPackageName()));
                        share.setType("text/plain");
                        startActivity(share);
                    }
                }
        );

        btn_start.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is reset to 0 on every click. From this listener, an ad therefore
                        // shows whenever vv_last_ad is false, so clicks alternate: show, then
                        // reset, then show.
                        Container.vv_ad_current = 0;

                        // vv_frame is set on every start click, before any ad decision is made.
                        Container.vv_frame = true;

                        Intent myIntent = new Intent(Framework.this, FrameworkMenuActivity.class);
                        Framework.this.startActivity(myIntent);

                        try {
                            // ff_biggest_ads of 0 or less disables ads. The menu activity has
                            // already been started either way.
                            if(Container.ff_biggest_ads <= 0) {
                                return;
                            }

                            // av selects the network: 1 uses the AdsSupport interstitial, 2 uses
                            // StartApp, and 3 uses AdsSupport2 with StartApp as a fallback.
                            if(Container.av == 1) {
                                if(AdsSupport.mInterstitialAd.isLoaded()) {
                                    if (Container.vv_last_ad == false) {
                                        if (Container.vv_ad_current == 0) {
                                            AdsSupport.mInterstitialAd.show();
                                            Container.vv_last_ad = true;
                                        } else {
                                            Container.vv_ad_current -= 1;
                                        }
                                    } else {
                                        Container.vv_last_ad = false;
                                        // Math.random() times ff_biggest_ads, truncated, gives 0
                                        // to ff_biggest_ads minus 1; ff_biggest_ads 3 yields 0, 1
                                        // or 2.
                                        Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                                    }
                                }
                                else {
                                    // If the interstitial is not loaded, a new request is made and
                                    // the counters are left unchanged.
                                    AdsSupport.requestNewInterstitial();
                                }

                                return;
                            }

                            if(Container.av == 2) {
                                if (Container.vv_last_ad == false) {
                                    if (Container.vv_ad_current == 0) {
                                        StartAppAd.showAd(ctx);
                                        Container.vv_last_ad = true;
                                    } else {
                                        Container.vv_ad_current -= 1;
                                    }
                                } else {
                                    Container.vv_last_ad = false;
                                    Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                                }

                                return;
                            }

                            if(Container.av == 3) {

                                // With no loaded ad, the click only requests one and returns
                                // without touching the counters.
                                if(AdsSupport2.mInterstitialAd == null || !AdsSupport2.mInterstitialAd.isAdLoaded()) {
                                    AdsSupport2.requestNewInterstitial();
                                    return;
                                }

                                if (Container.vv_last_ad == false) {
                                    if (Container.vv_ad_current == 0) {
                                        if (!AdsSupport2.mInterstitialAd.isAdInvalidated()) {
                                            // If show returns false, StartApp is shown instead.
                                            // vv_last_ad becomes true in both cases.
                                            if(!AdsSupport2.mInterstitialAd.show()) {
                                                StartAppAd.showAd(ctx);
                                            }
                                            Container.vv_last_ad = true;
                                        }
                                        else {
                                            // An invalidated ad is replaced by a new request, and
                                            // vv_last_ad stays false so a later click can try
                                            // again.
                                            AdsSupport2.requestNewInterstitial();
                                        }
                                    } else {
                                        Container.vv_ad_current -= 1;
                                    }
                                } else {
                                    Container.vv_last_ad = false;
                                    Container.vv_ad_current = (int) (Math.random() * Container.ff_biggest_ads);
                                }

                                return;
                            }
                        }
                        catch (Exception ex) {

                        }
                    }
                }
        );
    }

    private void loadIcons() {
        // Row 1 holds slots 1 and 2 and row 2 holds slots 3 and 4. A row is revealed only when
        // iconsAmount reaches its first slot.
        findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

        RelativeLayout row1 = (RelativeLayout) findViewById(R.id.row1);
        RelativeLayout row2 = (RelativeLayout) findViewById(R.id.row2);

        if (iconsAmount >= 1) {
            row1.setVisibility(View.VISIBLE);

            if (iconsAmount >= 1) ib_app1.setVisibility(View.VISIBLE);
            if (iconsAmount >= 2) ib_app2.setVisibility(View.VISIBLE);
        }

        if (iconsAmount >= 3) {
            row2.setVisibility(View.VISIBLE);

            if (iconsAmount >= 3) ib_app3.setVisibility(View.VISIBLE);
            if (iconsAmount >= 4) ib_app4.setVisibility(View.VISIBLE);
        }

        SharedPreferences iconPrefs = ctx.getSharedPreferences(ICONS_PREFER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor iconPrefsEditor = iconPrefs.edit();

        // -1 means no size has ever been stored.
        int oldResolution = iconPrefs.getInt(ICON_SIZE, -1);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isWifi = info.isConnected();

        // Off Wi-Fi, the size depends on screen area. Once 512 has been stored after a Wi-Fi load,
        // 512 is used from then on, even without Wi-Fi.
        if (!isWifi && oldResolution != RES_512) {

            Display display = getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            display.getSize(realSize);

            // The threshold is 1920 × 1080 = 2,073,600 pixels. A 1280 × 720 area, 921,600 pixels,
            // gets 128; a 2560 × 1440 area gets 256.
            int pixels = realSize.x * realSize.y;

            //1920 x 1080
            if (pixels >= 1920 * 1080)
                loadIconsRes(RES_256);
            else
                loadIconsRes(RES_128);

        } else {
            loadIconsRes(RES_512);

            // commit writes synchronously, and it runs only the first time 512 is chosen.
            if (oldResolution != RES_512)
                iconPrefsEditor.putInt(ICON_SIZE, RES_512).commit();
        }

        // Marks the load as done and clears any polls still queued, so the icons are requested
        // only once per instance.
        iconsLoaded = true;
        stopHandler();
    }

    private void loadIconsRes(int res) {

        // Each Picasso request runs asynchronously and sets the image on its button when it
        // arrives. Slots beyond iconsAmount are not requested.
        if (iconsAmount >= 1) Picasso.with(Framework.this).load(generateIconURL(APP1_PKG, res)).into(ib_app1);
        if (iconsAmount >= 2) Picasso.with(Framework.this).load(generateIconURL(APP2_PKG, res)).into(ib_app2);
        if (iconsAmount >= 3) Picasso.with(Framework.this).load(generateIconURL(APP3_PKG, res)).into(ib_app3);
        if (iconsAmount >= 4) Picasso.with(Framework.this).load(generateIconURL(APP4_PKG, res)).into(ib_app4);
    }

    private String generateIconURL(String packageName, int resolution) {
        // Dots become underscores: "com.example.app" at 256 gives BASE_URL +
        // "/ic/256/com_example_app.png".
        String iconName = packageName.replace('.', '_') + ".png";
        return BASE_URL + "/ic/" + resolution + "/" + iconName;
    }

    private String generateStoreURL(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Native methods provided by the library loaded in the static block. Their returned strings
     * are passed to Container.ex in onCreate.
     */
    public native String optimizeRenderingPerformanceCurrentRuntime();
    public native String optimizeRenderingPerformanceFast();
    public native String optimizeRenderingPerformanceNormal();
    public native String optimizeRenderingPerformanceRenderingTime();
}
