package permission.lambda;

import functions.Callback0;
import functions.Callback1;

import tv.prideto.player.permission.PermissionManager;

/**
 * Id 0 rejects the permission through the callback, and any other id declines it.
 */
public final class PermissionSingleFunction implements Callback0 {
    public final int id;
    public final Callback1 callback;

    public PermissionSingleFunction(Callback1 callback, int i) {
        this.id = i;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.rejectPermission(this.callback);
            default:
                return PermissionManager.declinePermission(this.callback);
        }
    }
}
