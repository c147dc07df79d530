// Stands in for androidx.core.view.ViewCompat: one property animator per view.
package compat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewUtils {
    /** The animator of each view, dropped with the view. */
    public static WeakHashMap viewMap = new WeakHashMap();

    public static PropertyAnimator animate(View view) {
        PropertyAnimator animator = (PropertyAnimator) viewMap.get(view);
        if (animator == null) {
            animator = new PropertyAnimator(view);
            viewMap.put(view, animator);
        }
        return animator;
    }
}
