/*
 * A one-argument function that casts its argument to Map and passes it, with the bound list,
 * callback and manager, to a PermissionManager static. Id 0 picks resolveMultiPermissionResults,
 * and any other id picks resolvePermissionResultsWithFallback.
 */
package permission.lambda;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Map;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionMapFunction implements Function1 {
    public final int id;
    public final List permissions;
    public final PermissionManager manager;
    public final Function1 callback;

    public PermissionMapFunction(int id, List list, PermissionManager permissionManager, Function1 callback) {
        this.id = id;
        this.permissions = list;
        this.callback = callback;
        this.manager = permissionManager;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return PermissionManager.resolveMultiPermissionResults(this.permissions, this.callback, this.manager, (Map) obj);
            default:
                return PermissionManager.resolvePermissionResultsWithFallback(this.permissions, this.callback, this.manager, (Map) obj);
        }
    }
}
