// Stands in for androidx.core.view.ViewCompat.requestApplyInsets.
package compat;

import android.view.View;

public final class InsetsHelper {
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
