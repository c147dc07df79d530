package api;

import android.app.NotificationChannel;

public final class ChannelApi {
    public static void prepare() {}

    public static NotificationChannel newChannel(String name) { return new NotificationChannel(tv.prideto.player.PridetoApp.NOTIFICATION_CHANNEL_ID, name, 2); }

    public static void configure(NotificationChannel channel) {}
}
