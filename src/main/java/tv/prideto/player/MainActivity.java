package tv.prideto.player;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import kotlin.Unit;

/**
 * The player's one screen: the display WebView with the native overlay screens above it.
 */
public final class MainActivity extends Activity implements StateManager.Callback {

    @Override
    public void onStateChange(ScreenState state, Map<String, ?> data) {}

    @Override
    public void onLoadDisplayUrl(String url) {}

    @Override
    public void onReloadDisplay() {}

    @Override
    public void onResetToRenderer() {}

    public static Object refreshAdminPermissionStatus(MainActivity activity, boolean allGranted) { return Unit.INSTANCE; }
    public static Object finishWebViewPermissionRequest(MainActivity activity, Map<String, Boolean> results) { return Unit.INSTANCE; }
    public static void relaunchIfNotFinishing(MainActivity activity) {}
    public static void recreateWebView(MainActivity activity) {}
    public static void openWifiSettingsFromErrorButton(MainActivity activity, View view) {}
    public static void animateFocusScale(View view, boolean hasFocus) {}
    public static Object fetchDevicePolicyManager(MainActivity activity) { return null; }
    public static Object startHeartbeatAndInitialize(MainActivity activity) { return Unit.INSTANCE; }
    public static Object reloadContent(MainActivity activity) { return Unit.INSTANCE; }
    public static Object restartApp(MainActivity activity) { return Unit.INSTANCE; }
    public static Object openWifiSettings(MainActivity activity) { return Unit.INSTANCE; }
    public static Object openSystemSettings(MainActivity activity) { return Unit.INSTANCE; }
    public static Object clearWebCache(MainActivity activity) { return Unit.INSTANCE; }
    public static Object resetPairing(MainActivity activity) { return Unit.INSTANCE; }
    public static Object requestMissingPermissions(MainActivity activity) { return Unit.INSTANCE; }
    public static Object exitKioskMode(MainActivity activity) { return Unit.INSTANCE; }
}
