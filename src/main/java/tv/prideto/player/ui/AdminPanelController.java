package tv.prideto.player.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.MainActivity;

public final class AdminPanelController {
    public final MainActivity activity;

    public AdminPanelController(MainActivity activity) {
        this.activity = activity;
    }

    public static void invokeButtonAction(Function0 action, View view) {}

    public static void onReturnClicked(AdminPanelController controller, View view) {}

    public static void onButtonFocusChanged(AdminPanelController controller, View view, boolean hasFocus) {}

    public static void onReturnFocusChanged(AdminPanelController controller, View view, boolean hasFocus) {}
}
