package tv.prideto.player.permission;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Startup permission chain, web page permission requests and the permission status that the admin
 * panel shows.
 */
public final class PermissionManager {
    public final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    // ---- what MainActivity calls ----

    /** Runs the startup steps one after another, then onComplete once. */
    public void runStartupChain(Function0<Unit> onComplete) {}

    /** Asks for a web page's Android permissions; the callback gets each one's grant. */
    public void requestWebPermissions(List<String> permissions, Function1<Map<String, Boolean>, Unit> callback) {}

    /** Each permission and state by label, in display order, true when granted. */
    public Map<String, Boolean> getPermissionStatus() { return new java.util.LinkedHashMap<>(); }

    /** Runs the steps still missing, then tells the callback whether all are granted. */
    public void requestMissingPermissions(Function1<Boolean, Unit> callback) {}

    /** MainActivity hands on Activity.onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /** MainActivity hands on Activity.onActivityResult; true when the code was this manager's. */
    public boolean onActivityResult(int requestCode, int resultCode) { return false; }

    // ---- what permission.lambda calls ----

    public static Object invokeBooleanCallback(Function1 callback, boolean value) { return Unit.INSTANCE; }
    public static Object invokePermissionResult(Function1 callback, boolean value) { return Unit.INSTANCE; }
    public static Object completeBatteryRequest(Function0 callback) { return Unit.INSTANCE; }
    public static Object completeNotificationRequest(Function0 callback) { return Unit.INSTANCE; }
    public static Object invokeCompletion(Function0 callback) { return Unit.INSTANCE; }
    public static Object runCompletion(Function0 callback) { return Unit.INSTANCE; }
    public static Object requestBatteryThenComplete(PermissionManager manager, Function0 callback) { return Unit.INSTANCE; }
    public static Object requestNotificationLaunch(PermissionManager manager, Function0 callback) { return Unit.INSTANCE; }
    public static Object openBatterySettings(PermissionManager manager, Function0 callback) { return Unit.INSTANCE; }
    public static Object notifyNotificationGranted(PermissionManager manager, Function1 callback) { return Unit.INSTANCE; }
    public static void runCallbackOnClick(Function0 callback, DialogInterface dialog, int which) {}
    public static void runIfPresentOnClick(Function0 callback, DialogInterface dialog, int which) {}
    public static void onDismissClick(Function0 callback, DialogInterface dialog, int which) {}
    public static void deliverNotificationResult(PermissionManager manager, boolean granted) {}
    public static void deliverCameraResult(PermissionManager manager, boolean granted) {}
    public static void deliverMicrophoneResult(PermissionManager manager, boolean granted) {}
    public static void deliverLocationResult(PermissionManager manager, boolean granted) {}
    public static void deliverMultiPermissionResults(PermissionManager manager, Map results) {}
    public static Object checkAllPermissionStates(Function1 callback, List permissions, PermissionManager manager) { return Unit.INSTANCE; }
    public static Object queryPermissionStates(Function1 callback, List permissions, PermissionManager manager) { return Unit.INSTANCE; }
    public static Object setMicrophoneCallback(PermissionManager manager, Function1 callback) { return Unit.INSTANCE; }
    public static Object setLocationCallback(PermissionManager manager, Function1 callback) { return Unit.INSTANCE; }
    public static Object setCameraCallback(PermissionManager manager, Function1 callback) { return Unit.INSTANCE; }
    public static Object resolveMultiPermissionResults(List permissions, Function1 callback, PermissionManager manager, Map results) { return Unit.INSTANCE; }
    public static Object resolvePermissionResultsWithFallback(List permissions, Function1 callback, PermissionManager manager, Map results) { return Unit.INSTANCE; }
    public static Object ignoreBooleanAndInvoke(Function0 callback, boolean value) { return Unit.INSTANCE; }
    public static Object completeNotificationCallback(Function0 callback, boolean value) { return Unit.INSTANCE; }
    public static Object noopCallback() { return Unit.INSTANCE; }
    public static Object rejectPermission(Function1 callback) { return Unit.INSTANCE; }
    public static Object declinePermission(Function1 callback) { return Unit.INSTANCE; }
    public static Object launchHomeSettings(PermissionManager manager) { return Unit.INSTANCE; }
    public static Object openOverlaySettings(PermissionManager manager) { return Unit.INSTANCE; }
    public static Object loadAskedPreferences(PermissionManager manager) { return Unit.INSTANCE; }
}
