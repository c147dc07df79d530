package permission.lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

import tv.prideto.player.permission.PermissionManager;

/**
 * The id picks the query: 0 checks every permission state, and any other id queries them. Both
 * receive the callback, the bound list and the manager.
 */
public final class PermissionListFunction implements Function0 {
    public final int id;
    public final Function1 callback;
    public final List permissions;
    public final PermissionManager manager;

    public PermissionListFunction(int i, List list, PermissionManager permissionManager, Function1 callback) {
        this.id = i;
        this.callback = callback;
        this.permissions = list;
        this.manager = permissionManager;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.checkAllPermissionStates(this.callback, this.permissions, this.manager);
            default:
                return PermissionManager.queryPermissionStates(this.callback, this.permissions, this.manager);
        }
    }
}
