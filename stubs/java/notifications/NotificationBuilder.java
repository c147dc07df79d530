package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationBuilder {
    public CharSequence contentTitle;
    public CharSequence contentText;
    public Notification notification = new Notification();
    public PendingIntent contentIntent;
    public boolean autoCancel;
    public int priority;

    public NotificationBuilder(Context context) {}

    public static CharSequence limitLength(CharSequence text) { return text; }

    public Notification build() { return notification; }
}
