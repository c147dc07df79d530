/*
 * Forwards focus changes to one of two static handlers on AdminPanelController, chosen by mode: 0
 * goes to onButtonFocusChanged, and any other value goes to onReturnFocusChanged.
 */
package tv.prideto.player.ui;

import android.view.View;

public final class AdminFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final AdminPanelController controller;

    public AdminFocusListener(AdminPanelController adminPanelController, int mode) {
        this.mode = mode;
        this.controller = adminPanelController;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                AdminPanelController.onButtonFocusChanged(this.controller, view, hasFocus);
                break;
            default:
                AdminPanelController.onReturnFocusChanged(this.controller, view, hasFocus);
                break;
        }
    }
}
