package compat;

import android.animation.Animator;
import android.view.View;

public class PropertyAnimator {
    public PropertyAnimator(View view) {}

    public void cancel() {}

    public PropertyAnimator alpha(float value) { return this; }

    public PropertyAnimator setListener(Animator.AnimatorListener listener) { return this; }
}
