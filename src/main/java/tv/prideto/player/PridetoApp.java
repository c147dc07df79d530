/*
 * Application subclass that records itself as the process-wide instance when created and, on
 * Android 8.0 and later, registers the notification channel. Companion.getInstance returns that
 * instance and throws until onCreate has run.
 */
package tv.prideto.player;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import api.ChannelApi;

/**
 * Application class.
 */
public final class PridetoApp extends Application {

    /**
     * Set in onCreate and read only through Companion.getInstance.
     */
    private static PridetoApp instance;

    public static final String NOTIFICATION_CHANNEL_ID = "prideto_player_service";
    public static final int NOTIFICATION_ID = 1;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final PridetoApp getInstance() {
            PridetoApp app = instance;
            if (app != null) {
                return app;
            }
            // Reached when getInstance is called before onCreate has assigned the instance.
            throw new kotlin.UninitializedPropertyAccessException(
                    "lateinit property instance has not been initialized");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        createNotificationChannel();
    }

    private final void createNotificationChannel() {
        // Notification channels exist only from API 26; older devices skip this block and create
        // no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelApi.prepare();
            NotificationChannel channel = ChannelApi.newChannel(getString(AppResources.string.notification_channel_name));
            channel.setDescription(getString(AppResources.string.notification_channel_description));
            ChannelApi.configure(channel);
            NotificationManager manager = getSystemService(NotificationManager.class);
            // If the manager is unavailable, the channel is not created and no error is raised.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }
}
