/*
 * Drives PermissionManager on a Robolectric MainActivity. Each rationale dialog is clicked after
 * its message is checked, and permission and settings results are fed back by hand, as the system
 * would. Each step asserts what the manager asked for, read from the activity's shadow, before the
 * test supplies the answer that lets it go on.
 */
package tv.prideto.player.permission;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.PowerManager;
import android.provider.Settings;
import java.util.*;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import tv.prideto.player.AdminReceiver;
import tv.prideto.player.AppResources.string;
import tv.prideto.player.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh, fully set-up
     * activity and a manager bound to it.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final PermissionManager manager = new PermissionManager(activity);
    /**
     * Each value the manager hands to answer, in order; comparing the whole list checks both the
     * results and how many arrived.
     */
    private final List<Object> answers = new ArrayList<>();
    private final Function1 answer = a -> { answers.add(a); return Unit.INSTANCE; };

    /** Checks the latest dialog's message and clicks its button. */
    private void click(int message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, so the next dialog, request or
        // settings launch is in place before the caller asserts on it.
        ShadowLooper.idleMainLooper();
    }

    private String[] asked(int code) {
        // Only the most recent requestPermissions call is kept, so read it before the manager asks
        // again.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        return request.requestedPermissions;
    }

    private String settingsAction() {
        // Takes the next activity started for a result off the shadow's queue, so successive calls
        // see successive settings screens.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getAction();
    }

    @Test
    public void startupChainGrantDismissAndCompletesOnce() {
        // An array so the lambda can count; the chain must call it once, after the last settings
        // result.
        int[] done = {0};
        manager.runStartupChain(() -> { done[0]++; return Unit.INSTANCE; });
        click(string.perm_rationale_notifications, BUTTON_POSITIVE);
        String[] asked = asked(0);
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, asked);
        // A denial still moves the chain on to the battery step.
        manager.onRequestPermissionsResult(0, asked, new int[] {PERMISSION_DENIED});
        click(string.perm_rationale_battery, BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settingsAction());
        // true: the manager claims SETTINGS_REQUEST results as its own.
        assertTrue(manager.onActivityResult(PermissionManager.SETTINGS_REQUEST, 0));
        // Declining the overlay rationale opens no settings screen, so the next started activity
        // is the device admin one.
        click(string.perm_rationale_overlay, BUTTON_NEGATIVE);
        click(string.perm_rationale_device_admin, BUTTON_POSITIVE);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, settingsAction());
        assertEquals(0, done[0]);
        manager.onActivityResult(PermissionManager.SETTINGS_REQUEST, 0);
        // A second, extra settings result must not run the completion again.
        manager.onActivityResult(PermissionManager.SETTINGS_REQUEST, 0);
        assertEquals(1, done[0]);
    }

    @Test
    public void missingPermissionsAndPermanentDenial() {
        // Everything the manager checks except the camera is granted or set, so the camera is the
        // only rationale shown.
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS, RECORD_AUDIO, ACCESS_COARSE_LOCATION);
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(activity, AdminReceiver.class));
        manager.requestMissingPermissions(answer);
        click(string.perm_rationale_camera, BUTTON_POSITIVE);
        assertArrayEquals(new String[] {CAMERA}, asked(1));
        manager.onRequestPermissionsResult(1, new String[] {CAMERA}, new int[] {PERMISSION_DENIED});
        assertEquals(List.of(false), answers);
        // Asked before, refused for good.
        manager.requestMissingPermissions(answer);
        // This time the manager sends the user to the app's details screen rather than asking the
        // system again.
        click(string.perm_denied_permanently, BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsAction());
        manager.onActivityResult(PermissionManager.SETTINGS_REQUEST, 0);
        assertEquals(List.of(false, false), answers);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Once the camera is granted, true arrives at once, with no dialog.
        manager.requestMissingPermissions(answer);
        assertEquals(List.of(false, false, true), answers);
    }

    @Test
    public void webPermissionsAtOnceOrFilledFromGrantState() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        manager.requestWebPermissions(List.of(CAMERA), answer);
        assertEquals(List.of(Map.of(CAMERA, true)), answers);
        manager.requestWebPermissions(List.of(CAMERA, RECORD_AUDIO), answer);
        // Only the microphone gets a rationale because the camera is already granted, yet the
        // request carries both.
        click(string.perm_rationale_microphone, BUTTON_POSITIVE);
        assertArrayEquals(new String[] {CAMERA, RECORD_AUDIO}, asked(4));
        // The result lists only RECORD_AUDIO; the camera's entry in the answer comes from its
        // granted state.
        manager.onRequestPermissionsResult(4, new String[] {RECORD_AUDIO}, new int[] {PERMISSION_DENIED});
        assertEquals(Map.of(CAMERA, true, RECORD_AUDIO, false), answers.get(1));
    }

    @Test
    public void collectionElementTextMarksTheCollectionItself() {
        Collection<Object> c = new kotlin.collections.AbstractCollection<Object>() {
            @Override public int getSize() { return 0; }
            @Override public Iterator<Object> iterator() { return Collections.emptyIterator(); }
        };
        // Handed the collection it was built with, the function answers a marker text; any other
        // element gives its string form, as 7 gives "7".
        assertEquals("(this Collection)", new permission.lambda.PermissionMappingFunction(2, c).invoke(c));
        assertEquals("7", new permission.lambda.PermissionMappingFunction(2, c).invoke(7));
    }
}
