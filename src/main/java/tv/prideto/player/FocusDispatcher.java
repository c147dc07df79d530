/*
 * Forwards every focus change to MainActivity.animateFocusScale with the view and its new focus
 * state.
 */
package tv.prideto.player;

import android.view.View;

/**
 * Dispatches View.OnFocusChangeListener to MainActivity.
 */
public final class FocusDispatcher implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        MainActivity.animateFocusScale(view, hasFocus);
    }
}
