package compat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewUtils {
    public static WeakHashMap viewMap;

    public static PropertyAnimator animate(View view) { return new PropertyAnimator(view); }
}
