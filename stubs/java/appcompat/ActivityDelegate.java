package appcompat;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import actionmode.SupportActionMode;
import compat.PropertyAnimator;

public class ActivityDelegate {
    public ViewGroup subDecor;
    public Window window;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public PropertyAnimator fadeAnimation;
    public Object callback;
    public SupportActionMode actionMode;

    public void onActionModeDestroyed() {}
}
