// Stands in for androidx.appcompat.app.AppCompatDelegateImpl: an activity's action-mode state.
package appcompat;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import actionmode.SupportActionMode;
import compat.PropertyAnimator;

public class ActivityDelegate {
    public ViewGroup subDecor;
    public Window window;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public PropertyAnimator fadeAnimation;
    /** A SupportCallback, usually the activity. */
    public Object callback;
    public SupportActionMode actionMode;
    /** While a mode is up, back ends it; set by whoever registered it on the window. */
    public OnBackInvokedCallback backCallback;

    /** With no mode left, back goes to the window again. */
    public void onActionModeDestroyed() {
        if (actionMode == null && backCallback != null) {
            OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
            dispatcher.unregisterOnBackInvokedCallback(backCallback);
            backCallback = null;
        }
    }
}
