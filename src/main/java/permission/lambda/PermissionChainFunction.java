package permission.lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import tv.prideto.player.permission.PermissionManager;

/**
 * The target's type depends on the id: ids 0 to 2 cast it to Function0, and id 3 casts it to
 * Function1. A Function0 built with id 3 therefore fails its cast in invoke.
 */
public final class PermissionChainFunction implements Function0 {
    public final int id;
    public final PermissionManager manager;
    public final Object target;

    public PermissionChainFunction(PermissionManager permissionManager, Function0 callback, int id) {
        this.id = id;
        this.manager = permissionManager;
        this.target = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.requestBatteryThenComplete(this.manager, (Function0) this.target);
            case 1:
                return PermissionManager.requestNotificationPermission(this.manager, (Function0) this.target);
            case 2:
                return PermissionManager.openBatterySettings(this.manager, (Function0) this.target);
            default:
                return PermissionManager.notifyNotificationGranted(this.manager, (Function1) this.target);
        }
    }

    /**
     * Fixes id 3 so that the Function1 target matches the branch that casts it.
     */
    public PermissionChainFunction(PermissionManager permissionManager, Function1 callback) {
        this.id = 3;
        this.target = callback;
        this.manager = permissionManager;
    }
}
