/*
 * Tests StateManager against a local DeviceApiServer by acting as its callback: each state change,
 * display URL and reload request is recorded in fields the tests then check. Time moves with the
 * paused main looper, and work StateManager hands to its executor is awaited by drain, so run
 * gives a timed step that also settles the background requests and the main-thread posts they
 * make. Every test keeps one CredentialStore across restarts, so a new StateManager can resume
 * from what an earlier one saved.
 */
package tv.prideto.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.prideto.player.ScreenState.*;

import devapi.DeviceApiServer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.prideto.player.api.ApiClient;
import tv.prideto.player.logging.RemoteLogger;
import tv.prideto.player.storage.CredentialStore;

@RunWith(RobolectricTestRunner.class)
public class StateManagerTest implements StateManager.Callback {
    private DeviceApiServer server;
    private CredentialStore store;
    private StateManager sm;
    private final List<ScreenState> states = new ArrayList<>();
    private Map<String, ?> data;
    private String code, reason, url;
    private int reloads;

    /**
     * Keeps every state in order and the latest data; pairingCode and reason survive later changes
     * that lack them.
     */
    @Override public void onStateChange(ScreenState state, Map<String, ?> d) {
        states.add(state);
        data = d;
        if (d.containsKey("pairingCode")) code = (String) d.get("pairingCode");
        if (d.containsKey("reason")) reason = (String) d.get("reason");
    }
    @Override public void onLoadDisplayUrl(String u) { url = u; }
    @Override public void onReloadDisplay() { reloads++; }
    @Override public void onResetToRenderer() {}

    @Before public void setUp() {
        // Port 0 lets the system pick a free port, and the property carries its address to the
        // app.
        server = DeviceApiServer.start(0);
        System.setProperty("prideto.server", server.base());
        store = new CredentialStore(RuntimeEnvironment.getApplication());
        sm = restart();
    }

    @After public void tearDown() {
        sm.stopAllTimers();
        server.stop();
    }

    private StateManager restart() {
        // Builds a fresh ApiClient, logger and StateManager over the same store, with this test as
        // callback.
        ApiClient api = new ApiClient(RuntimeEnvironment.getApplication());
        StateManager m = new StateManager(store, api, new RemoteLogger(store, api));
        m.setCallback(this);
        return m;
    }

    /** Waits for the work already handed to StateManager's executor. */
    private void drain() throws Exception {
        Field f = StateManager.class.getDeclaredField("executor");
        f.setAccessible(true);
        ((ExecutorService) f.get(sm)).submit(() -> {}).get();
    }

    /** Advances the clock, then runs executor work and the posts it makes until both are done. */
    private void run(int seconds) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Six rounds let a chain of executor work and posts several steps deep settle; one round
        // would leave later steps for the next run.
        for (int i = 0; i < 6; i++) {
            drain();
            shadowOf(getMainLooper()).idle();
        }
    }

    private void pairShown() throws Exception {
        // Pairs the last shown code with the server, then gives StateManager three seconds to see
        // it.
        server.pair(code, null, "standard");
        run(3);
    }

    private String pair() throws Exception {
        sm.startRegistration(true);
        // run(0) lets registration complete, so onStateChange has stored the pairing code before
        // pairShown uses it.
        run(0);
        pairShown();
        return store.getScreenId();
    }

    private void resume() throws Exception {
        // The old manager's timers are stopped so only the new one talks to the server.
        sm.stopAllTimers();
        sm = restart();
        sm.resumeFromStoredCredentials();
        run(0);
    }

    private void expectReset(String why, String oldId) {
        assertEquals(why, reason);
        assertEquals(PAIRING, states.get(states.size() - 1));
        assertNotEquals(oldId, store.getScreenId());
        assertEquals("", store.getDisplayUrl());
        // Clearing reason lets the next expectReset see only a reset that happens after this one.
        reason = null;
    }

    @Test public void registersPairsAndRunsLoopsUntilRemoved() throws Exception {
        String id = pair();
        // Pairing passes UNPAIRED, PAIRING and LOADING in that order.
        assertEquals(Arrays.asList(UNPAIRED, PAIRING, LOADING), states);
        assertEquals(server.base() + "/display/" + id, url);
        // A heartbeat is sent at once after pairing.
        assertEquals(1, server.heartbeatCount(id));
        run(59);
        // No second heartbeat and no manifest check within 59 seconds.
        assertEquals(1, server.heartbeatCount(id));
        assertEquals("", store.getLastManifestVersion());
        run(1);
        // At 60 seconds the heartbeat repeats and manifest version "1" is stored.
        assertEquals(2, server.heartbeatCount(id));
        assertEquals("1", store.getLastManifestVersion());
        server.removeScreen(id);
        run(60);
        // Removing the screen on the server leads to a reset at the next 60-second check.
        expectReset("server_removed", id);
    }

    @Test public void resumesStoredScreenUnlessRemovedOrRevoked() throws Exception {
        String id = pair();
        states.clear();
        url = null;
        resume();
        // Resuming from stored credentials goes straight to LOADING with the stored display URL.
        assertEquals(Arrays.asList(LOADING), states);
        assertEquals(server.base() + "/display/" + id, url);
        server.removeScreen(id);
        resume();
        expectReset("server_removed", id);
        pairShown();
        id = store.getScreenId();
        server.revokeToken(store.getAuthToken());
        resume();
        expectReset("auth_expired", id);
    }

    @Test public void eachLoopResetsOn401() throws Exception {
        sm.startRegistration(true);
        run(0);
        String id = store.getScreenId();
        server.revokeToken(store.getAuthToken());
        // Revoked during pairing, the next poll gets the token refused and resets with
        // auth_expired.
        run(3);
        expectReset("auth_expired", id);
        // Revoked after the poll saw the pairing, before the first heartbeat.
        server.pair(code, null, "standard");
        id = store.getScreenId();
        // idleFor and drain without idle leave the main-thread posts from the poll unrun, which
        // places the revocation between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        drain();
        server.revokeToken(store.getAuthToken());
        run(0);
        expectReset("heartbeat_401", id);
        pairShown();
        id = store.getScreenId();
        server.revokeToken(store.getAuthToken());
        run(60);
        // Revoked after the heartbeat, the 60-second status check meets the refusal.
        expectReset("status_401", id);
        // The status check passes; the token is refused for another screen's manifest.
        pairShown();
        // The stored id becomes "other" while the token stays, so the reset must replace "other".
        store.saveCredentials("other", store.getAuthToken());
        run(60);
        expectReset("auth_expired", "other");
    }

    @Test public void reloadsOnlyWhenStoredManifestVersionChanges() throws Exception {
        String id = pair();
        run(60);
        assertEquals("1", store.getLastManifestVersion());
        server.setManifestVersion(id, "2");
        run(60);
        // A changed version triggers one reload and is stored.
        assertEquals(1, reloads);
        assertEquals("2", store.getLastManifestVersion());
        run(60);
        // The same version again causes no reload.
        assertEquals(1, reloads);
    }

    @Test public void retriesRegistrationWithDoublingCappedBackoff() throws Exception {
        server.stop();
        sm.startRegistration(true);
        run(0);
        // Each wait doubles from 3000 ms up to the cap: 192000 doubled would be 384000, so 300000
        // is used from then on.
        for (long ms : new long[] {3000, 6000, 12000, 24000, 48000, 96000, 192000, 300000, 300000}) {
            assertEquals(ERROR, states.get(states.size() - 1));
            assertEquals(ms, data.get("retryMs"));
            int n = states.size();
            // One second short of the wait adds no state; the last second brings the retry and its
            // new ERROR.
            run((int) ms / 1000 - 1);
            assertEquals(n, states.size());
            run(1);
        }
        server = DeviceApiServer.start(0);
        // The new server has a new port, which the next attempt reaches through the property.
        System.setProperty("prideto.server", server.base());
        run(300);
        assertEquals(PAIRING, states.get(states.size() - 1));
        // No reload happens anywhere in the failed and recovered registration.
        assertEquals(0, reloads);
    }

    @Test public void logLinesReachTheServer() throws Exception {
        String id = pair();
        JSONObject line = null;
        // Polls the server's log lines every 20 ms for up to 10 s of real time, failing once the
        // deadline passes.
        for (long end = System.currentTimeMillis() + 10_000; line == null; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            for (String l : server.logs(id)) if (l.contains("-> LOADING")) line = new JSONObject(l);
        }
        assertEquals("info", line.getString("level"));
        // The logged context carries the display URL the callback received.
        assertEquals(url, line.getJSONObject("context").getString("displayUrl"));
    }
}
