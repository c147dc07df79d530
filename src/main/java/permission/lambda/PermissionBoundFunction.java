/*
 * A no-argument function that binds a callback and passes it to the PermissionManager static
 * picked by id. Ids 0, 1 and 2 each have their own case, and any other id falls to runCompletion.
 */
package permission.lambda;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionBoundFunction implements Function0 {
    public final int id;
    public final Function0 callback;

    public PermissionBoundFunction(Function0 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.completeBatteryRequest(this.callback);
            case 1:
                return PermissionManager.completeNotificationRequest(this.callback);
            case 2:
                return PermissionManager.invokeCompletion(this.callback);
            default:
                return PermissionManager.runCompletion(this.callback);
        }
    }
}
