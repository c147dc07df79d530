/*
 * Binds a one-argument callback and, when invoked, passes it to rejectPermission for id 0 or to
 * declinePermission for any other id, returning that call's result.
 */
package permission.lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionSingleFunction implements Function0 {
    public final int id;
    public final Function1 callback;

    public PermissionSingleFunction(Function1 callback, int id) {
        this.id = id;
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
