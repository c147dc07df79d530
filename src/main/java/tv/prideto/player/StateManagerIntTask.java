package tv.prideto.player;

/**
 * Runnable that calls one of several StateManager callbacks with an int argument, chosen by index.
 */
public final class StateManagerIntTask implements Runnable {
    public final int index;
    public final StateManager manager;
    public final int number;

    /**
     * The argument comes before methodIndex, unlike the order used in StateManagerNamedTask. Both
     * are ints, so swapping them still compiles and runs the wrong callback.
     */
    public StateManagerIntTask(StateManager manager, int argument, int methodIndex) {
        this.index = methodIndex;
        this.manager = manager;
        this.number = argument;
    }

    @Override
    public final void run() {
        // Cases 3–12 are the posts of the individual polls. Any index above 11 ends in
        // onStatusTokenMissing rather than failing.
        switch (index) {
            case 0:  StateManager.performRegistration(manager, number); break;
            case 1:  StateManager.fullResetServerRemoved(manager, number); break;
            case 2:  StateManager.fullResetAuthExpired(manager, number); break;
            case 3:  StateManager.onHeartbeatCredentialsMissing(manager, number); break;
            case 4:  StateManager.onHeartbeatUnauthorized(manager, number); break;
            case 5:  StateManager.onManifestChanged(manager, number); break;
            case 6:  StateManager.onManifestCredentialsMissing(manager, number); break;
            case 7:  StateManager.onManifestUnauthorized(manager, number); break;
            case 8: StateManager.onPairingUnauthorized(manager, number); break;
            case 9: StateManager.onPairingTokenMissing(manager, number); break;
            case 10: StateManager.onScreenRemoved(manager, number); break;
            case 11: StateManager.onStatusUnauthorized(manager, number); break;
            default: StateManager.onStatusTokenMissing(manager, number); break;
        }
    }
}
