package tv.prideto.player.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import notifications.NotificationBuilder;

import tv.prideto.player.AppResources;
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
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        activityIntent.addFlags(335544320);
        NotificationBuilder notificationBuilder = new NotificationBuilder(this);
        notificationBuilder.channelId = PridetoApp.NOTIFICATION_CHANNEL_ID;
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(getString(AppResources.string.notification_title));
        notificationBuilder.contentText = NotificationBuilder.limitLength(getString(AppResources.string.notification_text));
        notificationBuilder.notification.icon = AppResources.drawable.ic_notification;
        notificationBuilder.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        notificationBuilder.contentIntent = PendingIntent.getActivity(this, 0, activityIntent, 201326592);
        notificationBuilder.priority = Notification.PRIORITY_LOW;
        startForeground(PridetoApp.NOTIFICATION_ID, notificationBuilder.build());
        Log.i(TAG, "Opening MainActivity after boot");
        startActivity(activityIntent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
