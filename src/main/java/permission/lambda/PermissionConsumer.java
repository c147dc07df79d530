/*
 * Sends each accepted result with the bound manager to the deliver method its id picks. Ids 0 to 3
 * cast the result to Boolean and each have their own method; any other id casts it to Map for
 * deliverMultiPermissionResults. The producer must supply the type the id expects.
 */
package permission.lambda;

import java.util.Map;

import results.ResultConsumer;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionConsumer implements ResultConsumer {
    public final int id;
    public final PermissionManager manager;

    public PermissionConsumer(PermissionManager permissionManager, int id) {
        this.id = id;
        this.manager = permissionManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                PermissionManager.deliverNotificationResult(this.manager, (Boolean) obj);
                return;
            case 1:
                PermissionManager.deliverCameraResult(this.manager, (Boolean) obj);
                return;
            case 2:
                PermissionManager.deliverMicrophoneResult(this.manager, (Boolean) obj);
                return;
            case 3:
                PermissionManager.deliverLocationResult(this.manager, (Boolean) obj);
                return;
            default:
                PermissionManager.deliverMultiPermissionResults(this.manager, (Map) obj);
                return;
        }
    }
}
