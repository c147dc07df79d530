/*
 * Runs the player interactively under Robolectric as a console host: a reader thread queues stdin
 * lines, and the single test loop advances the main looper by the real time elapsed, runs one
 * queued command and then calls host. host stands in for what Robolectric leaves out: it finishes
 * WebView loads by really connecting to http URLs, prints the shown screens and texts whenever
 * they change, and builds the activities and services the app starts. Commands are a key name,
 * allow or deny for a permission prompt, grant or dismiss for a dialog, boot, wait with a number
 * of seconds, and quit.
 */
package tv.prideto.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The player's host under Robolectric; the argument is the server (see README). */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Concurrent because the reader thread adds while the test thread polls.
     */
    private final Queue<String> input = new ConcurrentLinkedQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private final ShadowLooper looper = ShadowLooper.shadowMainLooper();
    private Intent settings;
    /**
     * The permission request already answered, so it is neither answered nor shown as a prompt
     * again.
     */
    private Object answered;
    /**
     * page keys the last load completed and shown holds the last text printed, so each is acted on
     * only when it changes.
     */
    private String page = "", shown = "";

    public static void main(String[] args) {
        // Read back by the app as its server address.
        System.setProperty("prideto.server", args[0]);
        JUnitCore.runClasses(Launcher.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The reader thread is not a daemon and may still block on stdin, so the JVM is ended
        // explicitly.
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        new Thread(() -> {
            var in = new Scanner(System.in);
            while (in.hasNextLine()) input.add(in.nextLine().trim());
            // End of input acts as quit.
            input.add("quit");
        }).start();
        launch(null);
        for (long last = System.nanoTime(), now; ; last = now) {
            Thread.sleep(50);
            // Advancing by the real elapsed nanoseconds, about every 50 ms, keeps the app's timers
            // in step with wall time.
            looper.idleFor(Duration.ofNanos((now = System.nanoTime()) - last));
            String line = input.poll();
            if ("quit".equals(line)) return;
            if (line != null) {
                System.out.println("> " + line);
                // Words are split on runs of spaces, so "wait  5" gives ["wait", "5"].
                command(line.split(" +"));
                // Runs whatever the command posted before host looks at the screen.
                looper.idle();
            }
            host();
        }
    }

    private void launch(Intent intent) {
        // The old activity is torn down before the new one is built, so one instance at a time is
        // driven.
        if (controller != null) controller.pause().stop().destroy();
        a = (controller = Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
    }

    private void command(String[] w) {
        var p = shadowOf(a).getLastRequestedPermission();
        var d = ShadowAlertDialog.getLatestAlertDialog();
        var c = w[0];
        // Unknown words give 0, which the last branch ignores; "back" becomes "BACK" and maps to
        // KEYCODE_BACK.
        int code = KeyEvent.keyCodeFromString(c.toUpperCase());
        if (c.matches("allow|deny") && p != null && p != answered) {
            answered = p;
            int[] results = new int[p.requestedPermissions.length];
            // 0 and -1 are the granted and denied results, one per requested permission.
            Arrays.fill(results, c.equals("allow") ? 0 : -1);
            // allow grants every requested permission to the app before the result reaches the
            // activity; deny grants none.
            shadowOf(app).grantPermissions(results[0] == 0 ? p.requestedPermissions : new String[0]);
            a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, results);
        } else if (c.matches("grant|dismiss") && d != null && d.isShowing()) {
            // -1 and -2 are the dialog's positive and negative buttons.
            d.getButton(c.equals("grant") ? -1 : -2).performClick();
        } else if (c.equals("boot")) {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        } else if (c.equals("wait")) {
            // w[1] is required; a missing or non-numeric count throws.
            looper.idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
        } else if (code == KeyEvent.KEYCODE_BACK && settings != null) {
            // BACK from a settings screen started for a result
            shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
            settings = null;
        } else if (code != 0) {
            // No dialog is left: the player's window has the focus
            var root = a.getWindow().getDecorView().getViewRootImpl();
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
            // Action 0 then 1 sends the key down and up, as a remote would.
            for (int action = 0; action < 2; action++) root.dispatchInputEvent(new KeyEvent(action, code));
        }
    }

    /** Completes WebView loads, prints what is shown when changed, runs what was started. */
    private void host() throws Exception {
        WebView web = a.findViewById(AppResources.id.webView);
        var sw = shadowOf(web);
        // The key joins the WebView's identity, the URL and the reload count, so a reload or a
        // replaced WebView counts as a new load even for the same URL.
        String url = sw.getLastLoadedUrl(), key = web.hashCode() + url + sw.getReloadInvocations();
        if (url != null && !key.equals(page)) {
            page = key;
            var client = sw.getWebViewClient();
            client.onPageStarted(web, url, null);
            try {
                // Only the connection matters: any HTTP status counts as loaded, and only a thrown
                // exception, such as a refused connection, reports an error.
                if (url.startsWith("http")) ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
            } catch (Exception e) {
                client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            client.onPageFinished(web, url);
            looper.idle();
        }
        var s = new StringBuilder();
        // With the native overlay hidden, the page is what shows.
        if (!a.findViewById(AppResources.id.nativeOverlay).isShown()) s.append("[display " + url + "]");
        walk(a.getWindow().getDecorView(), s);
        var d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) walk(d.getWindow().getDecorView(), s.append("\n  dialog:"));
        var p = shadowOf(a).getLastRequestedPermission();
        if (p != null && p != answered) s.append("\n  permission prompt: " + Arrays.toString(p.requestedPermissions));
        // Prints only when the description differs from the one printed last.
        if (!s.toString().equals(shown)) System.out.println(shown = s.toString());
        var r = shadowOf(a).getNextStartedActivityForResult();
        // Remembers an activity started for a result with request code 7100, so a later BACK can
        // cancel it.
        if (r != null && r.requestCode == 7100) settings = r.intent;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  started activity: " + i);
            // A new MainActivity intent, such as a restart, replaces the driven activity.
            if (new ComponentName(app, MainActivity.class).equals(i.getComponent())) launch(i);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            var service = Robolectric.buildService(Class.forName(i.getComponent().getClassName())
                    .asSubclass(Service.class), i).create().startCommand(0, 1).get();
            var n = shadowOf(service).getLastForegroundNotification();
            System.out.println("  started service: " + i + (n == null ? "" : "\n  notification: " + n.extras.get("android.title")
                    + " - " + n.extras.get("android.text")));
        }
    }

    /** Appends shown screen names and texts, the focused one in >...<. */
    private void walk(View v, StringBuilder s) {
        // A view not shown hides its whole subtree.
        if (!v.isShown()) return;
        // Only ids in the app's own package, top byte 0x7f, are looked up; View.NO_ID is -1, whose
        // top byte is 0xff, so it gets no name.
        var name = v.getId() >>> 24 == 0x7f ? a.getResources().getResourceEntryName(v.getId()) : "";
        if (name.startsWith("screen")) s.append("[" + name + "]");
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            var t = ((TextView) v).getText();
            // The focused text is marked as >text<.
            s.append(v.isFocused() ? " >" + t + "< |" : " " + t + " |");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), s);
    }
}
