package tv.prideto.player.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import permission.lambda.PermissionBooleanFunction;
import permission.lambda.PermissionBoundFunction;
import permission.lambda.PermissionChainFunction;
import permission.lambda.PermissionClickListener;
import permission.lambda.PermissionConsumer;
import permission.lambda.PermissionListFunction;
import permission.lambda.PermissionManagerFunction;
import permission.lambda.PermissionMapFunction;
import permission.lambda.PermissionMappingFunction;
import permission.lambda.PermissionQueryFunction;
import permission.lambda.PermissionSingleFunction;
import permission.lambda.PermissionStateFunction;

import tv.prideto.player.AdminReceiver;
import tv.prideto.player.AppResources;

/**
 * Startup permission chain, web page permission requests and the permission status that the admin
 * panel shows.
 *
 * Runtime requests go through Activity.requestPermissions with the PermissionConsumer id as the
 * request code (0 notifications, 1 camera, 2 microphone, 3 location, 4 several at once). Settings
 * screens are started for result with SETTINGS_REQUEST, and onActivityResult goes on with the step
 * that was left waiting when the user comes back.
 */
public final class PermissionManager {
    private static final String TAG = "PermissionManager";
    public static final int SETTINGS_REQUEST = 7100;
    /** The runtime permissions asked one at a time, in request code order 1 to 3. */
    private static final List<String> RUNTIME = Arrays.asList(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);

    public final Activity activity;
    /** The callback each request code's result goes to, once. */
    private final Function1[] waiting = new Function1[5];
    /** What runs when a settings screen comes back; a no-op when none is waiting. */
    private Function0 settingsReturn = new PermissionQueryFunction();
    /** Which permissions were asked before, loaded once. */
    private final Lazy askedPreferences = LazyKt.lazy(new PermissionStateFunction(this, 2));

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    // ---- what MainActivity calls ----

    /** Runs the startup steps one after another, then onComplete once. */
    public void runStartupChain(Function0<Unit> onComplete) {
        Function0 done = new PermissionBoundFunction(onComplete, 2);
        Function0 admin = () -> settingsStep(adminActive(), AppResources.string.perm_rationale_device_admin,
                () -> startSettings(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, AdminReceiver.class))
                        .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                activity.getString(AppResources.string.perm_rationale_device_admin))), done);
        Function0 home = () -> settingsStep(isHomeApp(), AppResources.string.perm_rationale_home_app,
                new PermissionStateFunction(this, 0), admin);
        Function0 overlay = () -> settingsStep(canDrawOverlays(), AppResources.string.perm_rationale_overlay,
                new PermissionStateFunction(this, 1), home);
        Function0 battery = new PermissionChainFunction(this, overlay, 0);
        if (notificationsGranted()) {
            new PermissionChainFunction(this, new PermissionMappingFunction(1, battery)).invoke();
        } else {
            showRationale(AppResources.string.perm_rationale_notifications,
                    new PermissionChainFunction(this, battery, 1), new PermissionBoundFunction(battery, 1));
        }
    }

    /** Asks for a web page's Android permissions; the callback gets each one's grant. */
    public void requestWebPermissions(List<String> androidPermissions, Function1<Map<String, Boolean>, Unit> callback) {
        new PermissionListFunction(1, androidPermissions, this, callback).invoke();
    }

    /** Each permission and state by label, in display order, true when granted. */
    public Map<String, Boolean> getPermissionStatus() {
        Map<String, Boolean> status = new LinkedHashMap<>();
        status.put("Notifications", notificationsGranted());
        status.put("Battery optimisation off", batteryIgnored());
        status.put("Draw over other apps", canDrawOverlays());
        status.put("Home app", isHomeApp());
        status.put("Device admin", adminActive());
        status.put("Camera", isGranted(Manifest.permission.CAMERA));
        status.put("Microphone", isGranted(Manifest.permission.RECORD_AUDIO));
        status.put("Location", isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
        return status;
    }

    /** Runs the steps still missing, then tells the callback whether all are granted. */
    public void requestMissingPermissions(Function1<Boolean, Unit> callback) {
        runStartupChain(new PermissionListFunction(0, RUNTIME, this, new PermissionBooleanFunction(callback, 0)));
    }

    /** MainActivity hands on Activity.onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < 0 || requestCode > 4) {
            return;
        }
        Map<String, Boolean> results = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        // An interrupted request comes back empty: a single permission then counts as refused.
        new PermissionConsumer(this, requestCode).accept(requestCode == 4 ? results : (Object) results.containsValue(true));
    }

    /** MainActivity hands on Activity.onActivityResult; true when the code was this manager's. */
    public boolean onActivityResult(int requestCode, int resultCode) {
        if (requestCode != SETTINGS_REQUEST) {
            return false;
        }
        Function0 next = settingsReturn;
        settingsReturn = new PermissionQueryFunction();
        next.invoke();
        return true;
    }

    // ---- steps, dialogs and states ----

    private Object settingsStep(boolean granted, int rationale, Function0 open, Function0 next) {
        if (granted) {
            return next.invoke();
        }
        return showRationale(rationale, () -> {
            settingsReturn = new PermissionBoundFunction(next, 3);
            return open.invoke();
        }, next);
    }

    /** One runtime permission: skipped when granted, refused for good sends the user to app settings. */
    private Object requestRuntime(String permission, Function1 then) {
        if (isGranted(permission)) {
            return then.invoke(true);
        }
        int code = RUNTIME.indexOf(permission) + 1;
        if (asked().getBoolean(permission, false) && !activity.shouldShowRequestPermissionRationale(permission)) {
            return showDialog(activity.getString(AppResources.string.perm_denied_permanently),
                    AppResources.string.perm_open_settings, () -> {
                        settingsReturn = () -> then.invoke(isGranted(permission));
                        return startSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()));
                    }, new PermissionClickListener(new PermissionSingleFunction(then, 1), 1));
        }
        return showRationale(rationale(permission), () -> {
            // PermissionManagerFunction ids: 0 microphone, 1 location, 2 camera.
            new PermissionManagerFunction(this, code == 1 ? 2 : code - 2).invoke(new PermissionBooleanFunction(then, 1));
            return request(code == 3 ? new String[] {permission, Manifest.permission.ACCESS_FINE_LOCATION}
                    : new String[] {permission}, code);
        }, new PermissionSingleFunction(then, 0));
    }

    private Object request(String[] permissions, int code) {
        SharedPreferences.Editor editor = asked().edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        activity.requestPermissions(permissions, code);
        return Unit.INSTANCE;
    }

    private Object startSettings(Intent intent) {
        try {
            activity.startActivityForResult(intent, SETTINGS_REQUEST);
        } catch (ActivityNotFoundException e) {
            // Many TV builds lack some settings screens: the chain goes on as if the user came back.
            Log.w(TAG, "No screen for " + intent.getAction(), e);
            onActivityResult(SETTINGS_REQUEST, Activity.RESULT_CANCELED);
        }
        return Unit.INSTANCE;
    }

    private Object showRationale(int message, Function0 onGrant, Function0 onDismiss) {
        return showDialog(activity.getString(message), AppResources.string.perm_grant, onGrant,
                new PermissionClickListener(onDismiss, 2));
    }

    private Object showDialog(CharSequence message, int positive, Function0 onPositive, DialogInterface.OnClickListener negative) {
        new AlertDialog.Builder(activity)
                .setTitle(AppResources.string.perm_dialog_title)
                .setMessage(message)
                .setPositiveButton(positive, new PermissionClickListener(onPositive, 0))
                .setNegativeButton(AppResources.string.perm_dismiss, negative)
                .setCancelable(false)
                .show();
        return Unit.INSTANCE;
    }

    private static int rationale(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA: return AppResources.string.perm_rationale_camera;
            case Manifest.permission.RECORD_AUDIO: return AppResources.string.perm_rationale_microphone;
            default: return AppResources.string.perm_rationale_location;
        }
    }

    private SharedPreferences asked() {
        return (SharedPreferences) askedPreferences.getValue();
    }

    private Uri packageUri() {
        return Uri.parse("package:" + activity.getPackageName());
    }

    private boolean isGranted(String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean notificationsGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted(Manifest.permission.POST_NOTIFICATIONS);
    }

    private boolean batteryIgnored() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    private boolean isHomeApp() {
        ResolveInfo home = activity.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return home != null && home.activityInfo != null && activity.getPackageName().equals(home.activityInfo.packageName);
    }

    private boolean adminActive() {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(new ComponentName(activity, AdminReceiver.class));
    }

    private void deliver(int code, Object result) {
        Function1 callback = waiting[code];
        waiting[code] = null;
        if (callback != null) {
            callback.invoke(result);
        }
    }

    // ---- what permission.lambda calls ----

    /** Passes the answer of requestMissingPermissions on to the caller's callback. */
    public static Object invokeBooleanCallback(Function1 callback, boolean value) {
        return callback.invoke(value);
    }

    /** Passes one runtime permission's result on to the step that asked for it. */
    public static Object invokePermissionResult(Function1 callback, boolean value) {
        return callback.invoke(value);
    }

    /** Back from the battery settings screen: the chain goes on. */
    public static Object completeBatteryRequest(Function0 callback) {
        callback.invoke();
        return Unit.INSTANCE;
    }

    /** The notification rationale was dismissed: the chain goes on. */
    public static Object completeNotificationRequest(Function0 callback) {
        callback.invoke();
        return Unit.INSTANCE;
    }

    /** The end of the startup chain: runs MainActivity's completion. */
    public static Object invokeCompletion(Function0 callback) {
        callback.invoke();
        return Unit.INSTANCE;
    }

    /** Back from a settings screen (overlay, home app, device admin): the chain goes on. */
    public static Object runCompletion(Function0 callback) {
        callback.invoke();
        return Unit.INSTANCE;
    }

    /** The battery step: skipped when the app already ignores battery optimisation. */
    public static Object requestBatteryThenComplete(PermissionManager manager, Function0 callback) {
        if (manager.batteryIgnored()) {
            return callback.invoke();
        }
        return manager.showRationale(AppResources.string.perm_rationale_battery,
                new PermissionChainFunction(manager, callback, 2), callback);
    }

    /** Grant on the notification rationale: asks for POST_NOTIFICATIONS, then the chain goes on. */
    public static Object requestNotificationPermission(PermissionManager manager, Function0 callback) {
        manager.waiting[0] = new PermissionMappingFunction(1, callback);
        return manager.request(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
    }

    public static Object openBatterySettings(PermissionManager manager, Function0 callback) {
        manager.settingsReturn = new PermissionBoundFunction(callback, 0);
        return manager.startSettings(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, manager.packageUri()));
    }

    /** Notifications are already allowed: answers the notification step at once. */
    public static Object notifyNotificationGranted(PermissionManager manager, Function1 callback) {
        return callback.invoke(true);
    }

    /** Grant button. */
    public static void runCallbackOnClick(Function0 callback, DialogInterface dialog, int which) {
        callback.invoke();
    }

    /** Dismiss of the permanently-denied dialog. */
    public static void runIfPresentOnClick(Function0 callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.invoke();
        }
    }

    /** Dismiss of a rationale dialog: closes it and goes on. */
    public static void onDismissClick(Function0 callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.invoke();
    }

    public static void deliverNotificationResult(PermissionManager manager, boolean granted) {
        manager.deliver(0, granted);
    }

    public static void deliverCameraResult(PermissionManager manager, boolean granted) {
        manager.deliver(1, granted);
    }

    public static void deliverMicrophoneResult(PermissionManager manager, boolean granted) {
        manager.deliver(2, granted);
    }

    public static void deliverLocationResult(PermissionManager manager, boolean granted) {
        manager.deliver(3, granted);
    }

    public static void deliverMultiPermissionResults(PermissionManager manager, Map results) {
        manager.deliver(4, results);
    }

    /**
     * Asks for each runtime permission of the list in turn, then tells the callback whether every
     * permission and state is now granted.
     */
    public static Object requestRuntimePermissionsInTurn(Function1 callback, List permissions, PermissionManager manager) {
        if (permissions.isEmpty()) {
            return callback.invoke(!manager.getPermissionStatus().containsValue(false));
        }
        Function0 rest = new PermissionListFunction(0, permissions.subList(1, permissions.size()), manager, callback);
        return manager.requestRuntime((String) permissions.get(0), new PermissionMappingFunction(0, rest));
    }

    /**
     * A web page's permissions: answered at once when all are granted, else asked for together
     * after the rationale; Dismiss refuses them all.
     */
    public static Object askWebPagePermissions(Function1 callback, List permissions, PermissionManager manager) {
        Function1 fill = new PermissionMapFunction(1, permissions, manager, callback);
        StringBuilder message = new StringBuilder();
        for (Object permission : permissions) {
            if (!manager.isGranted((String) permission)) {
                message.append(message.length() > 0 ? "\n" : "").append(manager.activity.getString(rationale((String) permission)));
            }
        }
        if (message.length() == 0) {
            // Nothing is missing: every entry is filled from the current grant state.
            return fill.invoke(Collections.emptyMap());
        }
        String[] array = (String[]) permissions.toArray(new String[0]);
        return manager.showDialog(message, AppResources.string.perm_grant, () -> {
            manager.waiting[4] = fill;
            return manager.request(array, 4);
        }, new PermissionClickListener(() -> new PermissionMapFunction(0, permissions, manager, callback)
                .invoke(Collections.emptyMap()), 2));
    }

    public static Object setMicrophoneCallback(PermissionManager manager, Function1 callback) {
        manager.waiting[2] = callback;
        return Unit.INSTANCE;
    }

    public static Object setLocationCallback(PermissionManager manager, Function1 callback) {
        manager.waiting[3] = callback;
        return Unit.INSTANCE;
    }

    public static Object setCameraCallback(PermissionManager manager, Function1 callback) {
        manager.waiting[1] = callback;
        return Unit.INSTANCE;
    }

    /** Each asked permission is granted only where the results say so. */
    public static Object resolveMultiPermissionResults(List permissions, Function1 callback, PermissionManager manager, Map results) {
        Map<String, Boolean> answer = new LinkedHashMap<>();
        for (Object permission : permissions) {
            answer.put((String) permission, Boolean.TRUE.equals(results.get(permission)));
        }
        return callback.invoke(answer);
    }

    /** Each asked permission from the results, one missing there from its current grant state. */
    public static Object resolvePermissionResultsWithFallback(List permissions, Function1 callback, PermissionManager manager, Map results) {
        Map<String, Boolean> answer = new LinkedHashMap<>();
        for (Object permission : permissions) {
            Object granted = results.get(permission);
            answer.put((String) permission, granted != null ? (Boolean) granted : manager.isGranted((String) permission));
        }
        return callback.invoke(answer);
    }

    /** The runtime permission step's result does not matter: the next step runs. */
    public static Object ignoreBooleanAndInvoke(Function0 callback, boolean value) {
        callback.invoke();
        return Unit.INSTANCE;
    }

    /** The notification step answered: the chain goes on whatever the result. */
    public static Object completeNotificationCallback(Function0 callback, boolean value) {
        Log.i(TAG, "Notifications granted: " + value);
        callback.invoke();
        return Unit.INSTANCE;
    }

    public static Object noopCallback() {
        return Unit.INSTANCE;
    }

    /** Dismiss of a runtime permission's rationale: refused. */
    public static Object rejectPermission(Function1 callback) {
        return callback.invoke(false);
    }

    /** Dismiss of the permanently-denied dialog: refused. */
    public static Object declinePermission(Function1 callback) {
        return callback.invoke(false);
    }

    public static Object launchHomeSettings(PermissionManager manager) {
        return manager.startSettings(new Intent(Settings.ACTION_HOME_SETTINGS));
    }

    public static Object openOverlaySettings(PermissionManager manager) {
        return manager.startSettings(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, manager.packageUri()));
    }

    public static Object loadAskedPreferences(PermissionManager manager) {
        return manager.activity.getSharedPreferences("permission_asked", Context.MODE_PRIVATE);
    }
}
