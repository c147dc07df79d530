package permission.lambda;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.permission.PermissionManager;

/**
 * The id picks the handler: 0 runs the callback, 1 runs it if present, and any other id handles
 * dismissal. Each handler receives the dialog and button.
 */
public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Function0 callback;

    public PermissionClickListener(Function0 callback, int i) {
        this.id = i;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0:
                PermissionManager.runCallbackOnClick(this.callback, dialogInterface, i);
                return;
            case 1:
                PermissionManager.runIfPresentOnClick(this.callback, dialogInterface, i);
                return;
            default:
                PermissionManager.onDismissClick(this.callback, dialogInterface, i);
                return;
        }
    }
}
