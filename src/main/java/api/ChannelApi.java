package api;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import tv.prideto.player.PridetoApp;

/**
 * PridetoApp's API 26 calls for the service notification's channel, kept apart so that older
 * versions never load NotificationChannel.
 */
public final class ChannelApi {
    private ChannelApi() {}

    /**
     * Nothing has to be done before a channel is made: the caller has already checked API 26,
     * NotificationChannel needs no set-up, and the caller fetches NotificationManager itself
     * afterwards. Creating the channel again at each start only updates its name and description.
     */
    public static void prepare() {}

    public static NotificationChannel newChannel(String name) {
        return new NotificationChannel(PridetoApp.NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** An ongoing-service channel stays quiet: no badge, sound or vibration. */
    public static void configure(NotificationChannel channel) {
        channel.setShowBadge(false);
        channel.setSound(null, null);
        channel.enableVibration(false);
    }
}
