package tv.prideto.player;

/**
 * Runnable that calls one of several StateManager callbacks with a String, an int and an extra object, chosen by index.
 */
public final class StateManagerMixedTask implements Runnable {
    public final int index;
    public final StateManager manager;
    public final String text;
    public final int number;
    public final Object extra;

    /**
     * What extra must be depends on methodIndex: a String for 0, and the matching runnable
     * instance otherwise. A wrong type is caught only when run() casts it.
     */
    public StateManagerMixedTask(StateManager manager, String text, int number, Object extra, int methodIndex) {
        this.index = methodIndex;
        this.manager = manager;
        this.text = text;
        this.number = number;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Any index other than 0 or 1 takes the status-check branch.
        switch (index) {
            case 0:  StateManager.verifyStoredScreen(manager, text, number, (String) extra); break;
            case 1: StateManager.pollPairing(manager, text, number, (Runnable) extra); break;
            default: StateManager.checkScreenStatus(manager, text, number, (Runnable) extra); break;
        }
    }
}
