/*
 * Reports the app's install and version to a statistics server and applies the JSON reply as ad,
 * promoted-app and warning settings. ex creates one AsyncTask instance. In the background it
 * refreshes a weighted list of route IPs at most once a week, picks a route with getRoutingIp,
 * posts the report to that route, and copies the reply fields into public static fields here and
 * in Framework. Activities read those statics (av, ff_biggest_ads, the vv_ fields, hc) to choose
 * ads, and call doHC to post a hit naming the screen. reEx drops the held instance so that a fresh
 * report is sent.
 */
package com.bralador.bodyweight;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Container extends AsyncTask<String, Void, Void> {

    private Context ctx;

    /**
     * Set by the constructor; doInBackground and doHC read these statics after it runs.
     */
    private static String code;
    private static String packageId;
    private static String versionName;
    private static String versionCode;
    public static String stat_url;

    /**
     * Chooses the ad path in activities (1, 2 or 3); it is set only when the reply carries "av".
     */
    public static int av;

    public static String warning = "";
    /**
     * Exclusive upper bound for the random skip count that activities draw between interstitials;
     * 0 stops interstitials. The reply's "af" replaces it.
     */
    public static int ff_biggest_ads = 3;
    /**
     * While empty, doHC and the activities send no hits.
     */
    public static String hc = "";
    public static String lastActivity = "Framework";

    public static boolean container_ok;
    public static boolean vv_frame;
    /**
     * vv_last_ad marks that the previous ad visit showed an interstitial; vv_ad_current counts the
     * remaining visits to skip; vv_frame suppresses a single visit and is then cleared.
     */
    public static boolean vv_last_ad;
    public static int vv_ad_current;
    public static boolean backDis;

    public static Context currentActivity;

    public static boolean soundmode_onoff = false;
    public static Supersound supersound;

    public static final String RATEIT = "RATE";
    public static final String OPENTIMES = "OPENTIMES";

    private static final String ROUTE_SERVER = "routes.example";
    private static final long DAYS_BETWEEN_CHECKS = 7;

    public static String CURRENT_ROUTE = "0.0.0.0";

    public static boolean framework_init_ok;
    public static boolean routeCheckCompleted;

    /**
     * While non-null, further ex calls do nothing, so a process sends one report unless reEx is
     * used.
     */
    private static Container statistic;

    /**
     * On the first start, code is sent unchanged and the flag is stored. Later starts append " 1",
     * so "abc" becomes "abc 1". The constructor then starts the background task.
     */
    public static void ex(Context ctx, String code, String packageId, String versionName, String versionCode, String stat_url) {
        if (statistic == null) {
            SharedPreferences prefs = ctx.getSharedPreferences("StatsFirstStart", Context.MODE_PRIVATE);
            if (prefs.getBoolean("first_start", true)) {
                prefs.edit().putBoolean("first_start", false).apply();
            } else {
                code = code + " " +1;
            }

            stat_url += ".php";
            statistic = new Container(ctx, code, packageId, versionName, versionCode, stat_url);
        }
    }

    public static void reEx(Context ctx, String code, String packageId, String versionName, String versionCode, String stat_url) {
        if (statistic != null) {
            statistic = null;
        }
        ex(ctx, code, packageId, versionName, versionCode, stat_url);
    }

    private Container(Context ctx, String code, String packageId, String versionName, String versionCode, String stat_url) {
        this.ctx = ctx;
        Container.code = code;
        Container.stat_url = stat_url;
        Container.packageId = packageId;
        Container.versionName = versionName;
        Container.versionCode = versionCode;

        // Constructing the object is what sends the report; the code travels as the task argument.
        execute(Container.code);
    }

    @Override
    protected Void doInBackground(String... args) {
        try {
            String code = args[0];

            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

            long lastCheck = prefs.getLong("stats_last_check", 0);
            long now = System.currentTimeMillis();

            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, computed in long because
            // DAYS_BETWEEN_CHECKS is long. A missing timestamp reads as 0, so the first run always
            // fetches.
            if (lastCheck < now - DAYS_BETWEEN_CHECKS * 24 * 60 * 60 * 1000) {
                URL url = new URL("http://" + ROUTE_SERVER + "/routes.txt");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.connect();

                InputStreamReader ir = new InputStreamReader(conn.getInputStream());
                BufferedReader r = new BufferedReader(ir);

                SharedPreferences.Editor e = prefs.edit();

                int routesAmount = 0;

                String route;
                // Each line is expected as "ip weight". Only lines whose first field passes
                // validateIP are stored, under consecutive indices from 0.
                while ((route = r.readLine()) != null) {
                    String[] parts = route.split(" ");
                    if (validateIP(parts[0])) {
                        e.putString("stats_available_routes_" + routesAmount, route).apply();
                        routesAmount++;
                    }
                }

                // The count is written only when at least one line was valid, so an empty download
                // keeps the earlier count.
                if (routesAmount > 0) {
                    e.putInt("stats_routes_amount", routesAmount).apply();
                }

                ir.close();
                r.close();
                conn.disconnect();

                // Saved only after the whole fetch succeeds; an exception earlier skips it, so the
                // next run fetches again.
                e.putLong("stats_last_check", now).apply();
            }

            // Must be set before getRoutingIp, which picks nothing while it is false.
            routeCheckCompleted = true;
            getRoutingIp(ctx);

            stat_url = "http://" + CURRENT_ROUTE + "/u/" + stat_url;

            URL url = new URL(stat_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Open a stream which can write to the URL
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String data = "";

            data = URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(code, "UTF-8");
            data += "&" + URLEncoder.encode("pe", "UTF-8") + "=" + URLEncoder.encode(packageId, "UTF-8");
            data += "&" + URLEncoder.encode("va", "UTF-8") + "=" + URLEncoder.encode(versionName, "UTF-8");
            data += "&" + URLEncoder.encode("vc", "UTF-8") + "=" + URLEncoder.encode(versionCode, "UTF-8");

            writer.write(data);

            writer.flush();

            writer.close();
            os.close();

            InputStreamReader ir = new InputStreamReader(conn.getInputStream());
            BufferedReader r = new BufferedReader(ir);
            String line = r.readLine();

            // Only the first reply line is parsed. Keys that are absent leave their locals null
            // and their settings untouched.
            JSONObject jObject = new JSONObject(line);

            String af = null;
            if (jObject.has("af")) {
                af = jObject.getString("af").trim();
            }

            String ul = null;
            if (jObject.has("ul")) {
                ul = jObject.getString("ul").trim();
            }

            String av = null;
            String hc = null;
            if (jObject.has("av")) {
                av = jObject.getString("av").trim();
            }

            if (jObject.has("hc")) {
                hc = jObject.getString("hc").trim();
            }

            String warning = null;
            if (jObject.has("warning")) {
                warning = jObject.getString("warning").trim();
            }

            JSONArray promotedApps = null;
            if (jObject.has("ra")) {
                promotedApps = jObject.getJSONArray("ra");
            }

            // A warning sets backDis and stores the message. All remaining settings below are then
            // skipped.
            try {
                if (warning != null) {
                    backDis = true;
                    Container.warning = warning;
                }
            } catch (Exception e) {
            }

            if (warning == null) {
                if (promotedApps != null) {
                    try {
                        // Only the first four entries fill APP1 to APP4, but iconsAmount takes the
                        // full array length, so six entries give 6.
                        for (int i = 0; i < promotedApps.length(); i++) {
                            Object app = promotedApps.get(i);
                            if (i == 0) {
                                Framework.APP1_PKG = app.toString().trim();
                            } else if (i == 1) {
                                Framework.APP2_PKG = app.toString().trim();
                            } else if (i == 2) {
                                Framework.APP3_PKG = app.toString().trim();
                            } else if (i == 3) {
                                Framework.APP4_PKG = app.toString().trim();
                            }
                        }

                        if (promotedApps.length() > 0) {
                            Framework.iconsAmount = promotedApps.length();
                        } else {
                            Framework.iconsAmount = 0;
                        }
                    } catch (Exception e) {}
                } else {
                    Framework.iconsAmount = 0;
                }

                // af
                try {
                    if (af != null) {
                        // A non-numeric value throws into the empty catch, which keeps the
                        // previous limit.
                        ff_biggest_ads = Integer.parseInt(af);
                    }
                } catch (Exception e) {
                }

                // hc
                try {
                    // lastActivity is set to "Framework" before the hit is sent, so a screen named
                    // Framework does not report itself again.
                    if (hc != null) {
                        Container.hc = hc;
                        lastActivity = "Framework";
                        doHC(lastActivity);
                    }
                } catch (Exception e) {
                }

                // ul
                SharedPreferences stats = ctx.getSharedPreferences("UL_STATUS", Context.MODE_PRIVATE);
                // container_ok becomes true only when ul is 1 and the stored flag was never set
                // false. Any other value stores false permanently, so "0" once and then "1" later
                // still leaves container_ok false. A non-numeric ul changes nothing.
                if (ul != null) {
                    try {
                        if (Integer.parseInt(ul) == 1 && stats.getBoolean("ul_value", true)) {
                            container_ok = true;
                        } else {
                            Framework.iconsAmount = 0;
                            stats.edit().putBoolean("ul_value", false).apply();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Framework.iconsAmount = 0;
                    stats.edit().putBoolean("ul_value", false).apply();
                }

                // av
                try {
                    if (av != null) {
                        // Any numeric av also turns off automatic StartApp interstitials.
                        Container.av = Integer.parseInt(av);
                        StartAppAd.disableAutoInterstitial();
                    }
                } catch (Exception e) {
                }

            }

            ir.close();
            r.close();
            conn.disconnect();

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Picks a route by weight from the stored lines and keeps it for the rest of the process. For
     * example, "a 1" and "b 3" give cumulative weights [1, 4] and a total of 4; a draw of 0 picks
     * a, and 1 to 3 pick b. With no routes or a zero total, it falls back to ROUTE_SERVER.
     */
    public static String getRoutingIp(Context ctx) {
        if (CURRENT_ROUTE.equals("0.0.0.0") && routeCheckCompleted) {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            int routesAmount = prefs.getInt("stats_routes_amount", 0);

            ArrayList<String> ips = new ArrayList<String>();
            ArrayList<Integer> weights = new ArrayList<Integer>();
            Integer overallWeight = 0;
            for (int i = 0; i < routesAmount; i++) {
                String route = prefs.getString("stats_available_routes_" + i, "0.0.0.0");
                String[] parts = route.split(" ");

                String s_ip = parts[0];
                // Each stored line needs a numeric second field; otherwise the exception reaches
                // the caller, and doInBackground's catch ends the report.
                Integer s_weight = Integer.parseInt(parts[1]);

                if (validateIP(s_ip)) {
                    ips.add(parts[0]);
                    if (i == 0) {
                        weights.add(s_weight);
                    } else {
                        weights.add(weights.get(i - 1) + s_weight);
                    }

                    overallWeight += s_weight;
                }
            }

            if (overallWeight > 0) {
                Random rand = new Random();
                Integer randomNum = rand.nextInt(overallWeight);

                // Pick the first route whose cumulative weight exceeds the random number
                int index = -1;
                int threshold = -1;
                // threshold starts at -1 so the loop always runs once. It stops at the first
                // cumulative weight greater than randomNum.
                while (randomNum >= threshold) {
                    index++;
                    threshold = weights.get(index);
                }

                CURRENT_ROUTE = ips.get(index);
            } else {
                CURRENT_ROUTE = ROUTE_SERVER;
            }
        }

        return CURRENT_ROUTE;
    }

    /**
     * Accepts four dot-separated decimal octets from 0 to 255 without leading zeros; "01" and
     * "256" fail.
     */
    private static boolean validateIP(final String ip) {
        String PATTERN =
                "^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$";

        return ip.matches(PATTERN);
    }

    /**
     * Posts hc, the current time in ms and the screen name on a new thread; the reply line is read
     * and discarded. It does nothing until a route is chosen, the route check has finished and hc
     * is non-empty.
     */
    public static void doHC(final String activity) {
        new Thread() {
            @Override
            public void run() {
                try {

                    if (!CURRENT_ROUTE.equals("0.0.0.0") && routeCheckCompleted && !hc.equals("")) {
                        long currentTimestamp = System.currentTimeMillis();

                        URL url = new URL(stat_url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setDoInput(true);

                        // Open a stream which can write to the URL
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        String data = "";

                        data = URLEncoder.encode("hc", "UTF-8") + "=" + URLEncoder.encode(Container.hc, "UTF-8");
                        data += "&" + URLEncoder.encode("ts", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(currentTimestamp), "UTF-8");
                        data += "&" + URLEncoder.encode("ac", "UTF-8") + "=" + URLEncoder.encode(activity, "UTF-8");

                        writer.write(data);

                        writer.flush();

                        writer.close();
                        os.close();

                        InputStreamReader ir = new InputStreamReader(conn.getInputStream());
                        new BufferedReader(ir).readLine();

                        conn.disconnect();
                    }

                } catch (Exception e) {
                    // Failures are only logged; no retry follows.
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
