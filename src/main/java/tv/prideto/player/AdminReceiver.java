package tv.prideto.player;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component named by xml/device_admin; kiosk lock task needs the app to be its
 * device owner.
 */
public final class AdminReceiver extends DeviceAdminReceiver {
}
