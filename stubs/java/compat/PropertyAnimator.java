// Stands in for androidx.core.view.ViewPropertyAnimatorCompat, over the view's own animator.
package compat;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class PropertyAnimator {
    /**
     * Held strongly; ViewPropertyAnimatorCompat keeps its view only through a weak reference.
     */
    private final ViewPropertyAnimator animator;

    public PropertyAnimator(View view) {
        animator = view.animate();
    }

    public void cancel() {
        animator.cancel();
    }

    public PropertyAnimator alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public PropertyAnimator setListener(Animator.AnimatorListener listener) {
        animator.setListener(listener);
        return this;
    }
}
