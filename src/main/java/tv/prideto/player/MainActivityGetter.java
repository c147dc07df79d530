/*
 * Wraps a parameterless call to one of ten static MainActivity actions, chosen by a fixed index,
 * and returns whatever that action returns; the stored activity is passed because the targets are
 * static.
 */
package tv.prideto.player;

/**
 * Function0 that calls one of several MainActivity callbacks, chosen by index.
 */
public final class MainActivityGetter implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final MainActivity activity;

    public MainActivityGetter(MainActivity activity, int methodIndex) {
        this.index = methodIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 8 map one to one; 9 and every value outside that range, negatives included,
        // fall through to exitKioskMode.
        switch (index) {
            case 0:  return MainActivity.fetchDevicePolicyManager(activity);
            case 1:  return MainActivity.startHeartbeatAndInitialize(activity);
            case 2:  return MainActivity.reloadContent(activity);
            case 3:  return MainActivity.restartApp(activity);
            case 4:  return MainActivity.openWifiSettings(activity);
            case 5:  return MainActivity.openSystemSettings(activity);
            case 6:  return MainActivity.clearWebCache(activity);
            case 7:  return MainActivity.resetPairing(activity);
            case 8:  return MainActivity.requestMissingPermissions(activity);
            default: return MainActivity.exitKioskMode(activity);
        }
    }
}
