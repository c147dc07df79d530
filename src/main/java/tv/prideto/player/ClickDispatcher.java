package tv.prideto.player;

import android.view.View;

import tv.prideto.player.ui.AdminPanelController;

/**
 * Click listener that forwards the click to MainActivity or AdminPanelController, chosen by index.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int index;
    public final Object receiver;

    /**
     * The receiver's type must match the index: MainActivity for 0, the Function0 value for 1, and
     * AdminPanelController otherwise. A mismatch throws ClassCastException on click, not here.
     */
    public ClickDispatcher(int index, Object receiver) {
        this.index = index;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:  MainActivity.openWifiSettingsFromErrorButton((MainActivity) receiver, view); break;
            case 1:  AdminPanelController.invokeButtonAction((kotlin.jvm.functions.Function0) receiver, view); break;
            default: AdminPanelController.onReturnClicked((AdminPanelController) receiver, view); break;
        }
    }
}
