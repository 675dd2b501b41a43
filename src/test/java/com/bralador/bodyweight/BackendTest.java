package com.bralador.bodyweight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app against the backend stand-in, on a folder of the test's own. */
abstract class BackendTest {

    /**
     * Prefix of the report lines the backend records. Reports are matched by this prefix and the
     * fields after it.
     */
    static final String REPORT = "POST /u/IF2kFXzrNju.php ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    BackendServer backend;

    /** Starts the backend with these files and forgets what the app kept of an earlier start. */
    void startBackend(String routes, String settings) throws Exception {
        // The backend serves both files from this test's folder.
        write("routes.txt", routes);
        write("settings.json", settings);
        newProcess();
        // Container statics keep their values between tests in one JVM. These reset them so that
        // each test sees a first start.
        Container.CURRENT_ROUTE = "0.0.0.0";
        Container.routeCheckCompleted = false;
        Container.hc = "";
        Container.warning = "";
        Container.lastActivity = "Framework";
        Container.container_ok = false;
        Container.av = 0;
        Framework.iconsAmount = -1;
        backend = new BackendServer(folder.getRoot());
        backend.start();
    }

    void write(String name, String text) throws Exception {
        Files.writeString(new File(folder.getRoot(), name).toPath(), text);
    }

    /** As after a restart of the app: the next Framework reports its start again. */
    static void newProcess() throws Exception {
        // Container.statistic is private, so it is cleared by reflection.
        Field statistic = Container.class.getDeclaredField("statistic");
        statistic.setAccessible(true);
        statistic.set(null, null);
    }

    @After
    public void stopBackend() {
        // backend is still null when a test failed before startBackend.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Lets the app's threads and main thread run until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. The shadow clock runs posted main-thread work,
        // and the real sleep gives the app's own threads time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Counts the recorded requests whose line starts with the prefix.
     */
    long count(String prefix) {
        return backend.requests().stream().filter(line -> line.startsWith(prefix)).count();
    }

    void awaitRequest(String prefix) throws InterruptedException {
        await(() -> count(prefix) > 0);
    }
}
