/*
 * A no-argument function bound to a PermissionManager; invoke passes the manager to the static
 * picked by id and returns its result. Id 0 picks launchHomeSettings, id 1 openOverlaySettings,
 * and any other id loadAskedPreferences.
 */
package permission.lambda;

import kotlin.jvm.functions.Function0;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionStateFunction implements Function0 {
    public final int id;
    public final PermissionManager manager;

    public PermissionStateFunction(PermissionManager permissionManager, int id) {
        this.id = id;
        this.manager = permissionManager;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PermissionManager.launchHomeSettings(this.manager);
            case 1:
                return PermissionManager.openOverlaySettings(this.manager);
            default:
                return PermissionManager.loadAskedPreferences(this.manager);
        }
    }
}
