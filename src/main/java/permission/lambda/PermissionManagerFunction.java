package permission.lambda;

import kotlin.jvm.functions.Function1;

import tv.prideto.player.permission.PermissionManager;

/**
 * The argument is cast to Function1 and stored through the setter the id picks: 0 microphone, 1
 * location, any other id camera.
 */
public final class PermissionManagerFunction implements Function1 {
    public final int id;
    public final PermissionManager manager;

    public PermissionManagerFunction(PermissionManager permissionManager, int id) {
        this.id = id;
        this.manager = permissionManager;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return PermissionManager.setMicrophoneCallback(this.manager, (Function1) obj);
            case 1:
                return PermissionManager.setLocationCallback(this.manager, (Function1) obj);
            default:
                return PermissionManager.setCameraCallback(this.manager, (Function1) obj);
        }
    }
}
