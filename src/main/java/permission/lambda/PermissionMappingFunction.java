package permission.lambda;

import kotlin.collections.AbstractCollection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import tv.prideto.player.permission.PermissionManager;

/**
 * Ids 0 and 1 need a Function0 target and a non-null Boolean argument. Any other id treats the
 * target as a collection.
 */
public final class PermissionMappingFunction implements Function1 {
    public final int id;
    public final Object target;

    public PermissionMappingFunction(int id, Object obj) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return PermissionManager.ignoreBooleanAndInvoke((Function0) this.target, (Boolean) obj);
            case 1:
                return PermissionManager.completeNotificationCallback((Function0) this.target, (Boolean) obj);
            default:
                // An identity check, so a collection that contains itself prints a marker instead
                // of recursing.
                return obj == (AbstractCollection) this.target ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
