/*
 * Adapts a one-argument function call to a static MainActivity callback, picking the target by a
 * fixed index and passing the stored activity along with the argument.
 */
package tv.prideto.player;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that passes its argument to one of several MainActivity callbacks, chosen by index.
 */
public final class ActivityCallback implements Function1<Object, Object> {
    public final int index;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int methodIndex) {
        this.index = methodIndex;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object invoke(Object argument) {
        // Index 0 casts the argument to Boolean and every other index casts it to Map, so a
        // mismatched argument throws ClassCastException here.
        switch (index) {
            case 0:  return MainActivity.refreshAdminPermissionStatus(activity, (Boolean) argument);
            default: return MainActivity.finishWebViewPermissionRequest(activity, (Map<String, Boolean>) argument);
        }
    }
}
