/*
 * Checks the boot path and the heartbeat on Robolectric. Boot broadcasts must start
 * BootStartService, which must go foreground on the app's notification channel, open MainActivity
 * in a new task and stop itself. HeartbeatService must show an ongoing notification that opens
 * MainActivity. Started services and activities are read from the application's shadow queues.
 */
package tv.prideto.player.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import tv.prideto.player.AppResources;
import tv.prideto.player.MainActivity;
import tv.prideto.player.PridetoApp;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootActionsStartBootStartService() {
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED,
                "android.intent.action.QUICKBOOT_POWERON", Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // setPackage keeps the broadcast to this app's receivers; idling the main looper
            // delivers it.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper();
            // getNextStartedService takes the entry off the queue, so the loop checks one start
            // per action and the later null check sees only what SCREEN_ON started.
            assertEquals(BootStartService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // Called directly: an action the receiver does not handle starts nothing.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootStartServiceGoesForegroundAndOpensPlayer() {
        // Runs create() then startCommand with flags 0 and start id 1.
        BootStartService service = Robolectric.buildService(BootStartService.class).create().startCommand(0, 1).get();
        assertEquals(PridetoApp.NOTIFICATION_CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a service needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void heartbeatNotificationOnTheAppChannel() {
        // The channel exists before any service is built here.
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(PridetoApp.NOTIFICATION_CHANNEL_ID);
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        // Only create() runs, so the service goes foreground from onCreate alone.
        HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(AppResources.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(AppResources.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(channel.getId(), notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
