package permission.lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

import tv.prideto.player.permission.PermissionManager;

/**
 * The id picks the request: 0 asks for the listed runtime permissions in turn, and any other id
 * asks for a web page's permissions. Both receive the callback, the bound list and the manager.
 */
public final class PermissionListFunction implements Function0 {
    public final int id;
    public final Function1 callback;
    public final List permissions;
    public final PermissionManager manager;

    public PermissionListFunction(int id, List list, PermissionManager permissionManager, Function1 callback) {
        this.id = id;
        this.callback = callback;
        this.permissions = list;
        this.manager = permissionManager;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.requestRuntimePermissionsInTurn(this.callback, this.permissions, this.manager);
            default:
                return PermissionManager.askWebPagePermissions(this.callback, this.permissions, this.manager);
        }
    }
}
