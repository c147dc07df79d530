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
        // onStatusCheckFailed rather than failing.
        switch (index) {
            case 0:  StateManager.performRegistration(manager, number); break;
            case 1:  StateManager.fullResetServerRemoved(manager, number); break;
            case 2:  StateManager.fullResetAuthExpired(manager, number); break;
            case 3:  StateManager.onHeartbeatSuccess(manager, number); break;
            case 4:  StateManager.onHeartbeatFailure(manager, number); break;
            case 5:  StateManager.onManifestChanged(manager, number); break;
            case 6:  StateManager.onManifestUnchanged(manager, number); break;
            case 7:  StateManager.onManifestCheckFailed(manager, number); break;
            case 8: StateManager.onPairingCodeExpired(manager, number); break;
            case 9: StateManager.onPairingPollFailed(manager, number); break;
            case 10: StateManager.onScreenRemoved(manager, number); break;
            case 11: StateManager.onAuthExpired(manager, number); break;
            default: StateManager.onStatusCheckFailed(manager, number); break;
        }
    }
}
