/*
 * Builds and runs the admin panel. show() fills in the screen ID, the version, two button lists
 * and the status rows. It then blocks focus in the overlay beneath, makes the panel visible and
 * starts a one-second countdown on the main-thread handler. Each tick lowers secondsLeft and hides
 * the panel at zero, and a focus gain on a panel button while the panel is visible starts the
 * count again through restartTimer. hide() cancels the pending tick and hands focus back to the
 * overlay.
 */
package tv.prideto.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.AppResources;
import tv.prideto.player.ClickDispatcher;
import tv.prideto.player.MainActivity;
import tv.prideto.player.MainActivityGetter;

/**
 * The hidden admin panel over the current screen: status, actions, and an auto-close timer that
 * each focus move starts again.
 */
public final class AdminPanelController {
    /**
     * Start value of the countdown: the panel closes this many one-second ticks after the last
     * reset.
     */
    private static final int AUTO_CLOSE_SECONDS = 60;
    private static final String[] MAINTENANCE_LABELS = {
            "Clear web cache", "Reset pairing", "Request missing permissions", "Exit kiosk mode"};

    public final MainActivity activity;
    private final View screen;
    private final ViewGroup overlay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only restartTimer sets this and only tick lowers it.
     */
    private int secondsLeft;

    /**
     * One countdown step, posted one second apart. From 60 the label reads 59, 58 down to 1, and
     * the tick that reaches 0 hides the panel instead of posting again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                hide();
            } else {
                showTimer();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public AdminPanelController(MainActivity activity) {
        this.activity = activity;
        this.screen = activity.findViewById(AppResources.id.screenAdmin);
        this.overlay = activity.findViewById(AppResources.id.nativeOverlay);
        View returnButton = activity.findViewById(AppResources.id.adminReturnBtn);
        returnButton.setOnClickListener(new ClickDispatcher(2, this));
        returnButton.setOnFocusChangeListener(new AdminFocusListener(this, 1));
    }

    public boolean isShowing() {
        return screen.getVisibility() == View.VISIBLE;
    }

    public void show() {
        ((TextView) activity.findViewById(AppResources.id.adminScreenId)).setText(
                "Screen ID: " + (activity.store.getScreenId().isEmpty() ? "not registered" : activity.store.getScreenId()));
        ((TextView) activity.findViewById(AppResources.id.adminVersion)).setText(
                activity.getString(AppResources.string.version_format, activity.getVersionName()));
        // Actions get click indices 2 to 5 in label order, so Reload content is 2 and System
        // settings is 5; the maintenance labels follow at 6 to 9.
        addButtons(AppResources.id.adminActionList, new String[] {"Reload content", "Restart app",
                activity.getString(AppResources.string.wifi_setup_button), "System settings"}, 2);
        addButtons(AppResources.id.adminMaintenanceList, MAINTENANCE_LABELS, 6);
        refreshStatus();
        // D-pad focus stays in the panel, not on the screen under it.
        overlay.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        screen.setVisibility(View.VISIBLE);
        ((LinearLayout) activity.findViewById(AppResources.id.adminActionList)).getChildAt(0).requestFocus();
        restartTimer();
    }

    /** Fills a list with one button a label, running MainActivityGetter(firstIndex + i) on click. */
    private void addButtons(int listId, String[] labels, int firstIndex) {
        LinearLayout list = activity.findViewById(listId);
        // Cleared first because show() runs every time the panel opens, and the buttons would
        // otherwise pile up.
        list.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(activity);
            button.setText(labels[i]);
            button.setTextColor(activity.getColor(AppResources.color.white));
            button.setBackgroundResource(AppResources.drawable.bg_action_row);
            button.setFocusable(true);
            button.setOnClickListener(new ClickDispatcher(1, new MainActivityGetter(activity, firstIndex + i)));
            button.setOnFocusChangeListener(new AdminFocusListener(this, 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, not dp.
            params.topMargin = 8;
            list.addView(button, params);
        }
    }

    public void refreshStatus() {
        boolean owner = activity.isDeviceOwner();
        ((TextView) activity.findViewById(AppResources.id.adminKioskSummary)).setText(
                activity.isKioskActive() ? "Kiosk mode: on (lock task)" : "Kiosk mode: off");
        TextView hint = activity.findViewById(AppResources.id.adminDeviceOwnerHint);
        hint.setText("Not device owner. For kiosk mode run: adb shell dpm set-device-owner "
                + activity.getPackageName() + "/.AdminReceiver");
        // The hint text is set on every refresh but is only shown when the app is not device
        // owner.
        hint.setVisibility(owner ? View.GONE : View.VISIBLE);
        LinearLayout rows = activity.findViewById(AppResources.id.adminStatusList);
        rows.removeAllViews();
        for (Map.Entry<String, Boolean> entry : activity.permissionManager.getPermissionStatus().entrySet()) {
            // A null value counts as missing, since only Boolean.TRUE matches. Rows follow the
            // map's iteration order.
            boolean granted = Boolean.TRUE.equals(entry.getValue());
            TextView row = new TextView(activity);
            row.setText(entry.getKey() + ": " + (granted ? "granted" : "missing"));
            row.setTextColor(activity.getColor(granted ? AppResources.color.success : AppResources.color.warning));
            rows.addView(row);
        }
    }

    public void hide() {
        // Cancelling the queued tick first keeps a pending countdown step from running after the
        // panel is gone.
        handler.removeCallbacks(tick);
        screen.setVisibility(View.GONE);
        overlay.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    private void restartTimer() {
        // Removing the queued tick keeps a single countdown chain. Without it, each focus move
        // would add another chain and the count would drop several seconds per second.
        handler.removeCallbacks(tick);
        secondsLeft = AUTO_CLOSE_SECONDS;
        showTimer();
        handler.postDelayed(tick, 1000L);
    }

    private void showTimer() {
        ((TextView) activity.findViewById(AppResources.id.adminTimer)).setText("Closes in " + secondsLeft + " s");
    }

    private void onFocusMoved(View view, boolean hasFocus) {
        MainActivity.animateFocusScale(view, hasFocus);
        // Focus changes while the panel is hidden only animate and start no timer. A lost focus
        // leaves the running count untouched.
        if (hasFocus && isShowing()) {
            restartTimer();
        }
    }

    /**
     * The view is ignored; the click only runs the action.
     */
    public static void invokeButtonAction(Function0 action, View view) {
        action.invoke();
    }

    public static void onReturnClicked(AdminPanelController controller, View view) {
        controller.hide();
    }

    public static void onButtonFocusChanged(AdminPanelController controller, View view, boolean hasFocus) {
        controller.onFocusMoved(view, hasFocus);
    }

    /**
     * Same handling as onButtonFocusChanged.
     */
    public static void onReturnFocusChanged(AdminPanelController controller, View view, boolean hasFocus) {
        controller.onFocusMoved(view, hasFocus);
    }
}
