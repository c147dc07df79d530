/*
 * A dialog click listener that binds a callback and, on each click, passes it with the dialog and
 * the button to the static picked by id. Id 0 picks runCallbackOnClick, id 1 runIfPresentOnClick,
 * and any other id onDismissClick.
 */
package permission.lambda;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Function0 callback;

    public PermissionClickListener(Function0 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                PermissionManager.runCallbackOnClick(this.callback, dialog, which);
                return;
            case 1:
                PermissionManager.runIfPresentOnClick(this.callback, dialog, which);
                return;
            default:
                PermissionManager.onDismissClick(this.callback, dialog, which);
                return;
        }
    }
}
