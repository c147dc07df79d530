// Stands in for appcompat's listener on the fade-out of an ended action mode's view.
package appcompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import emoji.widget.EmojiSpanDelegate;

public class DelegateListener extends AnimatorListenerAdapter {
    /** Which owner's listener this is; 2 is EmojiSpanDelegate's action-mode fade, the one used. */
    public final int kind;
    public final Object owner;

    public DelegateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The fade is over: the mode view goes, so does its popup, and the fade is forgotten. */
    @Override
    public void onAnimationEnd(Animator animation) {
        ActivityDelegate delegate = (ActivityDelegate) ((EmojiSpanDelegate) owner).helper;
        delegate.actionModeView.setVisibility(View.GONE);
        if (delegate.actionModePopup != null) {
            delegate.actionModePopup.dismiss();
        }
        delegate.fadeAnimation.setListener(null);
        delegate.fadeAnimation = null;
    }
}
