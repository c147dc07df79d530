package permission.lambda;

import functions.Callback0;

import tv.prideto.player.permission.PermissionManager;

/**
 * Holds no state. Each call returns PermissionManager.noopCallback().
 */
public final class PermissionQueryFunction implements Callback0 {
    @Override
    public final Object invoke() {
        return PermissionManager.noopCallback();
    }
}
