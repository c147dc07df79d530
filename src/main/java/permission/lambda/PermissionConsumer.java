package permission.lambda;

import java.util.Map;

import results.ResultConsumer;

import tv.prideto.player.permission.PermissionManager;

/**
 * Ids 0 to 3 expect a Boolean, which is unboxed before delivery, so a null result throws
 * NullPointerException. Any other id expects the multi-permission Map.
 */
public final class PermissionConsumer implements ResultConsumer {
    public final int id;
    public final PermissionManager manager;

    public PermissionConsumer(PermissionManager permissionManager, int i) {
        this.id = i;
        this.manager = permissionManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            // 0 delivers the notification result, 1 camera, 2 microphone, 3 location.
            case 0:
                Boolean granted = (Boolean) obj;
                PermissionManager permissionManager = this.manager;
                PermissionManager.deliverNotificationResult(permissionManager, granted.booleanValue());
                return;
            case 1:
                Boolean granted2 = (Boolean) obj;
                PermissionManager permissionManager2 = this.manager;
                PermissionManager.deliverCameraResult(permissionManager2, granted2.booleanValue());
                return;
            case 2:
                Boolean granted3 = (Boolean) obj;
                PermissionManager permissionManager3 = this.manager;
                PermissionManager.deliverMicrophoneResult(permissionManager3, granted3.booleanValue());
                return;
            case 3:
                Boolean granted4 = (Boolean) obj;
                PermissionManager permissionManager4 = this.manager;
                PermissionManager.deliverLocationResult(permissionManager4, granted4.booleanValue());
                return;
            default:
                Map permissions = (Map) obj;
                PermissionManager permissionManager5 = this.manager;
                PermissionManager.deliverMultiPermissionResults(permissionManager5, permissions);
                return;
        }
    }
}
