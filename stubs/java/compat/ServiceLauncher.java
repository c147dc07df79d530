package compat;

import android.content.Context;
import android.content.Intent;

public final class ServiceLauncher {
    public static void startForegroundService(Context context, Intent intent) {}
}
