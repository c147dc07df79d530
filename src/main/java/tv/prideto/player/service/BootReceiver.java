/*
 * Reacts to boot, quick-boot and package-replaced broadcasts by starting BootStartService, using a
 * foreground start from Android O on. If that start throws, it opens MainActivity instead as a
 * fallback. A failure there is only logged, so the receiver never throws.
 */
package tv.prideto.player.service;

import compat.ServiceLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import tv.prideto.player.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion();
    private static final String TAG = "BootReceiver";

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Any other action returns without starting anything.
        switch (action) {
            case "android.intent.action.QUICKBOOT_POWERON":
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                break;
            default:
                return;
        }
        Log.i(TAG, "Boot/package event received: ".concat(action));
        Intent serviceIntent = new Intent(context, BootStartService.class);
        try {
            // From Android O on, a service started from the background must be started as a
            // foreground service, so the call goes through ServiceLauncher.startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceLauncher.startForegroundService(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to start BootStartService, launching activity directly", e);
            try {
                Intent activityIntent = new Intent(context, MainActivity.class);
                        // NEW_TASK is required to start an activity from a non-activity context
                        // such as a receiver's.
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(activityIntent);
            } catch (Exception launchError) {
                Log.e(TAG, "Failed to launch MainActivity from boot receiver", launchError);
            }
        }
    }
}
