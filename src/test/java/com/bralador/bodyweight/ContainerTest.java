/*
 * Covers the start-up exchange between Framework and the backend server. Framework posts a start
 * report, fetches routes.txt and settings.json, and applies the settings to static Container
 * fields: af to ff_biggest_ads, ul to container_ok, av to the ad network, hc to heartbeats.
 * startBackend from the base class writes both files and clears what an earlier start left behind.
 * await polls until the app's threads have run.
 */
package com.bralador.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest extends BackendTest {

    @Test
    public void startReportsToBackendAndTakesItsSettings() throws Exception {
        // Settings af=4, ul=1 and av=2 should come out as a frequency of 4, the unlock flag set,
        // and network 2.
        startBackend("127.0.0.1 1\n", "{\"af\":\"4\",\"ul\":\"1\",\"av\":\"2\"}\n");
        Framework activity = Robolectric.buildActivity(Framework.class).setup().get();
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        String app = " pe=" + activity.getPackageName() + " va=" + info.versionName + " vc=" + info.versionCode;

        await(() -> Container.av == 2);
        // Exactly one report carries the code together with the package name, versionName and
        // versionCode.
        assertEquals(1, count(REPORT + "code=7atge" + app));
        assertTrue(Container.container_ok);
        assertEquals(4, Container.ff_biggest_ads);

        // A later start sends the code with " 1" after it, and keeps the route list it fetched.
        newProcess();
        Robolectric.buildActivity(Framework.class).setup();
        awaitRequest(REPORT + "code=7atge 1" + app);
        assertEquals(1, count("GET /routes.txt"));
    }

    @Test
    public void routeIsPickedByWeightAmongValidAddresses() throws Exception {
        // Only the two valid addresses with positive weights count. The line that is not an
        // address and the weight 0 line are dropped. With weights 1 and 3 over 4000 picks, about
        // 1000 and 3000 are expected, within 150 each.
        startBackend("127.0.0.2 1\nnot-an-address 50\n127.0.0.3 3\n127.0.0.4 0\n", "{\"ul\":\"1\",\"av\":\"1\"}\n");
        Framework activity = Robolectric.buildActivity(Framework.class).setup().get();
        await(() -> Container.av == 1);

        Map<String, Integer> picks = new HashMap<>();
        for (int i = 0; i < 4000; i++) {
            // Resetting the current route before each call makes every call a fresh weighted pick.
            Container.CURRENT_ROUTE = "0.0.0.0";
            picks.merge(Container.getRoutingIp(activity), 1, Integer::sum);
        }
        assertEquals(2, picks.size());
        assertEquals(1000, picks.get("127.0.0.2"), 150);
        assertEquals(3000, picks.get("127.0.0.3"), 150);
    }

    @Test
    public void unlockOtherThanOneLocksForGood() throws Exception {
        // ul=0 leaves container_ok false. After a restart with ul=1 it stays false, while av=3
        // from the same settings is still applied.
        startBackend("127.0.0.1 1\n", "{\"ul\":\"0\",\"av\":\"1\"}\n");
        Robolectric.buildActivity(Framework.class).setup();
        await(() -> Container.av == 1);
        assertFalse(Container.container_ok);

        write("settings.json", "{\"ul\":\"1\",\"av\":\"3\"}\n");
        newProcess();
        Robolectric.buildActivity(Framework.class).setup();
        await(() -> Container.av == 3);
        assertFalse(Container.container_ok);
    }

    @Test
    public void eachChangeOfScreenSendsOneHeartbeat() throws Exception {
        // hc=h7 turns on heartbeats of the form "hc=h7 ts=… ac=<screen>".
        startBackend("127.0.0.1 1\n", "{\"ul\":\"1\",\"hc\":\"h7\"}\n");
        Robolectric.buildActivity(Framework.class).setup();
        awaitRequest(REPORT + "hc=h7 ts=");

        ActivityController<FrameworkMenuActivity> menu = Robolectric.buildActivity(FrameworkMenuActivity.class).setup();
        // A pause and resume of the same screen must not send a second heartbeat. Only a change of
        // screen sends one.
        menu.pause().resume();
        Robolectric.buildActivity(SaveWeightActivity.class).setup();
        await(() -> heartbeats("SaveWeightActivity") == 1);
        assertEquals(1, heartbeats("Framework"));
        assertEquals(1, heartbeats("FrameworkMenuActivity"));
    }

    private long heartbeats(String screen) {
        return backend.requests().stream()
                .filter(line -> line.startsWith(REPORT + "hc=h7 ts=") && line.endsWith(" ac=" + screen)).count();
    }
}
