/*
 * Checks MainActivity's screens: which screen each ScreenState shows, the pairing code boxes and
 * QR image, the error countdown, WebView load and error handling with renderer loss, and one
 * end-to-end run against a local DeviceApiServer. Most tests start from launch, which points the
 * app at a local address, stops the startup timers and drops started activities, then call the
 * activity's callbacks directly and move the paused main looper. The last test instead leaves the
 * timers running and waits for StateManager's background work with awaitShown.
 */
package tv.prideto.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.view.KeyEvent;

import devapi.DeviceApiServer;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity a;

    /** Starts the activity and drops what its startup chain began, so tests drive the screens alone. */
    static ActivityController<MainActivity> launch() {
        // Each launch points the app at this local address rather than whatever an earlier test
        // set.
        System.setProperty("prideto.server", "http://127.0.0.1:9");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The timers are stopped before the looper is drained, and the started activities are
        // cleared after, so a test's own getNextStartedActivity sees only what it causes.
        c.get().stateManager.stopAllTimers();
        ShadowLooper.idleMainLooper();
        shadowOf(c.get()).clearNextStartedActivities();
        return c;
    }

    @Before
    public void setUp() {
        a = launch().get();
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsUnpairedThenEachStateItsOwnScreen() {
        new MainActivityGetter(a, 1).invoke();
        a.stateManager.stopAllTimers();
        ShadowLooper.idleMainLooper();
        // Unpaired is the first screen after start.
        assertTrue(shown(AppResources.id.screenUnpaired));
        assertEquals("Version 1.0.0", text(AppResources.id.versionText));
        // One entry per ScreenState in declaration order; an entry of 0 matches none of the ids,
        // so that state must show none of the five screens, and two states share the offline
        // screen.
        int[] screens = {AppResources.id.screenUnpaired, AppResources.id.screenPairing, AppResources.id.screenLoading,
                0, AppResources.id.screenOffline, AppResources.id.screenOffline, AppResources.id.screenError};
        for (ScreenState state : ScreenState.values()) {
            a.onStateChange(state, Map.of("pairingCode", "X"));
            for (int id : new int[] {AppResources.id.screenUnpaired, AppResources.id.screenPairing,
                    AppResources.id.screenLoading, AppResources.id.screenOffline, AppResources.id.screenError}) {
                // The state name is the failure message, so a failing assertion says which state
                // went wrong.
                assertEquals(state + "", id == screens[state.ordinal()], shown(id));
            }
            // The native overlay hides only for DISPLAYING.
            assertEquals(state != ScreenState.DISPLAYING, shown(AppResources.id.nativeOverlay));
        }
    }

    @Test
    public void pairingShowsOneBoxACharacterAndAQrBitmap() {
        a.onStateChange(ScreenState.PAIRING, Map.of("pairingCode", "ab12cd"));
        ViewGroup boxes = a.findViewById(AppResources.id.pairingCodeContainer);
        assertEquals(6, boxes.getChildCount());
        // "ab12cd" gives six boxes, one per character, and the first shows "A", upper-cased.
        assertEquals("A", ((TextView) boxes.getChildAt(0)).getText().toString());
        BitmapDrawable qr = (BitmapDrawable) ((android.widget.ImageView) a.findViewById(AppResources.id.qrCodeImage)).getDrawable();
        assertTrue(qr.getBitmap().getWidth() > 0);
    }

    @Test
    public void errorCountsDownAndWifiButtonOpensSettings() {
        a.onStateChange(ScreenState.ERROR, Map.of("title", "Connection Error", "detail", "refused", "retryMs", 2000L));
        assertEquals("Connection Error", text(AppResources.id.errorTitle));
        // The message is fixed text; the detail "refused" is not what shows here.
        assertEquals("The player could not reach the server.", text(AppResources.id.errorMessage));
        // retryMs 2000 shows as 2 s, then one less each second until none remain, which shows
        // "Retrying…".
        assertEquals("Retrying in 2 s", text(AppResources.id.errorRetry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Retrying in 1 s", text(AppResources.id.errorRetry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Retrying…", text(AppResources.id.errorRetry));
        a.findViewById(AppResources.id.errorWifiBtn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void displayLoadsOfflineOnMainFrameErrorAndRendererGoneMakesNewWebView() {
        WebView web = a.findViewById(AppResources.id.webView);
        // Makes the shadow run the client's start and finish callbacks on each load, which hides
        // the overlay.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        a.onLoadDisplayUrl("http://127.0.0.1:9/d/1");
        assertEquals("http://127.0.0.1:9/d/1", shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertFalse(shown(AppResources.id.nativeOverlay));
        // An error with code -2 on the displayed URL switches to the offline screen.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", "http://127.0.0.1:9/d/1");
        assertTrue(shown(AppResources.id.screenOffline));
        // Returning true reports the renderer loss handled, and the app replaces the WebView once
        // the looper runs.
        assertTrue(shadowOf(web).getWebViewClient().onRenderProcessGone(web, null));
        ShadowLooper.idleMainLooper();
        WebView fresh = a.findViewById(AppResources.id.webView);
        assertNotSame(web, fresh);
        // The old WebView is detached from its parent.
        assertNull(web.getParent());
        shadowOf(fresh).performSuccessfulPageLoadClientCallbacks();
        fresh.loadUrl("http://127.0.0.1:9/d/1");
        ShadowLooper.idleMainLooper();
        assertFalse(shown(AppResources.id.nativeOverlay));
    }

    /** Runs the main looper until the screen shows, while StateManager's thread talks to the server. */
    private void awaitShown(int id) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep, about 5 s, each moving the clock 100 ms; the sleep
        // gives StateManager's thread time to reach the server.
        for (int i = 0; i < 500 && !shown(id); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shown(id));
    }

    private String code() {
        // Reads the code back from the boxes, one character per child, in order.
        ViewGroup boxes = a.findViewById(AppResources.id.pairingCodeContainer);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            code.append(((TextView) boxes.getChildAt(i)).getText());
        }
        return code.toString();
    }

    @Test
    public void startRegistersShowsCodePairsToDisplayAndResetRegistersAnew() throws Exception {
        // Port 0 lets the system choose a free port.
        DeviceApiServer server = DeviceApiServer.start(0);
        try {
            System.setProperty("prideto.server", server.base());
            // Built here without launch, so the timers and the startup chain run.
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The startup chain's dialogs, each dismissed: the chain goes on to the next, then starts.
            for (AlertDialog d; (d = ShadowAlertDialog.getLatestAlertDialog()).isShowing(); ) {
                d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            awaitShown(AppResources.id.screenPairing);
            String first = code();
            // Pairing the shown code on the server moves the app on to loading its display.
            String id = server.pair(first, null, null);
            awaitShown(AppResources.id.screenLoading);
            WebView web = a.findViewById(AppResources.id.webView);
            // The display URL is the server base plus /display/ and the id that pair returned.
            assertEquals(server.base() + "/display/" + id, shadowOf(web).getLastLoadedUrl());
            // Reporting the page finished hides the native overlay.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            ShadowLooper.idleMainLooper();
            assertFalse(shown(AppResources.id.nativeOverlay));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            ((ViewGroup) a.findViewById(AppResources.id.adminMaintenanceList)).getChildAt(1).performClick();
            awaitShown(AppResources.id.screenPairing);
            assertNotEquals(first, code());
        } finally {
            // Stopped in finally, so a failing assertion does not leave timers running against a
            // stopped server.
            a.stateManager.stopAllTimers();
            server.stop();
        }
    }
}
