package tv.prideto.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.prideto.player.MainActivity;
import tv.prideto.player.PridetoApp;

/**
 * Started by BootReceiver with startForegroundService: goes foreground at once with the player's
 * ongoing notification, opens MainActivity in a new task and stops itself.
 */
public final class BootStartService extends Service {
    private static final String TAG = "BootStartService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent activityIntent = new Intent(this, MainActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startForeground(PridetoApp.NOTIFICATION_ID, HeartbeatService.buildNotification(this));
        Log.i(TAG, "Opening MainActivity after boot");
        startActivity(activityIntent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
