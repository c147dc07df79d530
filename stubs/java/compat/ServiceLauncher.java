// Stands in for androidx.core.content.ContextCompat.startForegroundService.
package compat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ServiceLauncher {
    private ServiceLauncher() {}

    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
