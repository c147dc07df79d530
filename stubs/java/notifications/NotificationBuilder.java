// Stands in for androidx.core.app.NotificationCompat.Builder (the fields and calls the player uses).
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationBuilder {
    private static final int LIMIT = 5 * 1024;

    private final Context context;
    public String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    /** Holds what callers set directly (icon, flags); build() carries it over. */
    public Notification notification = new Notification();
    public PendingIntent contentIntent;
    public boolean autoCancel;
    public int priority;

    public NotificationBuilder(Context context) {
        this.context = context;
        notification.when = System.currentTimeMillis();
    }

    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > LIMIT) {
            return text.subSequence(0, LIMIT);
        }
        return text;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        // Title and text pass through unshortened, unlike NotificationCompat.Builder, which cuts
        // them to 5 * 1024 characters when they are set.
        builder.setWhen(notification.when)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setPriority(priority);
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
