package permission.lambda;

import functions.Callback0;
import functions.Callback1;

import tv.prideto.player.permission.PermissionManager;

/**
 * The target's type depends on the id: ids 0 to 2 cast it to Callback0, and id 3 casts it to
 * Callback1. A Callback0 built with id 3 therefore fails its cast in invoke.
 */
public final class PermissionChainFunction implements Callback0 {
    public final int id;
    public final PermissionManager manager;
    public final Object target;

    public PermissionChainFunction(PermissionManager permissionManager, Callback0 callback, int i) {
        this.id = i;
        this.manager = permissionManager;
        this.target = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.requestBatteryThenComplete(this.manager, (Callback0) this.target);
            case 1:
                Callback0 onResultCallback = (Callback0) this.target;
                return PermissionManager.requestNotificationLaunch(this.manager, onResultCallback);
            case 2:
                return PermissionManager.openBatterySettings(this.manager, (Callback0) this.target);
            default:
                Callback1 function = (Callback1) this.target;
                return PermissionManager.notifyNotificationGranted(this.manager, function);
        }
    }

    /**
     * Fixes id 3 so that the Callback1 target matches the branch that casts it.
     */
    public PermissionChainFunction(PermissionManager permissionManager, Callback1 callback) {
        this.id = 3;
        this.target = callback;
        this.manager = permissionManager;
    }
}
