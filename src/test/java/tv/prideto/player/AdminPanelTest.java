/*
 * Drives the admin panel of MainActivity through key events and clicks: opening it with MENU, its
 * filled fields and lists, the idle timer that closes it, what each action and maintenance button
 * does, and device-owner lock task mode with relaunch after the app is left. Each test launches
 * the activity through MainActivityTest.launch, which stops the startup chain's timers, and then
 * moves the main looper clock with idle to reach timed behavior.
 */
package tv.prideto.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdminPanelTest {
    private MainActivity a;

    private MainActivity start() {
        // Keeps the launched activity in a so the helpers below can look up its views.
        return a = MainActivityTest.launch().get();
    }

    private boolean open() {
        // The panel counts as open only while its screen view is VISIBLE.
        return a.findViewById(AppResources.id.screenAdmin).getVisibility() == View.VISIBLE;
    }

    private View button(int list, int i) {
        return ((ViewGroup) a.findViewById(list)).getChildAt(i);
    }

    private void idle(int seconds) {
        // Moves the paused main looper's clock forward, running every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void menuOpensFilledPanelFocusRestartsTimerAndTimerBackReturnClose() {
        start().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(open());
        for (int id : new int[] {AppResources.id.adminScreenId, AppResources.id.adminVersion,
                AppResources.id.adminKioskSummary, AppResources.id.adminDeviceOwnerHint, AppResources.id.adminTimer}) {
            assertNotEquals("", ((TextView) a.findViewById(id)).getText().toString());
        }
        // The status list holds one row per entry the permission manager reports.
        assertEquals(a.permissionManager.getPermissionStatus().size(),
                ((ViewGroup) a.findViewById(AppResources.id.adminStatusList)).getChildCount());
        assertEquals(4, ((ViewGroup) a.findViewById(AppResources.id.adminMaintenanceList)).getChildCount());
        // Opening the panel puts focus on the first action.
        assertTrue(button(AppResources.id.adminActionList, 0).isFocused());
        idle(50);
        // Moving focus at 50 seconds restarts the timer, so the panel is still open after another
        // 50.
        assertTrue(button(AppResources.id.adminActionList, 1).requestFocus());
        idle(50);
        assertTrue(open());
        idle(11);
        // After 61 seconds with no focus change the panel has closed, while 50 were not enough.
        assertFalse(open());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(open());
        // BACK closes the panel only and does not finish the activity.
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.findViewById(AppResources.id.adminReturnBtn).performClick();
        assertFalse(open());
    }

    @Test
    public void eachActionDoesItsWork() {
        start().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        WebView web = a.findViewById(AppResources.id.webView);
        button(AppResources.id.adminActionList, 0).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        button(AppResources.id.adminActionList, 1).performClick();
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK in the flags makes the restart replace the running task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        button(AppResources.id.adminActionList, 2).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        button(AppResources.id.adminActionList, 3).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        button(AppResources.id.adminMaintenanceList, 0).performClick();
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).wasClearHistoryCalled());
        // The first maintenance button also reloads, bringing the reload count from 1 to 2.
        assertEquals(2, shadowOf(web).getReloadInvocations());
        ShadowLooper.idleMainLooper();
        button(AppResources.id.adminMaintenanceList, 1).performClick();
        // runOneTask runs just the next task on the main looper; the timers are then stopped
        // before the looper is drained, as launch does.
        shadowOf(Looper.getMainLooper()).runOneTask();
        a.stateManager.stopAllTimers();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(AppResources.id.screenUnpaired).getVisibility());
        // After the reset the WebView is left on about:blank with the unpaired screen shown.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void deviceOwnerLocksTaskRelaunchesWhenLeftAndExitStops() {
        DevicePolicyManager dpm = RuntimeEnvironment.getApplication().getSystemService(DevicePolicyManager.class);
        // Making AdminReceiver the device owner lets the activity enter lock task mode at launch.
        shadowOf(dpm).setDeviceOwner(new ComponentName(RuntimeEnvironment.getApplication(), AdminReceiver.class));
        ActivityController<MainActivity> c = MainActivityTest.launch();
        a = c.get();
        ActivityManager am = a.getSystemService(ActivityManager.class);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        // Lock task mode also needs the package on the permitted list, which the launch has
        // filled.
        assertTrue(dpm.isLockTaskPermitted(a.getPackageName()));
        c.pause().stop();
        idle(2);
        // Two seconds after the activity stops it has started MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        c.start().resume();
        new MainActivityGetter(a, 9).invoke();
        // After the MainActivityGetter call, lock task mode is off and the summary says so.
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
        assertEquals("Kiosk mode: off", ((TextView) a.findViewById(AppResources.id.adminKioskSummary)).getText().toString());
        c.pause().stop();
        idle(2);
        // With kiosk mode off, leaving the activity starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
