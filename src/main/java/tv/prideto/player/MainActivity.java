/*
 * Runs the player's only screen: a display WebView beneath a native overlay that shows one of five
 * screens. onCreate builds the views, the credential store, API client, StateManager and admin
 * panel, then starts PermissionManager's startup chain. StateManager reports through the Callback
 * methods: onStateChange picks the overlay screen, and the load, reload and reset calls drive the
 * WebView, whose client reports finished loads back or switches to an offline screen itself. As
 * device owner, onResume enters lock task mode and onStop posts a relaunch while locked. Most
 * static methods take the activity and return Unit.INSTANCE where they return an object.
 */
package tv.prideto.player;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tv.prideto.player.api.ApiClient;
import tv.prideto.player.logging.RemoteLogger;
import tv.prideto.player.permission.PermissionManager;
import tv.prideto.player.service.HeartbeatService;
import tv.prideto.player.storage.CredentialStore;
import tv.prideto.player.ui.AdminPanelController;
import tv.prideto.player.ui.PairingView;

/**
 * The player's one screen: the display WebView with the native overlay screens above it.
 */
public final class MainActivity extends Activity implements StateManager.Callback {

    private static final String TAG = "MainActivity";
    /**
     * Side of the square QR bitmap; 400 × 400 means a pixel array of 160,000 ints.
     */
    private static final int QR_SIZE_PX = 400;
    /**
     * Delay before the relaunch posted in onStop runs.
     */
    private static final long RELAUNCH_DELAY_MS = 1000L;

    public CredentialStore store;
    public PermissionManager permissionManager;
    StateManager stateManager;
    private AdminPanelController adminPanel;
    private WebView webView;
    private View nativeOverlay;
    private View[] screens;
    private TextView errorRetry;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Lazy devicePolicyManager = LazyKt.lazy(new MainActivityGetter(this, 0));
    /**
     * Posted by onStop while lock task is active, removed by onResume and onDestroy.
     */
    private final ActivityRunner relaunch = new ActivityRunner(this, 0);
    /**
     * The web page request waiting for Android's answer; a newer onPermissionRequest replaces it,
     * and finishWebViewPermissionRequest clears it.
     */
    private PermissionRequest pendingPermissionRequest;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so a failed load's onPageFinished does
     * not report the display as loaded.
     */
    private boolean mainFrameFailed;
    /**
     * Once exitKioskMode sets this, onResume no longer sets lock task packages or starts lock task
     * for this activity instance.
     */
    private boolean kioskExited;
    /**
     * Seconds still to show in the error screen's countdown; set by showError, counted down by
     * retryCountdown.
     */
    private int retrySecondsLeft;

    /** Shows the retry line for the current second, then ticks once a second until 0. */
    private final Runnable retryCountdown = new Runnable() {
        @Override
        public void run() {
            // With retryMs 2500 showError sets 3: the line reads 3, 2, 1 a second apart, then the
            // retrying text after three seconds.
            if (retrySecondsLeft > 0) {
                errorRetry.setText(getString(AppResources.string.error_retry_format, retrySecondsLeft));
                retrySecondsLeft--;
                mainHandler.postDelayed(this, 1000L);
            } else {
                errorRetry.setText(AppResources.string.error_retrying);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WindowFlags.showOverLockScreen(this);
            WindowFlags.turnScreenOn(this);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(AppResources.layout.activity_main);
        webView = findViewById(AppResources.id.webView);
        setUpWebView(webView);
        nativeOverlay = findViewById(AppResources.id.nativeOverlay);
        // This order fixes the indexes used by showScreen and onStateChange: 0 unpaired, 1
        // pairing, 2 loading, 3 error, 4 offline.
        screens = new View[] {
                findViewById(AppResources.id.screenUnpaired), findViewById(AppResources.id.screenPairing),
                findViewById(AppResources.id.screenLoading), findViewById(AppResources.id.screenError),
                findViewById(AppResources.id.screenOffline)};
        errorRetry = findViewById(AppResources.id.errorRetry);
        ((TextView) findViewById(AppResources.id.versionText)).setText(getString(AppResources.string.version_format, getVersionName()));

        store = new CredentialStore(this);
        ApiClient apiClient = new ApiClient(this);
        // The logger reads the same store, so lines go to the server only once it holds a screen
        // id and token.
        stateManager = new StateManager(store, apiClient, new RemoteLogger(store, apiClient));
        stateManager.setCallback(this);
        adminPanel = new AdminPanelController(this);
        permissionManager = new PermissionManager(this);
        permissionManager.runStartupChain(new MainActivityGetter(this, 1));
    }

    /**
     * Used by onCreate and by recreateWebView, so a replacement view gets the same settings and
     * both clients.
     */
    private void setUpWebView(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new DisplayClient());
        view.setWebChromeClient(new DisplayChromeClient());
    }

    /** Page events of the display WebView. */
    private final class DisplayClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mainFrameFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A failed load also finishes, and the blank page is the reset renderer, not the display.
            if (!mainFrameFailed && !"about:blank".equals(url)) {
                stateManager.onDisplayLoaded();
            }
        }

        /** Reached for main-frame errors only (on API 23+ through the request-based overload). */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mainFrameFailed = true;
            Log.w(TAG, "Display failed to load: " + description);
            // This switches the overlay directly, not through stateManager: an empty stored
            // display URL gives OFFLINE_NO_CACHE, any other OFFLINE_CACHED, and both show screen
            // 4.
            onStateChange(store.getDisplayUrl().isEmpty() ? ScreenState.OFFLINE_NO_CACHE : ScreenState.OFFLINE_CACHED,
                    Collections.emptyMap());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Log.w(TAG, "WebView renderer gone, recreating");
            // Returning true tells WebView the crash was handled so the process is not killed; the
            // follow-up work is posted rather than done inside this callback.
            mainHandler.post(new ActivityRunner(MainActivity.this, 1));
            return true;
        }
    }

    /** The display page's camera and microphone requests, asked of Android first. */
    private final class DisplayChromeClient extends WebChromeClient {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Only camera and microphone resources map to Android permissions; any other resource
            // is left out and never granted.
            List<String> permissions = new ArrayList<>();
            for (String resource : request.getResources()) {
                String permission = androidPermissionFor(resource);
                if (permission != null) {
                    permissions.add(permission);
                }
            }
            // A request with no mappable resource is refused at once, leaving
            // pendingPermissionRequest untouched.
            if (permissions.isEmpty()) {
                request.deny();
                return;
            }
            // Kept so the answer, which comes later, can find the request to grant or deny.
            pendingPermissionRequest = request;
            permissionManager.requestWebPermissions(permissions, (Function1) new ActivityCallback(MainActivity.this, 1));
        }
    }

    private static String androidPermissionFor(String resource) {
        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
            return Manifest.permission.CAMERA;
        }
        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
            return Manifest.permission.RECORD_AUDIO;
        }
        return null;
    }

    @Override
    public void onStateChange(ScreenState state, Map<String, ?> data) {
        // Any new state stops a running countdown, so it cannot keep rewriting the error screen's
        // retry line.
        mainHandler.removeCallbacks(retryCountdown);
        switch (state) {
            case UNPAIRED: showScreen(0); break;
            case PAIRING: showPairing(String.valueOf(data.get("pairingCode"))); break;
            case LOADING: showScreen(2); break;
            // -1 hides the whole overlay so the WebView shows.
            case DISPLAYING: showScreen(-1); break;
            case ERROR: showError(data); break;
            // Covers every other state, including both offline ones that onReceivedError sends.
            default: showScreen(4); break;
        }
    }

    /** Shows the overlay with screens[index] alone, or hides the overlay for -1. */
    private void showScreen(int index) {
        // Sets every screen, not just the new one, so exactly one is visible for an index 0 to 4
        // and none for -1.
        for (int i = 0; i < screens.length; i++) {
            screens[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        nativeOverlay.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
    }

    private void showPairing(String code) {
        PairingView.INSTANCE.populateCodeChars(findViewById(AppResources.id.pairingCodeContainer), code);
        // The pairing link is server_url with the code as a "code" query parameter;
        // appendQueryParameter encodes it.
        String link = Uri.parse(getString(AppResources.string.server_url)).buildUpon()
                .appendQueryParameter("code", code).build().toString();
        ImageView qr = findViewById(AppResources.id.qrCodeImage);
        try {
            qr.setImageBitmap(qrBitmap(link));
        } catch (WriterException e) {
            Log.w(TAG, "QR code failed", e);
            qr.setImageDrawable(null);
        }
        showScreen(1);
    }

    private Bitmap qrBitmap(String text) throws WriterException {
        // The margin hint narrows the quiet zone around the code; the matrix comes back at the
        // full 400 × 400 size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE_PX, QR_SIZE_PX,
                Collections.singletonMap(EncodeHintType.MARGIN, 1));
        int dark = getColor(AppResources.color.qr_dark);
        int light = getColor(AppResources.color.qr_bg);
        int[] pixels = new int[QR_SIZE_PX * QR_SIZE_PX];
        for (int y = 0; y < QR_SIZE_PX; y++) {
            for (int x = 0; x < QR_SIZE_PX; x++) {
                // Row-major: pixel (x 3, y 2) lands at index 2 × 400 + 3 = 803; set modules take
                // qr_dark, the rest qr_bg.
                pixels[y * QR_SIZE_PX + x] = matrix.get(x, y) ? dark : light;
            }
        }
        return Bitmap.createBitmap(pixels, QR_SIZE_PX, QR_SIZE_PX, Bitmap.Config.ARGB_8888);
    }

    private void showError(Map<String, ?> data) {
        // Missing title or message falls back to the default strings; a missing detail leaves that
        // line empty.
        setTextOr(AppResources.id.errorTitle, data.get("title"), getString(AppResources.string.error_default_title));
        setTextOr(AppResources.id.errorMessage, data.get("message"), getString(AppResources.string.error_default_message));
        setTextOr(AppResources.id.errorDetail, data.get("detail"), "");
        Object retryMs = data.get("retryMs");
        // Milliseconds round up to whole seconds: 2500 gives 3, 1000 gives 1; missing or
        // non-numeric retryMs gives 0, showing the retrying text at once.
        retrySecondsLeft = retryMs instanceof Number ? (int) ((((Number) retryMs).longValue() + 999) / 1000) : 0;
        // The first tick runs now, so the line is right before the screen appears; later ticks are
        // posted.
        retryCountdown.run();
        View wifi = findViewById(AppResources.id.errorWifiBtn);
        wifi.setOnClickListener(new ClickDispatcher(0, this));
        wifi.setOnFocusChangeListener(new FocusDispatcher());
        showScreen(3);
        // Focus is asked for after showScreen, since a view that is still GONE cannot take it.
        wifi.requestFocus();
    }

    private void setTextOr(int id, Object value, String fallback) {
        ((TextView) findViewById(id)).setText(value != null ? value.toString() : fallback);
    }

    @Override
    public void onLoadDisplayUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onReloadDisplay() {
        webView.reload();
    }

    @Override
    public void onResetToRenderer() {
        webView.loadUrl("about:blank");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // MENU is consumed whether or not the panel was already open.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (!adminPanel.isShowing()) {
                    adminPanel.show();
                }
                return true;
            }
            // BACK is taken only to close the panel; otherwise it goes on to the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && adminPanel.isShowing()) {
                adminPanel.hide();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainHandler.removeCallbacks(relaunch);
        DevicePolicyManager dpm = (DevicePolicyManager) devicePolicyManager.getValue();
        // Only a device owner may set lock task packages; listing this package lets startLockTask
        // enter full lock task rather than screen pinning.
        if (!kioskExited && isDeviceOwner()) {
            dpm.setLockTaskPackages(new ComponentName(this, AdminReceiver.class), new String[] {getPackageName()});
            if (!isKioskActive()) {
                startLockTask();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A kiosk must stay in front: whatever pushed it out, it comes back.
        if (isKioskActive()) {
            mainHandler.postDelayed(relaunch, RELAUNCH_DELAY_MS);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending post on this handler, including the countdown and any relaunch, so
        // neither runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        adminPanel.hide();
        stateManager.stopAllTimers();
        stateManager.clearCallback();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 7100 belongs to the manager; other results go to the default handling.
        if (!permissionManager.onActivityResult(requestCode, resultCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isDeviceOwner() {
        return ((DevicePolicyManager) devicePolicyManager.getValue()).isDeviceOwnerApp(getPackageName());
    }

    public boolean isKioskActive() {
        ActivityManager am = getSystemService(ActivityManager.class);
        // From API 23 the mode state counts both lock task and screen pinning; before that the
        // older boolean query is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        }
        return am.isInLockTaskMode();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void startSettings(String action) {
        try {
            // A settings screen the device lacks is logged instead of crashing the activity.
            startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No settings screen for " + action, e);
        }
    }

    public static Object refreshAdminPermissionStatus(MainActivity activity, boolean allGranted) {
        activity.adminPanel.refreshStatus();
        return Unit.INSTANCE;
    }

    /** Grants the page the resources whose Android permission was granted, or denies it. */
    public static Object finishWebViewPermissionRequest(MainActivity activity, Map<String, Boolean> results) {
        // Taken and cleared first, so each request is answered once; a result arriving with
        // nothing pending does nothing.
        PermissionRequest request = activity.pendingPermissionRequest;
        activity.pendingPermissionRequest = null;
        if (request == null) {
            return Unit.INSTANCE;
        }
        List<String> granted = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = androidPermissionFor(resource);
            // A permission missing from the results, or mapped to false or null, leaves its
            // resource out.
            if (permission != null && Boolean.TRUE.equals(results.get(permission))) {
                granted.add(resource);
            }
        }
        // Example: video and audio asked, only CAMERA granted, so only the video resource is
        // granted.
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
        return Unit.INSTANCE;
    }

    public static void relaunchIfNotFinishing(MainActivity activity) {
        // No relaunch while finishing; REORDER_TO_FRONT brings an existing instance forward
        // instead of stacking a new one.
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /** Replaces the dead WebView with a new one in the same place and loads the stored display. */
    public static void recreateWebView(MainActivity activity) {
        WebView old = activity.webView;
        // The new view takes the old one's parent, child index and layout params, keeping its size
        // and drawing order.
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        parent.removeView(old);
        old.destroy();
        WebView fresh = new WebView(activity);
        fresh.setId(AppResources.id.webView);
        activity.setUpWebView(fresh);
        parent.addView(fresh, index, old.getLayoutParams());
        activity.webView = fresh;
        String url = activity.store.getDisplayUrl();
        // With no stored display URL the new view stays blank until a URL is loaded.
        if (!url.isEmpty()) {
            fresh.loadUrl(url);
        }
    }

    public static void openWifiSettingsFromErrorButton(MainActivity activity, View view) {
        openWifiSettings(activity);
    }

    public static void animateFocusScale(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.08f : 1.0f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
    }

    public static Object fetchDevicePolicyManager(MainActivity activity) {
        return activity.getSystemService(DevicePolicyManager.class);
    }

    public static Object startHeartbeatAndInitialize(MainActivity activity) {
        HeartbeatService.Companion.start(activity);
        activity.stateManager.resumeFromStoredCredentials();
        return Unit.INSTANCE;
    }

    public static Object reloadContent(MainActivity activity) {
        activity.webView.reload();
        return Unit.INSTANCE;
    }

    public static Object restartApp(MainActivity activity) {
        // NEW_TASK with CLEAR_TASK ends the activities of the existing task, this one included,
        // and starts a fresh instance.
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return Unit.INSTANCE;
    }

    public static Object openWifiSettings(MainActivity activity) {
        activity.startSettings(Settings.ACTION_WIFI_SETTINGS);
        return Unit.INSTANCE;
    }

    public static Object openSystemSettings(MainActivity activity) {
        activity.startSettings(Settings.ACTION_SETTINGS);
        return Unit.INSTANCE;
    }

    public static Object clearWebCache(MainActivity activity) {
        // Cache, history, cookies and web storage are cleared before the reload; removeAllCookies
        // runs without waiting for its result.
        activity.webView.clearCache(true);
        activity.webView.clearHistory();
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        return reloadContent(activity);
    }

    public static Object resetPairing(MainActivity activity) {
        activity.stateManager.fullReset("manual_release");
        return Unit.INSTANCE;
    }

    public static Object requestMissingPermissions(MainActivity activity) {
        activity.permissionManager.requestMissingPermissions((Function1) new ActivityCallback(activity, 0));
        return Unit.INSTANCE;
    }

    public static Object exitKioskMode(MainActivity activity) {
        // Set first so a later onResume does not restart lock task; stopLockTask runs only while a
        // lock is active.
        activity.kioskExited = true;
        if (activity.isKioskActive()) {
            activity.stopLockTask();
        }
        activity.adminPanel.refreshStatus();
        return Unit.INSTANCE;
    }
}
