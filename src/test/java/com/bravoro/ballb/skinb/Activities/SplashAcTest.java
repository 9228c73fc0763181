/*
 * Runs SplashAc against a local HTTP server that serves a list of two skins. The server's address
 * reaches the app through the skins.url system property. A successful load fills the static list
 * SplashAc.skins. After three seconds of looper time the splash finishes and starts the next
 * screen, which depends on the saved terms and intro flags. A failed or impossible load instead
 * shows a retry dialog.
 */
package com.bravoro.ballb.skinb.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import com.bravoro.ballb.skinb.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SplashAcTest {
    private HttpServer server;
    /**
     * The number of coming requests to answer with status 500. getAndDecrement uses up one per
     * request, so set(1) makes the first reply 500 and the second 200. The body is sent either
     * way.
     */
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/skins.json", exchange -> {
            byte[] body = "[{\"name\":\"a\",\"texture\":\"skins/texture/1.png\"},{\"name\":\"b\",\"texture\":\"skins/texture/2.png\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(failuresLeft.getAndDecrement() > 0 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("skins.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/skins.json");
    }

    @After
    public void stopServer() {
        // Clears the property as well, so no later test sees an address that no longer answers.
        server.stop(0);
        System.clearProperty("skins.url");
    }

    /** Runs the main loop until the background load has answered. */
    static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for at most 250 × 20 ms, about 5 s of real time. The sleep gives the background
        // load time to run, and idle runs what it posted to the main thread. On a timeout it
        // returns quietly and the next assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private Class<?> routeAfterSplash(boolean termsAccepted, boolean introSeen) throws Exception {
        Preferences preferences = new Preferences(app);
        preferences.setTermsAccepted(termsAccepted);
        preferences.setIntroSeen(introSeen);
        // The list is static and outlives each activity, so it is cleared to make the wait below
        // see this load and not an earlier one.
        SplashAc.skins.clear();
        SplashAc splash = Robolectric.buildActivity(SplashAc.class).setup().get();
        awaitMain(() -> !SplashAc.skins.isEmpty());
        assertEquals(2, SplashAc.skins.size());
        // Three seconds of looper time cover the splash's wait before it routes to the next
        // screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routesByTermsAndIntro() throws Exception {
        // Terms not accepted lead to TermsAc whatever the intro flag is. Terms accepted with the
        // intro unseen lead to homeAcC. Both set lead to Mainac.
        assertEquals(TermsAc.class, routeAfterSplash(false, false));
        assertEquals(homeAcC.class, routeAfterSplash(true, false));
        assertEquals(Mainac.class, routeAfterSplash(true, true));
    }

    @Test
    public void failedLoadShowsRetryDialogAndRetryLoadsAgain() throws Exception {
        failuresLeft.set(1);
        SplashAc.skins.clear();
        SplashAc splash = Robolectric.buildActivity(SplashAc.class).setup().get();
        awaitMain(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_yes sends a second request, which failuresLeft now lets succeed. This test leaves
        // the preferences as they are and expects routing to TermsAc.
        dialog.findViewById(R.id.btn_yes).performClick();
        awaitMain(() -> !SplashAc.skins.isEmpty());
        assertEquals(2, SplashAc.skins.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TermsAc.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAddressShowsRetryDialogWhoseExitClosesTheApp() throws Exception {
        // With no address set the load cannot start, and the dialog's exit button must finish the
        // splash.
        System.clearProperty("skins.url");
        SplashAc splash = Robolectric.buildActivity(SplashAc.class).setup().get();
        awaitMain(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(splash.isFinishing());
    }
}
