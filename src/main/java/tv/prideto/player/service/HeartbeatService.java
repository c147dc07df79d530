/*
 * Foreground service that shows the player's ongoing notification and logs its lifecycle, with no
 * other work of its own. Companion.start and stop are the entry points; start logs failures
 * instead of throwing them to the caller. onCreate must post the notification through
 * startForeground, because a service launched as a foreground service has to do so promptly.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package tv.prideto.player.service;

import compat.ServiceLauncher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import notifications.NotificationBuilder;

import tv.prideto.player.AppResources;
import tv.prideto.player.MainActivity;
import tv.prideto.player.PridetoApp;

import kotlin.jvm.internal.Intrinsics;

public final class HeartbeatService extends Service {

    public static final Companion Companion = new Companion();
    private static final String TAG = "HeartbeatService";

    public static final class Companion {
        private Companion() {
        }

        /**
         * Uses a foreground start from Android O on and a plain startService before it, matching
         * BootReceiver.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, HeartbeatService.class);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceLauncher.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                Log.w(HeartbeatService.TAG, "Failed to start HeartbeatService", e);
            }
        }

        public final void stop(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Calling stopService when the service is not running does nothing and does not throw.
            context.stopService(new Intent(context, HeartbeatService.class));
        }
    }

    /** The player's ongoing notification; BootStartService shows it too. */
    static Notification buildNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // An existing MainActivity is brought forward rather than stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Newer Android versions require a mutability flag on every PendingIntent.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder notificationBuilder = new NotificationBuilder(context);
        // A channel id is required for the notification to appear on Android O and later.
        notificationBuilder.channelId = PridetoApp.NOTIFICATION_CHANNEL_ID;
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(context.getString(AppResources.string.notification_title));
        notificationBuilder.contentText = NotificationBuilder.limitLength(context.getString(AppResources.string.notification_text));
        Notification notification = notificationBuilder.notification;
        notification.icon = AppResources.drawable.ic_notification;
        notificationBuilder.contentIntent = activity;
        // The ongoing flag is set directly on the builder's notification object, next to the icon,
        // rather than through a builder field.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationBuilder.autoCancel = true;
        // A low priority keeps the persistent notification unobtrusive.
        notificationBuilder.priority = Notification.PRIORITY_LOW;
        return notificationBuilder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, so the foreground notification is posted on creation and
        // not on every start command.
        startForeground(PridetoApp.NOTIFICATION_ID, buildNotification(this));
        Log.i(TAG, "HeartbeatService created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "HeartbeatService destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After being killed, the service is recreated and may receive a null intent.
        return START_STICKY;
    }
}
