/*
 * Base for the app's tests. Before each test it points xUtils at this test's application, starts
 * the stub server and routes HTTP through it as a proxy; afterwards it finishes every registered
 * screen and stops the server. Helpers click with the debounce gap, cut and restore the network,
 * and idle the main looper until replies arrive.
 */
package com.dravevel.nx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.dravevel.nx.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Runs the app under Robolectric against the stub servers (stubs/), reached as its HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** bound to user 1 in stubs/data.json */
    protected static final String BOUND_DEVICE = "device-0001";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // x.Ext.init keeps the first Application of this JVM; each test has its own
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        server = new StubServer(new File("stubs/data.json"));
        System.setProperty("http.proxyHost", "localhost");
        // The port that server.start answers becomes the proxy port, so every request the app
        // makes reaches the stub server.
        System.setProperty("http.proxyPort", "" + server.start(0));
        // Every test starts as the bound device; a test changes this with setDevice.
        setDevice(BOUND_DEVICE);
    }

    @After
    public void stopServer() {
        // Finishing the screens registered through BaseActivity keeps them from carrying over into
        // the next test.
        MyApplication.exit();
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310); // xUtils' @Event drops a click within 300 ms of the last one
        activity.findViewById(id).performClick();
    }

    protected static void setDevice(String code) {
        // GetUnique reads this setting, so it decides which device code the app reports.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, code);
    }

    /** points the proxy at a closed port, and answers the stub server's port */
    protected static String cutNetwork() throws IOException {
        String port = System.getProperty("http.proxyPort");
        // The socket closes on leaving the try, so nothing listens on its port and requests
        // through the proxy fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        // Callers put this value back into http.proxyPort to restore the network.
        return port;
    }

    /** runs the main looper until condition holds, as the replies arrive on other threads */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Gives up after 10 seconds, checking about every 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** waits for the next screen started, and answers its intent */
    protected static Intent waitForStarted() throws InterruptedException {
        // A one-element array lets the lambda record the intent, because captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        // Each call takes the next started intent off Robolectric's queue, so two calls answer two
        // successive screens.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
