package tv.prideto.player;

/**
 * Lock screen and screen-on helpers for MainActivity.
 */
public abstract class WindowFlags {

    /**
     * setShowWhenLocked and setTurnScreenOn exist on Activity only from API 27.
     */
    public static void showOverLockScreen(MainActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(MainActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
