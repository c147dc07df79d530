/*
 * A one-argument function that casts its argument to Boolean and passes it with the bound callback
 * to invokeBooleanCallback for id 0, or to invokePermissionResult for any other id.
 */
package permission.lambda;

import kotlin.jvm.functions.Function1;

import tv.prideto.player.permission.PermissionManager;

public final class PermissionBooleanFunction implements Function1 {
    public final int id;
    public final Function1 callback;

    public PermissionBooleanFunction(Function1 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return PermissionManager.invokeBooleanCallback(this.callback, (Boolean) obj);
            default:
                return PermissionManager.invokePermissionResult(this.callback, (Boolean) obj);
        }
    }
}
