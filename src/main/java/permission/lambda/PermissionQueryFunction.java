/*
 * A stateless no-argument function whose invoke returns the result of
 * PermissionManager.noopCallback.
 */
package permission.lambda;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionQueryFunction implements Function0 {
    @Override
    public final Object invoke() {
        return PermissionManager.noopCallback();
    }
}
